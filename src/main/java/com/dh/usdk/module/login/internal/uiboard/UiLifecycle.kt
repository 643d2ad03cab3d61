/*
 * Keeps one process-wide bridge to the login UI plugin and forwards login, loading and binding
 * events to it, tracking in uiIsExist whether the UI counts as open. getLoginPlugin finds the
 * plugin by class name and caches it in plugin. Every other forwarder except selectAccount reads
 * plugin directly, so they do nothing until getLoginPlugin has run or plugin has been assigned.
 */
package com.dh.usdk.module.login.internal.uiboard

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.ToastUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.login.internal.interfaces.module.IUILoginCycle
import org.json.JSONObject

class UiLifecycle {
    companion object {
        @JvmStatic
        val instance: UiLifecycle = Holder.holder
    }
    /**
     * Kotlin object: holder is created on first access, so instance is built only once.
     */
    object Holder {
        val holder = UiLifecycle()
    }

    var plugin: IUILoginCycle? = null   // 直接获取IUILoginCycle
    var uiIsExist: Boolean = false

    fun getLoginPlugin(): IUILoginCycle? {
        if(plugin == null){
            // Tries the class's static getInstance first, and uses getObjectByClassName only if
            // that yields null; a non-null result stays cached, so later calls skip both lookups.
            plugin = UsdkClassLoader.invokeStaticFuncByClassName<IUILoginCycle>("com.dh.usdk.ui.login.manager.LoginInterface", "getInstance")
        }
        if(plugin == null){
            plugin = UsdkClassLoader.getObjectByClassName<IUILoginCycle>("com.dh.usdk.ui.login.manager.LoginInterface")

        }
        return plugin
    }
    /**
     * Marks the UI as present only when a plugin is already cached; otherwise uiIsExist keeps its
     * old value.
     */
    fun loginStartUI(){
        if (plugin != null){
            uiIsExist = true
        }
    }
    fun reLogin(params: String = ""){
        LogUtils.d("reLogin isStart")
        if(plugin != null){
            // Closes the current screen with params, then calls login() with its default empty
            // parameters, not with params.
            plugin?.closeLogin(params)
            plugin?.login()
        }
    }
    fun closeLogin(params: String = "") {
        plugin?.let {
            it.loadingClose()
            it.closeLogin(params)
            uiIsExist = false
        }
    }

    /**
     * 打开loading
     */
    fun loadingStart() {
        plugin?.let {
            it.loadingStart()
        }
    }

    /**
     * 关闭loading
     */
    fun loadingClose(msg: String) {
        plugin?.let {
            it.loadingClose()
        }
        // The toast shows the localized failure tip, never msg itself; msg only decides whether it
        // appears, so an empty msg just hides the loading indicator.
        val failedTxt = LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips")
        if (msg.length > 0) {
            ToastUtils.show(
                UsdkInfoManager.getInstance().activity,
                failedTxt
            )
        }
    }

    /**
     * 通知绑定状态变
     */
    fun thirdBind(params: String?) {
        plugin?.let {
            it.thirdBind(params)
        }
    }

    /**
     * 绑定请求
     */
    fun bindReq(params: JSONObject?) {
        plugin?.let {
            it.bindReq(params)
        }
    }

    /**
     * 绑定过程结束
     */
    fun bindingEnd() {
        plugin?.let {
            it.bindingEnd()
        }
    }

    /**
     * 是否绑定请求正在进行时
     */
    fun isBinding(): Boolean {
        if (plugin != null && null != plugin && true == plugin?.isBinding()) {
            return true
        }
        return false
    }

    /**
     * 是否绑定过原有账号
     */
    fun isAccountNeedBind(): String {
        plugin?.let {
            val bind = it.isAccountNeedBind()
            if(null != bind){
                return bind
            }
        }
        // The string "false" is also returned when no plugin is cached.
        return "false"
    }

    /**
     * 重置绑定状态
     * 绑定结束
     */
    fun setBindState(accType: Int) {
        LogUtils.d("loginSucceedCallBack setBindState")
        plugin?.let {
            it.setBindState(accType)
        }
    }

    /**
     * 选择账号事件，接入方拉起UI，选择账号成功后，通知接入方
     */
    fun selectAccount(dhToken: String,
                      pgsUid: String,
                      pgsToken: String,
                      pgsName: String,
                      json: JSONObject
    ) {
        // Unlike the other forwarders, this one resolves the plugin itself, so it works before any
        // other lookup has run.
        val loginPlugin : IUILoginCycle? = getLoginPlugin()
        loginPlugin?.selectAccount(dhToken,
            pgsUid,
            pgsToken,
            pgsName,
            json)
        // Cleared whether or not a plugin was found.
        uiIsExist = false
    }

}
