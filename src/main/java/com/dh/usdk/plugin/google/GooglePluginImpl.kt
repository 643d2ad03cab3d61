/*
 * Adapts Google sign-in to the login module's template. The shared instance registers for
 * lifecycle events, and init creates the GoogleLoginPlugin from the game activity. login uses its
 * JSON parameters to choose between a shown sign-in and a silent one. Every outcome of login or
 * logout is forwarded to LoginCallback, and login failures are also sent as warning logs. Activity
 * results reach the plugin only through onActivityResult.
 */
package com.dh.usdk.plugin.google

import android.app.Activity
import android.content.Intent
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.interfaces.module.ILoginTemplate
import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.dh.usdk.plugin.google.thirdapi.GoogleLoginPlugin
import com.dh.usdk.plugin.google.thirdapi.GoogleULogUtils
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.json.JSONException
import org.json.JSONObject
import java.util.HashMap

class GooglePluginImpl : LifecycleObserver(), ILoginTemplate {


    /**
     * Registering on construction is what routes lifecycle callbacks such as onActivityResult to
     * this object; Holder builds the only instance.
     */
    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    /**
     * Null until init runs, so login and logout do nothing when called before init.
     */
    private var googleLoginPlugin: GoogleLoginPlugin? = null

    private lateinit var pluginName: String

    fun getPluginName(): String {
        return pluginName
    }

    override fun getChannelVersion(): String {
        return "1.0.0"
    }

    override fun getPluginVersion(): String {
        return "1.4.0"
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        // Created from the game activity before super.init runs; this throws if no game activity
        // is held.
        googleLoginPlugin = GoogleLoginPlugin.init(getActivity())
        super.init(success,failed)
    }

    override fun login(params: String) {
        LogUtils.d("login")
        GoogleULogUtils.sendLog("start login , params is $params")
        // Defaults to silent sign-in: empty params, malformed JSON or a missing key all leave this
        // false.
        var isShowLogin = false
        if (params.isNotEmpty()) {
            try {
                val jsonObject = JSONObject(params)
                if (jsonObject.has("showLogin")) {
                    // toBoolean is true only for "true" in any letter case, so
                    // {"showLogin":"TRUE"} shows the sign-in and {"showLogin":"yes"} signs in
                    // silently; a JSON boolean is read back as its text.
                    isShowLogin = jsonObject.getString("showLogin").toBoolean()
                }

            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        LogUtils.d("isShowLogin :$isShowLogin")
        GoogleULogUtils.sendLog("isShowLogin is $isShowLogin")
        if (isShowLogin) {
            showLogin(getActivity())
        } else {
            autoLogin(getActivity())
        }
    }

    private fun autoLogin(activity: Activity) {
        googleLoginPlugin?.googleLogin(
            activity,
            object : GoogleLoginPlugin.GoogleLoginResult {
                // Reports the account under the "google" type with its display name, id and ID
                // token for verification.
                override fun succeed(account: GoogleSignInAccount) {
                    LoginCallback.loginSuccessWithVerify(
                        "google",
                        account.displayName,
                        account.id,
                        account.idToken
                    )
                }

                override fun cancel() {
                    LoginCallback.loginCancel("cancel")
                }

                // Reports the failure with code -1 and logs it as warning "105" under the plugin
                // name and the shared instance.
                override fun failed(msg: String) {
                    LoginCallback.loginFailed(-1, msg)
                    ULogUtils.sendWarningLog(pluginName,
                        instance,
                        "105",
                        msg)
                }

            }
        )
    }

    /**
     * Handles results the same way as autoLogin, but starts the shown sign-in instead of the
     * silent one.
     */
    private fun showLogin(activity: Activity) {
        googleLoginPlugin?.showLogin(activity, object : GoogleLoginPlugin.GoogleLoginResult {
            override fun succeed(account: GoogleSignInAccount) {
                LoginCallback.loginSuccessWithVerify(
                    "google",
                    account.displayName,
                    account.id,
                    account.idToken
                )
            }

            override fun cancel() {
                LoginCallback.loginCancel("cancel")
            }

            override fun failed(msg: String) {
                LoginCallback.loginFailed(-1, msg)
                ULogUtils.sendWarningLog(pluginName,
                    instance,
                    "105",
                    msg)
            }
        })
    }

    override fun logout() {
        LogUtils.d("logout")
        GoogleULogUtils.sendLog("logout")
        googleLoginPlugin?.logout(getActivity(), object : GoogleLoginPlugin.GoogleLogoutResult {
            override fun success() {
                LoginCallback.logoutSuccess()
            }

            // The failure message is dropped; only the failed event is reported.
            override fun failed(msg: String) {
                LoginCallback.logoutFailed()
            }

        })
    }

    fun bind(params: HashMap<String, Any>) {
        GoogleULogUtils.sendLog("bind")
        LogUtils.d("UserAdapter bind")
    }

    fun unBind(params: HashMap<String, Any>) {
        LogUtils.d("UserAdapter unBind")
    }

    private fun getActivity(): Activity {
        // Precondition shared by init, login and logout: a game activity must be held, otherwise
        // the !! throws NullPointerException.
        return UsdkInfoManager.getInstance().gameActivity?.get()!!
    }


    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes each activity result on to GoogleLoginPlugin after the base handling; if init has
        // not run, nothing is passed on.
        googleLoginPlugin?.onActivityResult(requestCode, resultCode, data)
    }

    override fun isLoginByType(): Boolean {
        return true
    }

    override fun hasExitWindow(): Boolean {
        return false
    }

    override fun exit() {

    }

    object Holder {
        val holder = GooglePluginImpl()
    }

    companion object {

        /**
         * The shared instance; both login failure callbacks pass it to the warning log.
         */
        private val instance = Holder.holder

        @JvmStatic
        fun getInstance() = instance

    }

}
