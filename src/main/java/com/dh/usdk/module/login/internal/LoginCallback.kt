package com.dh.usdk.module.login.internal

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.login.LoginModule
import com.dh.usdk.module.login.internal.constants.LoginConst
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.uiboard.UiLifecycle
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.dh.usdk.support.ugson.Gson
import org.json.JSONObject

/**
 * Login results to the game as "Login_<func>": 0 success, 1 cancel, -1 failure. A finished login
 * or bind also closes the login UI.
 */
object LoginCallback {

    fun getFullFuncName(funcName: String): String =
        UsdkClassLoader.getFullFuncNameByModuleName(funcName, LoginModule.getInstance().moduleName)

    private fun finished(funcName: String, code: Int, msg: String?, closeUi: Boolean = true) {
        if (closeUi) UiLifecycle.instance.closeLogin()
        ListenerNotifier.getInstance().funcFinished(getFullFuncName(funcName), code, msg)
    }

    fun loginSuccess(plat: String?, name: String?, uid: String?, token: String?, extension: Map<String, Any?>?) {
        LogUtils.d("loginSuccess plat:$plat name:$name uid:$uid")
        finished("login", 0, JSONObject(extension ?: emptyMap<String, Any?>()).toString())
    }

    /**
     * A third-party sign-in: while binding it goes to the bind request, otherwise the login centre
     * verifies it first (login/third).
     */
    fun loginSuccessWithVerify(plat: String, name: String? = null, uid: String? = null, token: String? = null,
                               extension: Map<String, String>? = null, code: String? = null) {
        if (UiLifecycle.instance.isBinding()) {
            UiLifecycle.instance.bindReq(JSONObject().put("third_plat", plat).put("third_uid", uid ?: code)
                .put("third_token", token).put("access_token", "").put("third_name", name))
            return
        }
        val activity = UsdkInfoManager.getInstance().activity
        val ext = HashMap<String, Any>(extension ?: emptyMap())
        code?.let { ext["code"] = it }
        name?.let { ext["third_name"] = it }
        LoginNet.thirdLoginReq(activity, plat, uid ?: "", token ?: "", "", ext, object : IHttpCallback<LoginNetResultEntity> {
            override fun onSuccess(data: LoginNetResultEntity) {
                if (data.code != 0) {
                    ULogUtils.sendReportNetConnectFailed(plat, data)
                    UiLifecycle.instance.loadingClose(data.errmsg)
                    loginFailed(data.code, data.errmsg)
                    return
                }
                val oldToken = SpUtils.getSpDhToken(activity)
                UiLifecycle.instance.setBindState(data.acc_type)
                SpUtils.putSpDhToken(activity, data.dh_token)
                val json = JSONObject(Gson().toJson(data))
                json.remove("code")
                json.remove("errmsg")
                if (plat == LoginConst.Plat.PGS) {
                    UiLifecycle.instance.closeLogin()
                    UiLifecycle.instance.selectAccount(oldToken, uid ?: "", token ?: "", name ?: "", json)
                } else {
                    loginSuccess(plat, name, uid, token, json.keys().asSequence().associateWith { json.get(it) })
                }
            }

            override fun onFailed(apiException: ApiException) {
                ULogUtils.sendReportNetConnectFailed(plat, null, apiException)
                UiLifecycle.instance.loadingClose(apiException.msg)
                loginFailed(apiException.code, apiException.msg)
            }
        })
    }

    fun loginFailed(code: Int = -1, msg: String? = "") {
        LogUtils.d("loginFailed code:$code msg:$msg")
        if (UiLifecycle.instance.isBinding()) UiLifecycle.instance.bindingEnd() else finished("login", -1, msg)
    }

    fun loginFailed(msg: String?) = loginFailed(-1, msg)

    fun loginCancel(msg: String? = "") {
        if (UiLifecycle.instance.isBinding()) UiLifecycle.instance.bindingEnd() else finished("login", 1, msg)
    }

    fun logoutSuccess(msg: String = "") = finished("logout", 0, msg, false)

    fun logoutFailed(msg: String = "") = finished("logout", -1, msg, false)

    fun exitSuccess(msg: String = "") = finished("exit", 0, msg, false)

    fun thirdBindSucceed(msg: String) = finished("thirdBind", 0, msg)

    fun thirdBindFailed(msg: String = "") = finished("thirdBind", -1, msg)

    fun thirdBindCancel(msg: String = "") = finished("thirdBind", 1, msg)
}
