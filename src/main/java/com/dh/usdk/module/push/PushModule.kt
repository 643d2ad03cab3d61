/*
 * Keeps at most one push plugin, and a later non-null load replaces the earlier one. Only
 * getRegistration is answered, from that plugin. Every other name, the callback variant and all
 * internal calls do nothing, and those that return a value return an empty string.
 */
package com.dh.usdk.module.push

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.push.internal.interfaces.module.IPushTemplate

class PushModule : BaseModule() {

    companion object {
        @JvmStatic
        val instance: PushModule = Holder.holder
    }

    private var plugin: IPushTemplate? = null

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        // This local shadows the field. The field is set only when the load is non-null, and only
        // after the plugin has been given its name.
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as IPushTemplate?
        plugin?.let {
            it.setPluginName(pluginName)
            this.plugin = it
        }
    }

    /**
     * "getRegistration" returns the push token, "" without a plugin.
     */
    override fun callFunc(funcName: String?, params: String?): String {
        // Any other function name also returns "".
        return if (funcName == "getRegistration") plugin?.getRegistration() ?: "" else ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {

    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {

    }

    private object Holder {
        val holder = PushModule()
    }
}
