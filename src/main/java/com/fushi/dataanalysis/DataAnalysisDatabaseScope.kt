/*
 * Shared IO scope under a SupervisorJob, so one failed child leaves its siblings running. The
 * cancel function ends the scope permanently.
 */
package com.fushi.dataanalysis

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

val dataAnalysisDatabaseScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

fun dataAnalysisDatabaseScopeCancel() = dataAnalysisDatabaseScope.cancel()
