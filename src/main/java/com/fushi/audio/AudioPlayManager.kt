/*
 * Owns a private IO coroutine scope. clear cancels it for good, so any coroutine launched in it
 * afterwards is cancelled at once.
 */
package com.fushi.audio

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

object AudioPlayManager {
    private val audioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun clear() = audioScope.cancel()
}
