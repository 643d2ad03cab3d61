/*
 * Sends one ULogClient event, tagged Achievement, whose JSON holds the plugin name, its channel
 * and plugin versions and the given data.
 */
package com.dh.usdk.module.achievement.internal.utils

import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.core.internal.interfaces.module.IPlugin

import org.json.JSONException
import org.json.JSONObject

internal object ULogUtils {
    fun sendLog(pluginName: String, plugin: IPlugin, data: String?) {
        val jsonObject = JSONObject()
        // If a put throws, later fields are skipped but the partial object is still sent; null
        // data leaves the key out.
        try {
            jsonObject.put("plugin_name", pluginName)
            jsonObject.put("channel_sdk_version", plugin.getChannelVersion())
            jsonObject.put("plugin_version_name", plugin.getPluginVersion())
            jsonObject.put("data", data)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        ULogClient.sendHighEvent(TAG, CommonUtil.getUpFuncMessage(), jsonObject.toString())
    }

    private const val TAG = "Achievement"
}
