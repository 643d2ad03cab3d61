package com.dh.usdk.module.login

import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.data.DataUtils
import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.uiboard.UiLifecycle

/**
 * Routes Login_* calls: a login whose "loginType" names a registered plugin goes to that plugin,
 * any other login goes to the login UI (UiLifecycle).
 */
class LoginModule : BaseModule() {

    companion object {
        @JvmStatic
        fun getInstance(): LoginModule = Holder.holder
    }

    private object Holder {
        val holder = LoginModule()
    }

    /** When set, the UI login skips the saved-token login and opens the login screen at once. */
    var ignoreVerify = false

    private val plugins = LinkedHashMap<String, ILoginTemplate>()

    /** The plugin of the last login, or null for a UI login. */
    private var current: ILoginTemplate? = null

    fun isLoginMethodExist(name: String) = plugins.containsKey(name)

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        val plugin = UsdkClassLoader.invokePlugin<Any>(pluginName) as ILoginTemplate?
        plugin?.let {
            it.setPluginName(pluginName)
            plugins[pluginName] = it
        }
        ParameterManager.putData(DataUtils.EXIT_WINDOW_INCLUDED, plugins.values.any { it.hasExitWindow() })
    }

    private fun ui() = UiLifecycle.instance.getLoginPlugin()

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        when (funcName) {
            "login" -> {
                current = CodeUtils.json2MapSafety(params)["loginType"]?.let { plugins[it.toString()] }
                if (current != null) {
                    current?.login(params ?: "")
                } else {
                    ui()?.login(params ?: "")
                    UiLifecycle.instance.loginStartUI()
                }
            }
            "logout" -> (current ?: ui())?.logout()
            "thirdBind" -> ui()?.thirdBind(params)
            "exit" -> (plugins.values.firstOrNull { it.hasExitWindow() } ?: ui())?.exit()
            else -> callFunc(funcName, params)
        }
    }

    override fun callFunc(funcName: String?, params: String?): String {
        return when (funcName) {
            "isAccountNeedBind" -> ui()?.isAccountNeedBind() ?: "false"
            "getAccountType" -> ui()?.getAccountType() ?: ""
            else -> ""
        }
    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {
    }
}
