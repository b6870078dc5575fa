// Stand-in for shift handover, which the shop's server holds.
package com.fushi.business.base

import com.fushi.logging.fsLogger

object HandoverManager {
    fun init() = fsLogger.debug("交班管理初始化")
}
