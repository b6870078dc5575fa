/*
 * Collection is cold: each collect call collects upstream anew, and an emit suspends upstream
 * until the collector has handled that position.
 */
import androidx.compose.ui.window.WindowPosition

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * 自定义 Flow：替代 .filter { it.isSpecified }
 * 功能：只转发 isSpecified == true 的 WindowPosition，过滤未指定值
 */
class FilterWindowPositionFlow(
    private val upstream: Flow<WindowPosition>
) : Flow<WindowPosition> {
    override suspend fun collect(collector: FlowCollector<WindowPosition>) {
        upstream.collect { position ->
            if (position.isSpecified) {
                collector.emit(position)
            }
        }
    }
}
