/*
 * Snapshot list of composable dialog bodies run with a FrameWindowScope receiver. Adding or
 * removing entries recomposes whatever reads the list, and clearAllDialogs empties it in one step.
 */
package com.fushi.views.swingdialog

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.window.FrameWindowScope

/**
 * 显示在主窗口 Swing 层上的弹窗
 */
object SwingLayerDialogManager {
    val dialogs = mutableStateListOf<@Composable FrameWindowScope.() -> Unit>()

    fun clearAllDialogs() {
        dialogs.clear()
    }
}
