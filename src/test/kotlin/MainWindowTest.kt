/*
 * Runs MainWindow in a real Compose application. From a LaunchedEffect it resizes the AWT window
 * and sends a synthetic iconify state change, polling FSWindowManager until each change shows up.
 * The results go into local vars and are asserted only after awaitApplication returns, which
 * happens once exitApplication ends the application.
 */
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.awaitApplication
import com.fushi.views.FSWindowManager
import java.awt.Frame
import java.awt.event.WindowEvent
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MainWindowTest {
    /**
     * Polls every 50 ms for up to 10 s; a timeout yields false instead of throwing.
     */
    private suspend fun waitFor(condition: () -> Boolean) =
        withTimeoutOrNull(10_000) { while (!condition()) delay(50); true } ?: false

    @Test
    fun resizeAndMinimizeReachWindowManager() = runBlocking {
        var resized = false
        var minimized = false
        awaitApplication {
            MainWindow(painterResource("icon.png"))
            LaunchedEffect(Unit) {
                // Waits until MainWindow has stored a window that is showing.
                waitFor { FSWindowManager.window?.isShowing == true }
                val window = FSWindowManager.window!!
                window.setSize(900, 700)
                // setSize takes AWT units; the wait passes once windowSize holds the same numbers
                // in dp.
                resized = waitFor { FSWindowManager.windowSize == DpSize(900.dp, 700.dp) }
                // What the window system reports when the window is minimized (Xvfb has no window manager to do it)
                window.dispatchEvent(WindowEvent(window, WindowEvent.WINDOW_STATE_CHANGED, Frame.NORMAL, Frame.ICONIFIED))
                // The event carries old state NORMAL and new state ICONIFIED.
                minimized = waitFor { FSWindowManager.isMinimized().value }
                // Ending the application lets awaitApplication return and the asserts run; after a
                // timeout the flags simply stay false.
                exitApplication()
            }
        }
        assertTrue(resized, "resize reaches FSWindowManager")
        assertTrue(minimized, "minimize reaches FSWindowManager")
    }
}
