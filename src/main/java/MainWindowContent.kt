/*
 * Connects the main desktop window to the shared app state and starts and stops background
 * services around it. A LaunchedEffect turns size, position, whole-state and minimized changes
 * into snapshot flows that feed handlers, and forwards the global minimized state to its own
 * action. Two DisposableEffects keyed on Unit run once per composition lifetime. The first adds
 * AWT listeners that update GlobalStateManager and schedules API setup. Their onDispose blocks
 * shut services down and remove the same listeners. Startup milestones are logged through
 * Measurement throughout the body and stored at the end.
 */
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState

import com.fushi.business.base.HandoverManager
import com.fushi.business.base.WaimaiNotificationManager
import com.fushi.business.base.net.ApiManger
import com.fushi.business.base.print.PrintTaskManager
import com.fushi.business.base.state.GlobalStateManager
import com.fushi.business.base.view.SwingLayerDialogs
import com.fushi.device.CPUUtils
import com.fushi.elec.scales.ScaleManager
import com.fushi.logging.Measurement
import com.fushi.logging.fsLogger
import com.fushi.printer.common.manager.searcher.SearcherManager
import com.fushi.pusher.MqttManager
import com.fushi.views.FSWindowManager

import java.awt.Frame
import java.awt.event.WindowStateListener

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

import moe.tlaster.precompose.PreComposeApp

class MainWindowContent(private val windowState: MutableState<WindowState>,private val stateManager: GlobalStateManager) {

   @Composable
   operator fun invoke(thisWindow:FrameWindowScope){

      // Sits in the composable body rather than in an effect, so it runs again on every
      // recomposition, as do the Measurement calls below.
      FSWindowManager.firstAttachWindow(thisWindow.window)
      Measurement.instance?.addEvent("startUp","new Window")
      val density = LocalDensity.current
      val state = windowState.value

      // Keyed on the current WindowState object, so replacing windowState.value cancels this
      // coroutine and relaunches every collector. launchIn(this) ties each collector to this
      // effect's scope.
      LaunchedEffect(state) {
         snapshotFlow { windowState.value.size }
            .onEach(::onWindowResize)
            .launchIn(this)

         // Only concrete positions are forwarded.
         FilterWindowPositionFlow(snapshotFlow { windowState.value.position })
            .onEach(::onWindowRelocate)
            .launchIn(this)

         // Each new WindowState is first applied by UpdateWindowInfoAction, then the AWT window is
         // revalidated so its layout is recomputed.
         snapshotFlow { windowState.value }
            .onEach(UpdateWindowInfoAction(thisWindow)::invoke)
            .onEach { thisWindow.window.revalidate() }
            .launchIn(this)

         snapshotFlow { windowState.value.isMinimized }
            .onEach { minimized -> fsLogger.debug("Window minimized:$minimized") }
            .launchIn(this)

         stateManager.state.minimized
            .onEach(MinimizeStateAction()::invoke)
            .launchIn(this)

         // Title bar height is the outer window height minus the content pane height, taken as a raw
         // AWT pixel count and wrapped as dp. A 600 px window with a 570 px content pane gives 30.dp.
         FSWindowManager.titleBarHeight = (thisWindow.window.size.height - thisWindow.window.contentPane.size.height).dp
         // Density is read during composition because LocalDensity cannot be read inside the
         // effect coroutine.
         FSWindowManager.density = density
      }
      Measurement.instance?.addEvent("startUp","LaunchedEffect")

      DisposableEffect(Unit) {

         // Maps AWT frame states onto the global state: ICONIFIED minimizes, while NORMAL and any
         // other state, such as maximized, normalize.
         val listener = WindowStateListener {
            fsLogger.debug("Window WindowEvent:" + it.newState)
            when (it.newState) {
               Frame.NORMAL->stateManager.state.normalize()
               Frame.ICONIFIED->stateManager.state.minimize()
               else -> stateManager.state.normalize()
            }
         }
         // The listener and adapter are kept in locals so onDispose can remove these exact
         // instances.
         thisWindow.window.addWindowStateListener(listener)
         val mouseAdapter = StateNormalizeMouseAdapter(stateManager)
         thisWindow.window.addMouseListener(mouseAdapter)
         // Launched in GlobalScope, so disposing the window does not cancel it. A failure is
         // logged and not rethrown.
         GlobalScope.launch (Dispatchers.IO){
            delay(500)
            try {
               ApiManger.INSTANCE.init()
            } catch (e: Exception) {
               fsLogger.error("API管理器初始化异常", e)
            }
         }

         // Stops the print loop, the scale and notifications before removing the window listeners.
         onDispose {
            PrintTaskManager.getInstance().stopLoopQuery()
            ScaleManager.close()
            fsLogger.debug("电子秤关闭")
            WaimaiNotificationManager.close()
            fsLogger.debug("外卖管理关闭")
            thisWindow.window.removeWindowStateListener(listener)
            thisWindow.window.removeMouseListener(mouseAdapter)
         }
      }
      Measurement.instance?.addEvent("startUp","DisposableEffect1")
      DisposableEffect(Unit) {
         Measurement.instance?.addEvent("startUp","ApiManger.INSTANCE.init")

         Measurement.instance?.addEvent("startUp","mqtt")

         fsLogger.debug("cpuId:" + CPUUtils.getUuid() + "---------length:" + CPUUtils.getUuid().length)

         // Runs after a one second delay on the Default dispatcher. An exception from
         // SearcherManager.init skips HandoverManager.init, because both share one try block.
         GlobalScope.launch (Dispatchers.Default){
            delay(1000)
            try {
               SearcherManager.init()
               Measurement.instance?.addEvent("startUp","SearcherManager")
               HandoverManager.init()
               Measurement.instance?.addEvent("startUp","HandoverManager")
               Measurement.instance?.addEvent("startUp","initMealOptList")
            } catch (e: Exception) {
               fsLogger.error("后台组件初始化异常", e)
            }
         }

         // Disconnecting MQTT is this effect's only cleanup step.
         onDispose {
            MqttManager.disconnectCurrentClient()
         }
      }

      Measurement.instance?.addEvent("startUp","DisposableEffect2")

      // Hosts the app's main UI inside PreComposeApp on this window scope.
      thisWindow.PreComposeApp {
         MainContent()
      }

      Measurement.instance?.addEvent("startUp","PreComposeApp")

      SwingLayerDialogs(thisWindow)
      Measurement.instance?.addEvent("startUp","SwingLayerDialogs")

      Measurement.instance?.store("startUp")
   }
}
