// Stand-in for the customer pole display, which this machine lacks: it logs what it would show.
package com.fushi.device

import com.fushi.logging.fsLogger

class ClientDisplayManager {
    fun showPrice(price: String) = fsLogger.debug("客显显示: $price")

    fun close() = fsLogger.debug("客显关闭")

    companion object {
        val instance: ClientDisplayManager? = ClientDisplayManager()
    }
}
