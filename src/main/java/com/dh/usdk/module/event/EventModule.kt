/*
 * Plugins sit in an insertion-ordered map keyed by plugin name, so events reach them in load
 * order, and loading a name again replaces its entry in place. Internal calls are dispatched by
 * name: eventDataUpLoad parses the JSON params and filters the map by an optional name list, and
 * SET_OAID is forwarded by reflection. The public callFunc paths are empty.
 */
package com.dh.usdk.module.event

import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.constant.EventInternalFuncName
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.event.internal.interfaces.module.IEventTemplate
import org.json.JSONException
import org.json.JSONObject

/**
 * Hands events to every event plugin; reached by internal calls only.
 */
class EventModule : BaseModule() {

    companion object {
        @JvmStatic
        val instance: EventModule = Holder.holder
    }

    /**
     * The key is the same pluginName that is set on the plugin.
     */
    private val plugins = LinkedHashMap<String, IEventTemplate>()

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as IEventTemplate?
        plugin?.let {
            it.setPluginName(pluginName)
            plugins[pluginName] = it
        }
    }

    override fun callFunc(funcName: String?, params: String?): String {
        return ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {

    }

    /**
     * "eventDataUpLoad" takes {plugins?:[names], type, event_key, event_value}; without "plugins"
     * every plugin gets the event. "setOaid" passes the raw oaid to the plugins that declare it.
     */
    override fun callInternalFuncName(funcName: String, params: String): String {
        when (funcName) {
            "eventDataUpLoad" -> eventDataUpLoad(params)
            EventInternalFuncName.SET_OAID -> plugins.values.forEach {
                // Passes the function name and a map whose "params" entry holds the unparsed
                // string. Each call's result is ignored.
                UsdkClassLoader.invokeFuncByObj<Any>(it, funcName, hashMapOf("params" to params))
            }
        }
        return ""
    }

    override fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {

    }

    private fun eventDataUpLoad(params: String) {
        try {
            val json = JSONObject(params)
            // A "plugins" value that is missing or not an array gives null, which selects every
            // plugin. For example, ["a","x"] with a and b loaded reaches only a, unknown names are
            // skipped, and [] reaches none.
            val names = json.optJSONArray("plugins")?.let { a -> List(a.length()) { a.optString(it) } }
            plugins.filterKeys { names == null || it in names }.values.forEach {
                // Missing keys become 0 or an empty string through optInt and optString instead of
                // failing.
                it.eventDataUpLoad(json.optInt("type"), json.optString("event_key"), json.optString("event_value"))
            }
        } catch (e: JSONException) {
            LogUtils.e("eventDataUpLoad params error", e)
        }
    }

    private object Holder {
        val holder = EventModule()
    }
}
