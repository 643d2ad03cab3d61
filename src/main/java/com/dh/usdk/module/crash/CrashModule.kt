/*
 * Keeps one shared crash module that loads a crash plugin by name and exposes it through
 * crashTemplate; its call entry points do nothing and the string ones return an empty string.
 */
package com.dh.usdk.module.crash

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.crash.internal.interfaces.module.ICrashTemplate

class CrashModule : BaseModule() {

    companion object {
        @JvmStatic
        val instance: CrashModule = Holder.holder
    }

    /**
     * Public and mutable; null until uploadPlugin loads a plugin, and a later failed load keeps
     * the previous one.
     */
    var crashTemplate: ICrashTemplate? = null

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as ICrashTemplate?
        plugin?.let {
            crashTemplate = it
        }
    }

    override fun callFunc(funcName: String?, params: String?): String {
        return ""
    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {

    }

    override fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {

    }

    private object Holder {
        val holder = CrashModule()
    }
}
