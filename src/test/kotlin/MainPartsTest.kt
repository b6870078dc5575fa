/*
 * Drives the main-window helpers against the shared singletons. FilterWindowPositionFlow must drop
 * PlatformDefault, and MinimizeStateAction(true) must set FSWindowManager's minimized flag and
 * empty the dialog list. A click passed to StateNormalizeMouseAdapter must clear a minimized
 * state, and cancelAllSupervisorJob must leave all four background scopes inactive. Those scopes
 * stay cancelled for the rest of the JVM, and the dialog list and flags persist between tests.
 */
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.WindowPosition
import com.fushi.business.base.state.GlobalStateManager
import com.fushi.dataanalysis.dataAnalysisDatabaseScope
import com.fushi.datastore.userConfigDatabaseScope
import com.fushi.localservice.localDateBaseScope
import com.fushi.printer.common.thread.printerScope
import com.fushi.views.FSWindowManager
import com.fushi.views.swingdialog.SwingLayerDialogManager
import java.awt.event.MouseEvent
import javax.swing.JPanel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.isActive
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class MainPartsTest {
    @Test
    fun positionFlowDropsUnspecified() = runBlocking {
        val position = WindowPosition(10.dp, 20.dp)
        // Only the absolute position survives, and order is kept.
        assertEquals(listOf(position), FilterWindowPositionFlow(flowOf(WindowPosition.PlatformDefault, position)).toList())
    }

    @Test
    fun minimizeActionSetsFlagAndClearsDialogs() = runBlocking {
        SwingLayerDialogManager.dialogs.add {}
        // The action is invoked as a function with true.
        MinimizeStateAction()(true)
        assertTrue(FSWindowManager.isMinimized().value)
        assertTrue(SwingLayerDialogManager.dialogs.isEmpty())
    }

    @Test
    fun clickNormalizesState() {
        val stateManager = GlobalStateManager()
        stateManager.state.minimize()
        // A synthetic click at (1, 1) with click count 1 is handed straight to the adapter,
        // without going through event dispatch.
        StateNormalizeMouseAdapter(stateManager).mouseClicked(MouseEvent(JPanel(), MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false))
        assertFalse(stateManager.state.minimized.value)
    }

    @Test
    fun cancelAllSupervisorJobStopsBackgroundScopes() {
        cancelAllSupervisorJob()
        // isActive turns false as soon as cancel is called, so no waiting is needed.
        assertFalse(listOf(localDateBaseScope, userConfigDatabaseScope, printerScope, dataAnalysisDatabaseScope).any { it.isActive })
    }
}
