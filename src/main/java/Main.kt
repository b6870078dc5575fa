/*
 * Starts a desktop cashier application. main runs four background threads: one for the tap-to-pay
 * device library, one for the crash handler, one for JavaFX platform startup with Compose
 * rendering properties, and one for a config database check. It then wraps the AWT event queue and
 * blocks on runMainFlow, under a handler that logs coroutine failures and exits. runMainFlow syncs
 * a CPU identifier, launches a file check, and suspends while the main window, the request-log
 * window and, when a second screen exists, a window on that screen are composed. Afterwards the
 * scopes in cancelAllSupervisorJob are cancelled, and the process ends if the main window flag was
 * cleared.
 */
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.WindowPosition
import androidx.compose.ui.window.WindowState
import androidx.compose.ui.window.awaitApplication
import androidx.compose.ui.window.rememberWindowState
import com.fushi.audio.AudioPlayManager
import com.fushi.business.base.state.GlobalStateManager
import com.fushi.business.subwin.SubWindowPage
import com.fushi.dataanalysis.dataAnalysisDatabaseScopeCancel
import com.fushi.datastore.DataStoreUtils
import com.fushi.datastore.userConfigDatabaseScopeCancel
import com.fushi.device.CPUUtils
import com.fushi.device.ClientDisplayManager
import com.fushi.device.TouchPayManager
import com.fushi.localservice.databaseScopeCancel
import com.fushi.logging.Measurement
import com.fushi.logging.fsLogger
import com.fushi.printer.common.thread.printerScope
import com.fushi.pusher.MqttManager
import com.fushi.views.FSWindowManager
import com.fushi.views.swingdialog.SwingLayerDialogManager
import com.fushi.views.toast.ToastManager
import com.sun.javafx.application.PlatformImpl
import java.awt.GraphicsEnvironment
import java.awt.Rectangle
import java.awt.Toolkit
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking


fun main() {
    Locale.setDefault(Locale.CHINA)
    Measurement.instance?.start("startUp")
    // These threads are started and never joined, so they run alongside main and each other in no
    // fixed order.
    Thread{
        // A null instance makes the comparison false, so a missing manager is logged the same way
        // as a missing driver.
        if (TouchPayManager.instance?.checkTouchPayDll() == true) {
            TouchPayManager.instance?.init(object : TouchPayManager.TouchPayCallBack {
                override fun onCall(code: Int, result: String) {
                    fsLogger.error("碰一碰设备库初始 code：$code result :$result")
                }
            })
        } else {
            fsLogger.error("碰一碰设备驱动没有安装：")
        }
    }.start()
    Thread{
        // The handler is installed from this thread, so an exception thrown elsewhere before this
        // thread runs is not written to a log file.
        saveCrash()
    }.start()
    Measurement.instance?.addEvent("startUp", "saveCrash")
    val finishListener = object : FinishListener {
        override fun idle(implicitExit: Boolean) {
        }

        override fun exitCalled() {
        }
    }
    Thread {
        System.setProperty("compose.swing.render.on.graphics", "true")
        System.setProperty("compose.layers.type", "COMPONENT")

        // Uppercasing lets the check match "Windows 7" in any letter case.
        val os = System.getProperty("os.name").uppercase(Locale.getDefault())// 获得用户系统名称
        if (os.contains("WINDOWS 7")) {
            // Windows 7 系统中禁用 compose 输入法
            System.setProperty("compose.disable.input.method", "true")
        }

        // The same listener object is removed again in checkWindowExist just before the process
        // exits.
        PlatformImpl.addListener(finishListener)
        PlatformImpl.startup {
            fsLogger.debug("start up")
        }
        Measurement.instance?.addEvent("startUp", "PlatformImpl.startup")
    }.start()

    Thread{
        try {
            // A failed check deletes the config database; an exception thrown while checking or
            // deleting is only logged, and the file is left as it is.
            if (!DataStoreUtils.checkConfigDbValidation()) {
                // 配置数据库校验失败时删除
                DataStoreUtils.deleteConfigDbFile()
            }
        }catch (ex:Exception){
            fsLogger.error("配置文件检查异常", ex)
        }
    }.start()

    val eventQueue = Toolkit.getDefaultToolkit().systemEventQueue
    // Pushing makes EventQueueWrapper the active system queue, so AWT events posted from then on
    // are dispatched through it.
    eventQueue.push(EventQueueWrapper())

    // Writes the stack trace to logs under a name made of the prefix plus 14 digits from year to
    // second. A second failure in the same second reuses and truncates that file. The process
    // exits with status 1 even if writing fails.
    val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        try {
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            val dir = fileDir("logs")
            val curTimeName = "err_coroutine_${dateFormat.format(System.currentTimeMillis())}"
            val file = File(dir, curTimeName)
            file.createNewFile()
            file.bufferedWriter().use {
                it.write(exception.stackTraceToString())
                it.flush()
            }
            fsLogger.error("协程异常: tread = $exception", exception)
        } catch (err: Throwable) {
            err.printStackTrace()
        }
        exitProcess(1)
    }

    // runBlocking holds main until runMainFlow and every coroutine it launched have finished.
    runBlocking(Dispatchers.Default + coroutineExceptionHandler) {
        launch(coroutineExceptionHandler) {
            runMainFlow(finishListener)
        }
    }

    // Reached only when checkWindowExist did not exit, that is while windowExist is still true.
    ClientDisplayManager.instance?.showPrice("0.00")
    ClientDisplayManager.instance?.close()
}


