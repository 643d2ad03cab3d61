/*
 * Signs users in with Apple through Firebase Authentication and reports the outcome to
 * LoginCallback. init must run before login, because login uses the FirebaseAuth instance that
 * init stores. setPluginName must also be called before any result is reported, since the plugin
 * name is read at that point. login starts the provider sign-in flow on the SDK's current activity
 * and sends the task's success or failure into local handlers. A shared instance comes from
 * Holder, and every instance registers itself with LifecycleManager when it is constructed.
 */
package com.dh.usdk.plugin.apple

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
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.OAuthCredential
import com.google.firebase.auth.OAuthProvider

class ApplePluginImpl() : LifecycleObserver(), ILoginTemplate {
    /**
     * Being lateinit, reading this before setPluginName throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var pluginName: String
    private lateinit var firebaseAuth: FirebaseAuth
    private val activity: Activity by lazy {
        UsdkInfoManager.getInstance().activity
    }

    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    fun getPluginName(): String {
        return pluginName
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        firebaseAuth = FirebaseAuth.getInstance()
        super.init(success, failed)
    }

    override fun login(params: String) {
        // This is Firebase's OAuth provider id for Sign in with Apple.
        val provider = OAuthProvider.newBuilder("apple.com")

        val pendingResultTask = firebaseAuth.startActivityForSignInWithProvider(
            UsdkInfoManager.getInstance().activity, /* activity */
            provider.build()
        )

        fun onSuccess(result: AuthResult) {
            // User is signed in.
            // Identity provider data is available in
            // result.getAdditionalUserInfo().getProfile().
            // The OAuth access token can also be retrieved:
            // result.getCredential().getAccessToken().
            // The OAuth secret can be retrieved by calling:
            // result.getCredential().getSecret().

            val additionalUserInfo = result.additionalUserInfo
            val profile = additionalUserInfo?.profile
            val credential = result.credential as OAuthCredential

            LogUtils.d("provider:${credential.provider} signInMethod:${credential.signInMethod}")

            // Success is reported once for each provider entry of the signed-in user whose id
            // matches the credential's provider, passing that entry's display name and uid along
            // with the credential's id token.
            val firebaseUser = FirebaseAuth.getInstance().currentUser
            if (firebaseUser != null) {
                for (userInfo in firebaseUser.getProviderData()) {
                    if (userInfo.providerId == credential.provider) {
                        val uid = userInfo.uid

                        val name = userInfo.displayName

                        LoginCallback.loginSuccessWithVerify(getPluginName(), name, uid, credential.idToken)
                    }
                }
            } else {
                // If there is no current Firebase user, the attempt ends as a failure.
                thirdLoginFailed("user data is null")
            }
        }

        fun onFailed(e: Exception) {
            LogUtils.d(e.message)
            // Cancellation is recognized only by these substrings in the exception message; any
            // other error is reported as a failure.
            if (e.message?.contains("canceled by the user") == true || e.message?.contains("user refuses") == true) {
                LoginCallback.loginCancel();
            } else {
                thirdLoginFailed(e.toString())
            }
        }

        // Listeners are attached after the task is created, and a Firebase Task still delivers a
        // result that completed earlier.
        pendingResultTask
            .addOnSuccessListener { authResult ->
                onSuccess(authResult)
            }
            .addOnFailureListener { e ->
                onFailed(e)
            }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun logout() {
        FirebaseAuth.getInstance().signOut();
        LoginCallback.logoutSuccess("twitter logout success")
    }

    private fun thirdLoginFailed(errMsg: String) {
        // Failures are reported with code 0, and a warning log with code 106 is sent using the
        // shared instance.
        LoginCallback.loginFailed(0, errMsg)
        ULogUtils.sendWarningLog(getPluginName(), ApplePluginImpl.instance, "106", errMsg);
    }

    override fun exit() {
        // This reports logout success without signing out of Firebase, unlike logout.
        LoginCallback.logoutSuccess("twitter exit success")
    }

    override fun getChannelVersion(): String {
        return "3.3.0"
    }

    override fun getPluginVersion(): String {
        return "1.4.0"
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName;
    }

    override fun hasExitWindow(): Boolean {
        return false
    }

    override fun isLoginByType(): Boolean {
        return true
    }

    companion object {
        @JvmStatic
        val instance: ApplePluginImpl = Holder.holder
    }

    object Holder {
        val holder: ApplePluginImpl = ApplePluginImpl()
    }
}
