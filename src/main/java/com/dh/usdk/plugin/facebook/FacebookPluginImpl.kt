/*
 * Runs Facebook login for the SDK in two modes chosen by authorizeType. Normal login reports
 * through LoginCallback. Authorize mode (authorizeType 1) sends a JSON result through
 * ListenerNotifier under the login function name. login parses its params and starts either
 * showLogin or autoLogin, and both hand the shared loginCallback to FacebookPlugin. On success,
 * getHeadPicture fetches the user's picture URL before reporting. authorizeType is mutable state
 * that login sets and authorizedCallBack resets to 0. init must run first, otherwise
 * facebookPlugin is null and login calls do nothing.
 */
package com.dh.usdk.plugin.facebook

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Base64
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.dh.usdk.plugin.facebook.thirdapi.FacebookPlugin
import com.facebook.AccessToken
import com.facebook.GraphRequest
import java.security.MessageDigest
import org.json.JSONException
import org.json.JSONObject

class FacebookPluginImpl : LifecycleObserver(), ILoginTemplate {
    /**
     * facebook plugin.
     */
    var facebookPlugin: FacebookPlugin? = null

    /**
     * A value of 1 selects authorize mode, and any other value routes results through
     * LoginCallback.
     */
    var authorizeType: Int = 0

    /**
     * The cancel and failure branches read the authorizeType field when the result arrives, not
     * the value it had when login started.
     */
    private val loginCallback: FacebookPlugin.FacebookLoginResultCallback = object : FacebookPlugin.FacebookLoginResultCallback {
        override fun loginSucceed(accessToken: AccessToken) {
            getHeadPicture(accessToken, authorizeType)
        }

        override fun loginCancel(msg: String) {
            // The authorize-mode result codes are 0 for success, 1 for cancel and -1 for failure.
            if (authorizeType == 1) {
                val jsonObject = JSONObject()
                jsonObject.put("msg", msg)
                authorizedCallBack(jsonObject, 1)
            } else {
                LoginCallback.loginCancel(msg)
            }
        }

        override fun loginFailed(errMsg: String) {
            if (authorizeType == 1) {
                val jsonObject = JSONObject()
                jsonObject.put("msg", errMsg)
                authorizedCallBack(jsonObject, -1)
            } else {
                thirdLoginFailed(errMsg)
            }
        }
    }

    object Holder {
        val holder = FacebookPluginImpl()
    }

