// Stand-in for printer discovery: this machine has no printers to find.
package com.fushi.printer.common.manager.searcher

import com.fushi.logging.fsLogger

object SearcherManager {
    fun init() = fsLogger.debug("打印机搜索启动")
}
