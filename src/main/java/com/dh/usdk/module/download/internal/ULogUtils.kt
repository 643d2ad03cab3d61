/*
 * Forwards log data to the core ULogUtils, tagged "Download", with plugin name and descriptor
 * passed through unchanged.
 */
package com.dh.usdk.module.download.internal

import com.dh.usdk.core.internal.interfaces.module.IPlugin

object ULogUtils {
    private const val TAG = "Download"

    @JvmStatic
    fun sendLog(pluginName: String, plugin: IPlugin, data: String) {
        com.dh.usdk.core.internal.utils.ULogUtils.sendLog(TAG, pluginName, plugin, data)
    }
}
