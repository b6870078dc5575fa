// Stand-in for the client of the shop's push broker, which this machine can't reach.
package com.fushi.pusher

import com.fushi.logging.fsLogger

object MqttManager {
    fun cancelMqttJob() = fsLogger.debug("MQTT任务取消")

    fun disconnectCurrentClient() = fsLogger.debug("MQTT客户端断开")
}
