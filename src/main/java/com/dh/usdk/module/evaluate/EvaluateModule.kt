/*
 * Holds at most one app-review plugin and forwards the game's evaluateAPP and updateAPP calls to
 * it. Other names and every internal call do nothing and return an empty string.
 */
package com.dh.usdk.module.evaluate

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.evaluate.internal.interfaces.module.IEvaluateTemplate

class EvaluateModule : BaseModule() {

    companion object {
        @JvmStatic
        val instance: EvaluateModule = Holder.holder
    }

    private var plugin: IEvaluateTemplate? = null

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        // A null load keeps the earlier plugin, and a non-null one replaces it. A loaded object
        // that is not an IEvaluateTemplate fails the cast.
        plugin = UsdkClassLoader.invokePlugin(pluginName) as IEvaluateTemplate? ?: plugin
    }

    override fun callFunc(funcName: String?, params: String?): String {
        when (funcName) {
            "evaluateAPP" -> plugin?.evaluateAPP(params)
            "updateAPP" -> plugin?.updateAPP(params)
        }
        return ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        // Runs the same dispatch and drops its return value.
        callFunc(funcName, params)
    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {

    }

    private object Holder {
        val holder = EvaluateModule()
    }
}
