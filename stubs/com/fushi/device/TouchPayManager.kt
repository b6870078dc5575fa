// Stand-in for the touch-pay device driver, which this machine lacks. The driver library's path is the
// setting touchpay.dll (a system property).
package com.fushi.device

import com.fushi.logging.fsLogger
import java.io.File

class TouchPayManager {
    interface TouchPayCallBack {
        fun onCall(code: Int, result: String)
    }

    fun checkTouchPayDll() = File(System.getProperty("touchpay.dll", "TouchPay.dll")).exists()

    fun init(callBack: TouchPayCallBack) {
        fsLogger.debug("碰一碰设备初始化")
        callBack.onCall(0, "init")
    }

    companion object {
        val instance: TouchPayManager? = TouchPayManager()
    }
}
