// Stand-in for the electronic scale, which this machine lacks.
package com.fushi.elec.scales

import com.fushi.logging.fsLogger

object ScaleManager {
    fun close() = fsLogger.debug("电子秤断开")
}