    /**
     * Plugin name.
     */
    lateinit var pluginName: String
        private set

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        // getHashKey runs only when LogUtils.isDebug() is true. It reads UsdkInfoManager's
        // activity, not the game activity the getter below uses.
        this.facebookPlugin = FacebookPlugin.init(activity)
        if (LogUtils.isDebug()) {
            getHashKey(UsdkInfoManager.getInstance().activity)
        }
        super.init(success, failed)

    }

    /**
     * Logs one Base64 SHA-1 digest per signing certificate. Any exception, such as the package not
     * being found, is caught and logged as a single generic error line.
     */
    private fun getHashKey(context: Context) {
        try {
            val info: PackageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                // "SHA" gives SHA-1. Base64.DEFAULT ends each logged key with a
                // newline.
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                LogUtils.e("Facebook HashKey:", hashKey)
            }
        } catch (e: Exception) {
            LogUtils.e("Facebook HashKey: get error")
        }
    }

    override fun login(params: String) {
        LogUtils.d("plugin UserAdapter login(Activity activity, int loginType)")
        ULogUtils.sendLog(pluginName, this, "login info is $params")
        var isShowLogin = false
        // Empty params keep isShowLogin false and leave authorizeType unchanged from the previous
        // call. On malformed JSON the exception is swallowed, and the same defaults hold.
        if (params.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(params)
                // getString then toBoolean turns "true" (in any case) or a JSON true into true,
                // and anything else into false. For example, {"showLogin":"yes"} gives auto login.
                isShowLogin = if (jsonObject.has("showLogin")) {
                    jsonObject.getString("showLogin").toBoolean()
                } else {
                    false
                }
                // On each successful parse this overwrites authorizeType. A missing key resets it
                // to 0, so {"showLogin":"true","authorizeType":1} shows the login screen in
                // authorize mode.
                authorizeType = jsonObject.optInt("authorizeType", 0)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
        LogUtils.d("isShowLogin :$isShowLogin")
        ULogUtils.sendLog(pluginName, this, "isShowLogin is $isShowLogin")
        // An existing session is ended before the login screen, so auto login can reuse it.
        if (isShowLogin) facebookPlugin?.logout()
        if (isShowLogin) {
            showLogin()
        } else {
            autoLogin()
        }
    }

    private fun autoLogin() {
        facebookPlugin?.facebookLogin(activity, loginCallback)
    }

    private fun showLogin() {
        facebookPlugin?.showLogin(activity, loginCallback)
    }

    // No Invoke so far
    private fun getFriends(accessToken: AccessToken) {
        val request = GraphRequest.newGraphPathRequest(
                accessToken, "/" + accessToken.userId + "/friends"
        ) { response ->
            val rawResponse = response.rawResponse
            val jsonArray = response.jsonArray
            val jsonObject = response.jsonObject
            response.rawResponse
        }

        request.executeAsync()
    }

    /**
     * redirect=false makes the Graph picture call return JSON with data.url instead of redirecting
     * to the image, and the size asks for 200 by 200. headUrl stays null when the response has no
     * JSON object or no data field.
     */
    private fun getHeadPicture(accessToken: AccessToken, authorizeType: Int) {
        val userId = accessToken.userId
        val token = accessToken.token
        val request = GraphRequest.newGraphPathRequest(
            accessToken, "/$userId/picture"
        ) { response ->
            val jsonObject = response.jsonObject
            val data = jsonObject?.optJSONObject("data")
            val headUrl = data?.optString("url")
            // This uses the authorizeType parameter, which was passed in from the field when login
            // succeeded.
            if (authorizeType == 1) {
                val jsonObject = JSONObject()
                jsonObject.put("third_plat", "facebook")
                jsonObject.put("third_uid", userId)
                jsonObject.put("third_name", "")
                jsonObject.put("third_token", token)
                // With org.json, putting a null headUrl removes the head_url key, so the payload
                // simply lacks it.
                jsonObject.put("head_url", headUrl)
                authorizedCallBack(jsonObject, 0)
            } else {
                // The extension map holds head_url only when a URL was read, and is empty
                // otherwise.
                val extensionMap = LinkedHashMap<String, String>()
                headUrl?.let {
                    extensionMap["head_url"] = it
                }

                LoginCallback.loginSuccessWithVerify(
                    "facebook",
                    null,
                    userId,
                    token,
                    extensionMap
                )
            }
        }

        val parameters = Bundle()
        parameters.putString("height", "200")
        parameters.putString("width", "200")
        parameters.putString("redirect", "false")
        request.parameters = parameters
        request.executeAsync()
    }

    /**
     * authorizeType is reset before notifying, so the next login defaults to normal mode unless
     * its params set 1 again. Every authorize payload gets authorizeType 1 added alongside the
     * result code.
     */
    private fun authorizedCallBack(jsonObject: JSONObject, resultCode: Int) {
        authorizeType = 0
        jsonObject.put("authorizeType", 1)
        ListenerNotifier.getInstance()
            .funcFinished(LoginCallback.getFullFuncName("login"), resultCode, jsonObject.toString())
    }

    /**
     * The failure goes to LoginCallback first, and then a warning log is sent under the shared
     * instance.
     */
    private fun thirdLoginFailed(errMsg: String) {
        LoginCallback.loginFailed(msg = errMsg)
        ULogUtils.sendWarningLog(pluginName, instance, "107", errMsg)
    }

    /**
     * LoginCallback.logoutSuccess follows immediately, with no result checked from
     * FacebookPlugin.logout.
     */
    override fun logout() {
        facebookPlugin?.logout()
        LoginCallback.logoutSuccess()
    }

    override fun exit() {}

    override fun hasExitWindow(): Boolean {
        return false
    }

    override fun isLoginByType(): Boolean {
        return true
    }

    override fun getPluginVersion(): String {
        return "1.4.3"
    }

    override fun getChannelVersion(): String {
        return "13.2.0"
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    /**
     * Get the activity instance.
     */
    private val activity: Activity
        get() = UsdkInfoManager.getInstance().gameActivity?.get()!!

    /**
     * Every activity result is passed to FacebookPlugin after the base handling, whether or not it
     * came from a Facebook request.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        facebookPlugin?.onFacebookActivityResult(requestCode, resultCode, data)
    }

    /**
     * Base cleanup runs before FacebookPlugin's destroy. Before init, only the base cleanup runs.
     */
    override fun onDestroy() {
        super.onDestroy()
        facebookPlugin?.onFacebookDestroy()
    }

    companion object {
        @JvmStatic
        val instance: FacebookPluginImpl = Holder.holder
    }

    /**
     * Registration happens in the constructor, so the Holder instance is registered as soon as
     * Holder is first read.
     */
    init {
        LifecycleManager.getInstance().registerObserver(this)
    }
}
