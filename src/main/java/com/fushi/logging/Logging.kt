/*
 * Provides one shared SLF4J logger and a per-name timing recorder. start resets a name's clock and
 * empties its list, addEvent appends entries of the form event:elapsedms, and store logs the list
 * at debug level without clearing it.
 */
package com.fushi.logging

import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.util.concurrent.ConcurrentHashMap

val fsLogger: Logger = LoggerFactory.getLogger("fsLogger")

/**
 * 耗时统计：start 记下开始时间，addEvent 记下距开始的毫秒数，store 写入日志
 */
class Measurement {
    private val startTimes = ConcurrentHashMap<String, Long>()
    private val events = ConcurrentHashMap<String, MutableList<String>>()

    fun start(name: String) {
        startTimes[name] = System.currentTimeMillis()
        events[name] = mutableListOf()
    }

    fun addEvent(name: String, event: String) {
        // A name never passed to start is ignored; for example, start at 1000 ms and addEvent at
        // 1250 ms records "x:250ms".
        val startTime = startTimes[name] ?: return
        events[name]?.let { synchronized(it) { it.add("$event:${System.currentTimeMillis() - startTime}ms") } }
    }

    fun store(name: String) {
        events[name]?.let { synchronized(it) { fsLogger.debug("耗时统计 $name: $it") } }
    }

    companion object {
        /**
         * Always non-null despite the nullable type.
         */
        val instance: Measurement? = Measurement()
    }
}
