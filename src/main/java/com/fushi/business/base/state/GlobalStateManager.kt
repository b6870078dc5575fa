/*
 * Each manager owns one WindowMinimizeState whose minimized flow starts false. minimize and
 * normalize only set the flag, and because StateFlow skips equal values, repeating the same call
 * emits nothing new.
 */
package com.fushi.business.base.state

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * 全局窗口状态
 */
class GlobalStateManager {
    val state = WindowMinimizeState()

    class WindowMinimizeState {
        val minimized = MutableStateFlow(false)

        fun normalize() {
            minimized.value = false
        }

        fun minimize() {
            minimized.value = true
        }
    }
}
