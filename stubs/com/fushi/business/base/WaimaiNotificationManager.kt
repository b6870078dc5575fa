// Stand-in for takeaway-order notifications, which the shop's server sends.
package com.fushi.business.base

import com.fushi.logging.fsLogger

object WaimaiNotificationManager {
    fun close() = fsLogger.debug("外卖通知关闭")
}
