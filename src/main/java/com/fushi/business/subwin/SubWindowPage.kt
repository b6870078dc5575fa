/*
 * Fills its space and centers one fixed text; it takes no parameters and reads no state.
 */
package com.fushi.business.subwin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/**
 * 副屏页面
 */
@Composable
fun SubWindowPage() {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text("欢迎光临")
    }
}
