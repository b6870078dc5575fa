// Stand-in for reading the CPU serial: it reads this machine's id from /etc/machine-id.
package com.fushi.device

import com.fushi.logging.fsLogger
import java.io.File

object CPUUtils {
    private var uuid = ""

    fun syncUUID() {
        uuid = File("/etc/machine-id").takeIf { it.exists() }?.readText()?.trim().orEmpty()
        fsLogger.debug("读取 CPU 序列号")
    }

    fun getUuid() = uuid
}
