/*
 * Any mouse click, whatever its button or click count, calls normalize on the GlobalStateManager's
 * state.
 */
import com.fushi.business.base.state.GlobalStateManager

import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent

class StateNormalizeMouseAdapter(private val stateManager: GlobalStateManager) : MouseAdapter() {
    override fun mouseClicked(e: MouseEvent) {
        stateManager.state.normalize()
    }
}
