/*
 * Shared IO scope under a SupervisorJob; databaseScopeCancel cancels it for good.
 */
package com.fushi.localservice

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

val localDateBaseScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

fun databaseScopeCancel() = localDateBaseScope.cancel()
