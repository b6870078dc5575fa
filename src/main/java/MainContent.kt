/*
 * Fills the available space with one centered button. Its click sets
 * FSWindowManager.showRequestLogWindow to true, and nothing here ever sets it back to false.
 */
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.fushi.views.FSWindowManager

/**
 * 主窗口页面
 */
@Composable
fun MainContent() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Button(onClick = { FSWindowManager.showRequestLogWindow.value = true }) {
            Text("请求日志")
        }
    }
}
