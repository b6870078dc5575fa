// Stand-in for the poll of the shop's server for print tasks.
package com.fushi.business.base.print

import com.fushi.logging.fsLogger

class PrintTaskManager {
    fun stopLoopQuery() = fsLogger.debug("打印任务轮询停止")

    companion object {
        private val instance = PrintTaskManager()

        fun getInstance() = instance
    }
}
