// Stand-in for the client of the shop's server API, which this machine can't reach.
package com.fushi.business.base.net

import com.fushi.logging.fsLogger

enum class ApiManger {
    INSTANCE;

    fun init() = fsLogger.debug("API管理器初始化")
}
