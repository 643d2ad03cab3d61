/*
 * Connects the push module to Firebase messaging. One shared instance registers itself for
 * lifecycle events when it is built. init gets the Firebase helper and asks for notification
 * permission, and getRegistration reads the messaging token through that helper. setPluginName
 * must run before getPluginName, and init must run before getRegistration can return a token.
 */
package com.dh.usdk.plugin.firebase

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.push.internal.interfaces.module.IPushTemplate
import com.dh.usdk.plugin.firebase.thirdapi.FirebasePlugin
import com.dh.usdk.support.upermission.UPermission

class FirebasePluginImpl : LifecycleObserver(), IPushTemplate {

    /**
     * Runs on construction, so the single instance built by Holder is registered with
     * LifecycleManager once and receives its callbacks.
     */
    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    /**
     * Stays null until init runs; while it is null, getRegistration returns an empty string.
     */
    private var firebasePlugin: FirebasePlugin? = null

    /**
     * Calling getPluginName before setPluginName throws UninitializedPropertyAccessException.
     */
    private lateinit var pluginName: String

    fun getPluginName(): String {
        return pluginName
    }

    override fun getPluginVersion(): String {
        return "1.4.0"
    }

    override fun getChannelVersion(): String {
        return "23.1.1"
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        super.init(success,failed)
        firebasePlugin = FirebasePlugin.getInstance()
        // Uses the library's current activity. The prompt is only shown on Android 13 (API 33) and
        // later, where posting notifications needs a runtime grant.
        askNotificationPermission(UsdkInfoManager.getInstance().activity)
    }

    override fun getRegistration(): String {
        // A game activity must be held; if the reference is missing or cleared, the !! throws
        // NullPointerException.
        return firebasePlugin?.getFcmTokenId(UsdkInfoManager.getInstance().gameActivity?.get()!!) ?: ""
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    private fun askNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) !=
                PackageManager.PERMISSION_GRANTED
            ) {
                // Not granted yet: ask, with the text shown when the user must go to settings.
                val permission = UPermission()
                permission.title = "notifications"
                permission.msg = "Please go to setting permission to app can post notifications"
                permission.cancelText = "No thanks"
                permission.ensureText = "OK"
                permission.request(activity,Manifest.permission.POST_NOTIFICATIONS){}
            }
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

    }

    object Holder {
        val holder = FirebasePluginImpl()
    }

    companion object {
        /**
         * Reading Holder here builds the instance when the companion is first initialised, so
         * getInstance always returns that same object.
         */
        private val instance = Holder.holder

        @JvmStatic
        fun getInstance() = instance
    }
}
