/*
 * Sends a string as a debug log through ULogUtils, tagged with the Google plugin singleton and its
 * name, and exposes this statically to Java.
 */
package com.dh.usdk.plugin.google.thirdapi

import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.dh.usdk.plugin.google.GooglePluginImpl

/**
 * 扩展log: debug 日志
 */
fun String.sendLog() {
    ULogUtils.sendLog(
        GooglePluginImpl.getInstance().getPluginName(), GooglePluginImpl.getInstance(), this
    )
}

object GoogleULogUtils {
    @JvmStatic
    fun sendLog(msg: String) = msg.sendLog()
}