@Composable
fun ApplicationScope.MainWindow(icon: Painter) {
    val windowState = remember { mutableStateOf(WindowState()) }
    val stateManager = remember { GlobalStateManager() }
    // Clearing windowExist before exitApplication is what makes checkWindowExist end the process
    // with status 0 once awaitApplication returns.
    Window(onCloseRequest = {
        FSWindowManager.windowExist.value = false
        exitApplication()
    }, state = windowState.value, title = "收银台", icon = icon) {
        MainWindowContent(windowState, stateManager)(this)
    }
}

@Composable
private fun RequestLogDialog(icon: Painter) {
    // The window is composed only while the flag is true, so setting it false on close removes it
    // from composition.
    if (FSWindowManager.showRequestLogWindow.value) {
        Window(
            onCloseRequest = {
                // 隐藏 不销毁
                FSWindowManager.showRequestLogWindow.value = false
            },
            visible = FSWindowManager.showRequestLogWindow.value,
            title = "请求日志Pro",
            icon = icon,
            content = {}
        )
    }
}

@Composable
private fun FrameWindowScope.MainWindowContent(secondaryScreenBounds: Rectangle?) {
    // Keyed on Unit, the effect runs once each time this content enters composition. Null bounds
    // leave the window where it is.
    LaunchedEffect(Unit) {
        setWindowLocation(this@MainWindowContent,secondaryScreenBounds)
    }
    SubWindowPage()
}

/**
 * 设置程序默认打开的屏幕的位置
 */
private suspend fun setWindowLocation(frameWindow: FrameWindowScope,secondaryScreenBounds: Rectangle?) {
    val window = frameWindow.window
    if (secondaryScreenBounds != null) {
        window.setLocation(secondaryScreenBounds.x, secondaryScreenBounds.y)
    }
}

/**
 * 检查窗口是否存在 windowExist
 * 如果不存在，退出程序
 */
private suspend fun checkWindowExist(finishListener: FinishListener) {
    // A false flag means the main window was closed by the user.
    if (!FSWindowManager.windowExist.value){
        PlatformImpl.removeListener(finishListener)
        exitProcess(0)
    }
}

private suspend fun initCpuUuid() {
    CPUUtils.syncUUID()
}

private suspend fun runMainFlow(finishListener: FinishListener) = coroutineScope {
    initCpuUuid()
    // Launched as a child of this coroutineScope, so runMainFlow does not return until the check
    // task has also finished.
    launch { CheckPbFileTask().run() }
    // application flow changes here after launching composeWindow
    awaitApplication {
        val icon = painterResource("icon.png")
        MainWindow(icon)
        RequestLogDialog(icon)
        // Index 1 is the second screen device; with a single screen getOrNull gives null and no
        // secondary window is composed. Bounds at x=1920, y=0 become WindowPosition(1920.dp,
        // 0.dp).
        GraphicsEnvironment.getLocalGraphicsEnvironment().screenDevices.getOrNull(1)?.let { screen ->
            val bounds = screen.defaultConfiguration.bounds
            // Compose places a window with no position of its own when it first shows it
            val state = rememberWindowState(position = WindowPosition(bounds.x.dp, bounds.y.dp))
            // The close handler is empty, so a close request leaves this window open.
            Window(onCloseRequest = {}, state = state, title = "副屏", icon = icon) {
                MainWindowContent(bounds)
            }
        }
    }
    // Runs only after every window of the application has gone.
    cancelAllSupervisorJob()
    checkWindowExist(finishListener)
}

typealias FinishListener = PlatformImpl.FinishListener

/**
 * Resizing and moving both record the new value and clear all Swing layer dialogs.
 */
fun onWindowResize(size: DpSize) {
    FSWindowManager.setGlobalWindowSize(size)
    SwingLayerDialogManager.clearAllDialogs()
}

fun updateWindowInfo(window: ComposeWindow) {
    FSWindowManager.attachWindow(window)
}

fun onWindowRelocate(position: WindowPosition) {
    FSWindowManager.setGlobalWindowPosition(position)
    SwingLayerDialogManager.clearAllDialogs()
}

fun fileDir(dir: String): File {
    // fileDir("logs") gives <user.home>/AppData/Roaming/CashRegister/logs.
    val dirFile = File(
        System.getProperty("user.home") + File.separator + "AppData" + File.separator + "Roaming" + File.separator + "CashRegister" +
                File.separator + dir
    )
    if (!dirFile.exists()) {
        // mkdirs also creates missing parents. Its result is not checked, so the File is returned
        // whether or not creation worked.
        dirFile.mkdirs()
    }
    return dirFile
}

private fun saveCrash() {
    // Unlike the coroutine handler, this one logs the failure but does not exit the process.
    Thread.setDefaultUncaughtExceptionHandler { t, e ->
        try {
            val dateFormat = SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault())
            val dir = fileDir("logs")
            val curTimeName = "err_${dateFormat.format(System.currentTimeMillis())}"
            val file = File(dir, curTimeName)
            file.createNewFile()
            file.bufferedWriter().use {
                it.write(e.stackTraceToString())
                it.flush()
            }
            fsLogger.error("未捕获异常: tread = $t", e)
        } catch (err: Throwable) {
            err.printStackTrace()
        }
    }
}

fun cancelAllSupervisorJob() {
    databaseScopeCancel()
    userConfigDatabaseScopeCancel()
    AudioPlayManager.clear()
    ToastManager.clearCoroutineScope()
    printerScope.cancel()
    MqttManager.cancelMqttJob()
    dataAnalysisDatabaseScopeCancel()
}
