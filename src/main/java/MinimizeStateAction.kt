/*
 * Sets FSWindowManager's minimized value, then clears Swing layer dialogs whether minimizing or
 * restoring.
 */
import com.fushi.views.FSWindowManager
import com.fushi.views.swingdialog.SwingLayerDialogManager

class MinimizeStateAction {
    suspend operator fun invoke(minimized: Boolean) {
        FSWindowManager.isMinimized().value = minimized
        SwingLayerDialogManager.clearAllDialogs()
    }
}
