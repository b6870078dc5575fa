/*
 * Process-wide holder of the main window's reference, size, position, title bar height and
 * density, plus Compose state flags for the request log window, window existence and minimized
 * state. The setters only store values. Compose code reading the mutableStateOf fields recomposes
 * when they change, while the plain var fields notify no one.
 */
package com.fushi.views

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.awt.ComposeWindow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.window.WindowPosition

/**
 * 主窗口信息
 */
object FSWindowManager {
    var window: ComposeWindow? = null
    /**
     * Stays Unspecified until setGlobalWindowSize is called.
     */
    var windowSize = DpSize.Unspecified
    var windowPosition: WindowPosition = WindowPosition.PlatformDefault
    var titleBarHeight = Dp.Unspecified
    var density = Density(1f)
    val showRequestLogWindow = mutableStateOf(false)
    val windowExist = mutableStateOf(false)
    private val minimized = mutableStateOf(false)

    /**
     * The only place that sets windowExist to true; attachWindow swaps the window without touching
     * it.
     */
    fun firstAttachWindow(window: ComposeWindow) {
        this.window = window
        windowExist.value = true
    }

    fun attachWindow(window: ComposeWindow) {
        this.window = window
    }

    fun setGlobalWindowSize(size: DpSize) {
        windowSize = size
    }

    fun setGlobalWindowPosition(position: WindowPosition) {
        windowPosition = position
    }

    /**
     * Returns the same state object on every call, so a write to its value is seen by every
     * reader.
     */
    fun isMinimized(): MutableState<Boolean> = minimized
}
