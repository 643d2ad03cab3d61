/*
 * Implements the TikTok login channel. appOnCreate reads the client key from manifest meta-data
 * and initializes the TikTok open API, and login then starts an authorization request from the
 * current activity. TiktokEntryActivity passes the result into loginTiktokFinish, which reports
 * success with the auth code for verification, or failure, to LoginCallback. One shared instance
 * is built through Holder and registers itself as a lifecycle observer when constructed.
 * setPluginName must run before a failure is reported, because pluginName is read there.
 */
package com.dh.usdk.plugin.tiktok

import android.app.Activity
import android.app.Application

import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.bytedance.sdk.open.tiktok.TikTokOpenConfig
import com.bytedance.sdk.open.tiktok.authorize.model.Authorization
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.utils.ULogUtils

class TiktokPluginImpl : LifecycleObserver(), ILoginTemplate {

    companion object {
        @JvmStatic
        val instance: TiktokPluginImpl = Holder.holder
    }

    /**
     * Reading this before setPluginName throws UninitializedPropertyAccessException, for example
     * inside thirdLoginFailed.
     */
    private lateinit var pluginName: String
    /**
     * Resolved on each access, so login uses whichever activity UsdkInfoManager holds at call
     * time.
     */
    private val activity: Activity get() = UsdkInfoManager.getInstance().activity

    fun getPluginName() = pluginName

    init {
        // Registration here is what lets the singleton receive appOnCreate.
        LifecycleManager.getInstance().registerObserver(this)
    }

    override fun appOnCreate(application: Application) {
        super.appOnCreate(application)
        // This must run before login, because TikTokOpenApiFactory.create there relies on this
        // init.
        val clientKey = MetaDataUtils.getValue(application, "TIKTOK_CLIENT_KEY")
        val config = TikTokOpenConfig(clientKey)
        TikTokOpenApiFactory.init(config)
    }

    override fun login(params: String) {
        val ttOpenApi = TikTokOpenApiFactory.create(activity)
        val req = Authorization.Request().apply {
            scope = "user.info.basic"
            state = "xxx"
        }
        ttOpenApi.authorize(req)
    }

    /**
     * 登录回调
     */
    fun loginTiktokFinish(code: Int, authCode: String?, errMsg: String?) {
        // Only code 0 counts as success; a null authCode is still passed on.
        if (code == 0) {
            // 登录取code校验
            LoginCallback.loginSuccessWithVerify("tiktok", code = authCode)
        } else {
            // For example, code 5 with a null errMsg gives "errCode:5 errMsg:null".
            thirdLoginFailed("errCode:${code} errMsg:${errMsg}")
        }
    }

    override fun logout() {
        LoginCallback.logoutSuccess("tiktok logout success")
    }

    override fun exit() {}

    override fun hasExitWindow(): Boolean {
        return false
    }

    override fun getChannelVersion(): String {
        return "0.2.0.2"
    }

    override fun getPluginVersion(): String {
        return "1.4.0"
    }

    override fun isLoginByType(): Boolean {
        return true
    }

    /**
     * 登录失败
     */
    private fun thirdLoginFailed(errMsg: String?) {
        // The login callback is told first, then a warning log is sent with code "113".
        LoginCallback.loginFailed(msg = errMsg)
        ULogUtils.sendWarningLog(
            pluginName, instance, "113", errMsg
        )
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    private fun String.sendLoginLog(data: String) {
        ULogUtils.sendLog(pluginName, this@TiktokPluginImpl, data)
    }

    private fun String.sendPayLog(data: String) {
        ULogUtils.sendLog(pluginName, this@TiktokPluginImpl, data)
    }

    object Holder {
        val holder = TiktokPluginImpl()
    }
}
