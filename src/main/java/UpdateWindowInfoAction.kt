import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.WindowState

class UpdateWindowInfoAction(private val thisWindow: FrameWindowScope) {
    suspend operator fun invoke(windowState: WindowState) {
        // Refresh window info whenever the window state changes
        updateWindowInfo(thisWindow.window)
    }
}
