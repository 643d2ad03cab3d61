/*
 * Tags event plugin logs with "Event" and passes them to the core ULogUtils.sendLog.
 */
package com.dh.usdk.module.event.internal.utils

import com.dh.usdk.core.internal.interfaces.module.IPlugin

object ULogUtils {
    private const val TAG = "Event"

    @JvmStatic
    fun sendLog(pluginName: String, plugin: IPlugin, data: String?) {
        com.dh.usdk.core.internal.utils.ULogUtils.sendLog(TAG, pluginName, plugin, data)
    }
}
