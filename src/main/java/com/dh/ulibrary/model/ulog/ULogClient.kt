/*
 * Logs a high-priority event at info level under the tag "ulog_<tag>".
 */
package com.dh.ulibrary.model.ulog

import com.dh.ulibrary.internal.log.LogUtils

/**
 * 高优先级日志事件；没有上报地址时记入本地日志
 */
object ULogClient {

    @JvmStatic
    fun sendHighEvent(tag: String, funcMessage: String, msg: String) {
        LogUtils.i("ulog_$tag", "$funcMessage $msg")
    }
}
