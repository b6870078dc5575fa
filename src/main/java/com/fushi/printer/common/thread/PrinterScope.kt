/*
 * Shared IO scope under a SupervisorJob; no function here cancels it.
 */
package com.fushi.printer.common.thread

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

val printerScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
