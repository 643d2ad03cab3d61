/*
 * Wraps plugin logs and report events as JSON and sends them through ULogClient as high-priority
 * events. Each event is tagged with the class, method and line of the code that called the
 * wrapper.
 */
package com.dh.usdk.core.internal.utils

import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.core.internal.interfaces.module.IPlugin
import org.json.JSONObject

/**
 * 模块与插件日志：带上插件信息后作为高优先级事件发出
 */
object ULogUtils {

    @JvmStatic
    fun sendLog(tag: String, pluginName: String, plugin: IPlugin, data: String?) {
        ULogClient.sendHighEvent(tag, CommonUtil.getUpFuncMessage(), pluginJson(pluginName, plugin, data).toString())
    }

    @JvmStatic
    fun sendWarningLog(tag: String, pluginName: String, plugin: IPlugin, code: String, data: String?) {
        ULogClient.sendHighEvent(tag, CommonUtil.getUpFuncMessage(), pluginJson(pluginName, plugin, data).put("code", code).toString())
    }

    /**
     * @param type "event" or "error"
     */
    @JvmStatic
    fun sendReportEvent(type: String, eventName: String, eventId: String, data: String) {
        // The log tag is "report_event" or "report_error", taken from type.
        val json = JSONObject().put("type", type).put("event_name", eventName).put("event_id", eventId).put("data", data)
        ULogClient.sendHighEvent("report_$type", CommonUtil.getUpFuncMessage(), json.toString())
    }

    /**
     * A null data leaves the "data" key out, because org.json drops null values; plugin versions
     * come from the IPlugin methods.
     */
    private fun pluginJson(pluginName: String, plugin: IPlugin, data: String?) = JSONObject()
        .put("plugin_name", pluginName)
        .put("channel_sdk_version", plugin.getChannelVersion())
        .put("plugin_version_name", plugin.getPluginVersion())
        .put("data", data)
}
