/*
 * Routes advertising requests from the SDK to ad plugins loaded by name. uploadPlugin loads a
 * plugin object through UsdkClassLoader and registers it in adPlugins. callFunc and
 * callFuncWithCallback then read plugin_name from the JSON params and forward the call to that
 * plugin, or to the earliest registered one when no name is given. Plugins must be registered
 * before any call, since with an empty map every request does nothing.
 */
package com.dh.usdk.module.advertising

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.advertising.interfaces.IAdvertisingTemplate
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

class AdvertisingModule : BaseModule() {

    /**
     * Keyed by plugin name in insertion order, so entries.firstOrNull() is the first plugin
     * registered. Putting an existing name again replaces the plugin but keeps its original
     * position. A name never registered makes the lookups below do nothing.
     */
    private val adPlugins = LinkedHashMap<String, IAdvertisingTemplate>()

    private object Holder {
        val holder = AdvertisingModule()
    }

    companion object {

        private val instance = Holder.holder

        /**
         * Every caller, AdCallback included, gets the same instance, so plugins registered through
         * it are seen by all dispatch calls.
         */
        @JvmStatic
        fun getInstance(): AdvertisingModule {
            return instance
        }
    }

    @Volatile
    private var isInit = false

    override fun uploadPlugin(pluginName: String, pluginId: String) {

        // A null result from invokePlugin registers nothing. A non-null object must implement
        // IAdvertisingTemplate, or the cast throws ClassCastException. The plugin is given its own
        // name before it is stored under that name.
        UsdkClassLoader.invokePlugin<Any>(pluginName)?.let {
            it as IAdvertisingTemplate

            it.setPluginName(pluginName)
            adPlugins.put(pluginName, it)
        }
    }

    override fun callFunc(funcName: String?, params: String?): String {

        when (funcName) {
            "checkAd" -> {
                // In every branch the plugin's checkAd gets an empty argument, so params only
                // selects which plugin runs. Any exception from parsing or from checkAd is caught
                // and printed.
                if (!params.isNullOrEmpty()) {
                    try {
                        val jsonObject = JSONObject(params)
                        val pluginName = jsonObject.optString("plugin_name")

                        // optString returns "" when plugin_name is absent, so JSON without that
                        // key goes to the first registered plugin, like the empty-params branch.
                        if (pluginName != "") {
                            adPlugins[pluginName]?.checkAd(params = "")
                        } else {
                            adPlugins.entries.firstOrNull()?.value?.checkAd(params = "")
                        }

                    } catch (e: Exception) {

                        e.printStackTrace()
                    }
                } else {
                    adPlugins.entries.firstOrNull()?.value?.checkAd(params = "")
                }
            }
        }

        return ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {

        // Null params skip every action; malformed JSON is logged and skips them too.
        params?.let {
            val jsonObject = try {
                JSONObject(it)
            } catch (e: JSONException) {
                e.printStackTrace()
                return
            }
            val pluginName = jsonObject.optString("plugin_name")
            // Each action picks its plugin the same way as checkAd but forwards the original
            // params string unchanged. For example, showAd with {"plugin_name":"a"} calls a.showAd
            // with that whole string. Only the JSON parse above is caught, so an exception thrown
            // by a plugin reaches the caller.
            when (funcName) {
                "addAd" -> {//加载广告
                    if (pluginName != "") {
                        adPlugins[pluginName]?.addAd(params)
                    } else {
                        adPlugins.entries.firstOrNull()?.value?.addAd(params)
                    }
                }
                "showAd" -> {//展示广告
                    if (pluginName != "") {
                        adPlugins[pluginName]?.showAd(params)
                    } else {
                        adPlugins.entries.firstOrNull()?.value?.showAd(params)
                    }

                }
                "hideAd" -> {//隐藏广告
                    if (pluginName != "") {
                        adPlugins[pluginName]?.hideAd(params)
                    } else {
                        adPlugins.entries.firstOrNull()?.value?.hideAd(params)
                    }

                }
                "deleteAd" -> {//删除广告
                    if (pluginName != "") {
                        adPlugins[pluginName]?.deleteAd(params)
                    } else {
                        adPlugins.entries.firstOrNull()?.value?.deleteAd(params)
                    }

                }
                else -> {}
            }
        }
    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(
        funcName: String,
        params: String,
        callback: IInternalCallback?
    ) {

    }

}
