/*
 * Private coroutine scope on the Default dispatcher. clearCoroutineScope cancels it permanently,
 * so coroutines launched in it afterwards are cancelled at once.
 */
package com.fushi.views.toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

object ToastManager {
    private val toastScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    fun clearCoroutineScope() = toastScope.cancel()
}
