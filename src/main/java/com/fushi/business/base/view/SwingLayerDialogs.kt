/*
 * Runs each entry of SwingLayerDialogManager.dialogs, in list order, with the given window as
 * receiver. Reading the snapshot list makes any addition or removal recompose this.
 */
package com.fushi.business.base.view

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.FrameWindowScope
import com.fushi.views.swingdialog.SwingLayerDialogManager

@Composable
fun SwingLayerDialogs(window: FrameWindowScope) {
    SwingLayerDialogManager.dialogs.forEach { window.it() }
}
