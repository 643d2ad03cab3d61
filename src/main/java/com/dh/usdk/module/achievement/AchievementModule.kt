/*
 * Keeps one shared achievement module that loads a plugin by name and forwards increment, unlock
 * and show calls to it. uploadPlugin must run first, because until it stores a plugin,
 * callFuncWithCallback does nothing. Names other than the three in FuncName go to callFunc, which
 * returns an empty string, and the internal entry points do nothing.
 */
package com.dh.usdk.module.achievement

import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.achievement.interfaces.IAchievementTemplate
import com.dh.usdk.module.achievement.internal.constants.FuncName

class AchievementModule : BaseModule() {

    companion object {
        @JvmStatic
        val instance: AchievementModule = Holder.holder
    }

    /**
     * Set only by uploadPlugin, so a failed load leaves any earlier plugin in place.
     */
    private var plugin: IAchievementTemplate? = null

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        // A non-null result that is not an IAchievementTemplate makes this cast throw.
        val plugin = UsdkClassLoader.invokePlugin(pluginName) as IAchievementTemplate?
        plugin?.let {
            it.setPluginName(pluginName)
            this.plugin = it
        }
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        plugin?.let {
            when (funcName) {
                FuncName.INCREMENT -> {
                    it.increment(params)
                }
                FuncName.UNLOCK -> {
                    it.unlock(params)
                }
                FuncName.SHOW -> {
                    it.show(params)
                }
                else -> {
                    callFunc(funcName, params)
                }
            }
        }
    }

    override fun callFunc(funcName: String?, params: String?): String {
        return ""
    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {

    }

    private object Holder {
        val holder = AchievementModule()
    }
}
