/*
 * Hosts the Unity player and bridges Unity script calls to DhUSdk. Most public methods are called
 * from Unity, switch to the UI thread and forward to the SDK. SDK results come back through
 * ListenerNotifier into funcCallback or observerCallback. Both end in sendMessageToUnity, which
 * wraps the result in JSON and delivers it with UnitySendMessage. The callbackFuncs map, filled by
 * init and callFuncWithCallback, links a function name to its Unity receiver, so a result can be
 * routed only after its name is registered. Lifecycle, intent, activity-result, permission and key
 * events are also passed to the SDK.
 */
package com.dh.usdk.interactive.unity

import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.Rational
import android.view.KeyEvent

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.NetStatusUtil
import com.dh.ulibrary.common.utils.SharedPreferencesUtils
import com.dh.ulibrary.common.utils.getResString
import com.dh.ulibrary.constants.StatusCode
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.data.DataUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.DhUSdk
import com.dh.usdk.core.internal.ListenerNotifier
import com.unity3d.player.UnityPlayer
import com.unity3d.player.UnityPlayerActivity

import org.json.JSONException
import org.json.JSONObject

open class UnityPlayerDhUActivity : UnityPlayerActivity() {

    companion object {
        const val TAG = "dhu_android_to_unity"
    }

    /**
     * Routing table from SDK function name to Unity receiver; registering the same name again
     * overwrites the earlier entry.
     */
    private val callbackFuncs = mutableMapOf<String, UnityCallbackEntity>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before DhUSdk.onCreate, so the open flag is already stored when the SDK starts.
        setOpenFlag()
        DeviceUtilForUnity.Init(this)
        DhUSdk.getInstance().onCreate(this)
        // Notifier callbacks are wired only after DhUSdk.onCreate has returned.
        setInitNotifier()

        // The deep link from the launching intent is stored twice under the same key: as a Uri in
        // DataUtils and as a string in preferences. Intents arriving later through onNewIntent are
        // only forwarded to the SDK, not stored here.
        intent.data?.let { uri ->
            DataUtils.putValue("deeplink_uri", uri)
            SharedPreferencesUtils.putUString(this, "deeplink_uri", uri.toString())
        }
    }

    private fun setInitNotifier() {
        ListenerNotifier.getInstance().setObserverCallback { unityName, code, msg ->
            observerCallback(unityFuncName = unityName, code = code, msg = msg)
        }
        ListenerNotifier.getInstance().setInitCallback { code, msg ->
            funcCallback(funcName = "init", code = code, msg = msg)
        }
        ListenerNotifier.getInstance().setFuncCallback { funcName, code, msg ->
            funcCallback(funcName = funcName, code = code, msg = msg)
        }
    }

    fun init(params: String, callbackGameObject: String, callbackFunc: String) {
        runOnUiThread {
            LogUtils.d(TAG, "Init ,params is $params,callbackGameObject is $callbackGameObject,callbackFunc is $callbackFunc")
            // Logout results go to the same game object as init but always to the fixed method
            // Login_logoutCallback; a logout result reported before init has run finds no entry
            // and is dropped.
            callbackFuncs["Login_logout"] = UnityCallbackEntity(callbackGameObject, "Login_logoutCallback")
            callbackFuncs["init"] = UnityCallbackEntity(callbackGameObject, callbackFunc)
            DhUSdk.getInstance().init(params)

            val netSignal = "use_netwok_signal".getResString(this)
            // Network monitoring starts only when the resource string is exactly "true".
            if (netSignal == "true"){
                NetStatusUtil.registerNetwork(this)
            }
        }
    }

    fun updateInitData(params: String) {
        runOnUiThread {
            LogUtils.d(TAG, "updateInitData ,params is $params")
            DhUSdk.getInstance().updateInitData(params)
        }
    }

    fun createRole(roleInfo: String){
        runOnUiThread {
            LogUtils.d(TAG, "createRole, roleInfo: $roleInfo")
            DhUSdk.getInstance().createRole(roleInfo)
        }
    }
    fun enterGame(roleInfo: String){
        runOnUiThread {
            LogUtils.d(TAG, "enterGame, roleInfo: $roleInfo")
            DhUSdk.getInstance().enterGame(roleInfo)
        }
    }
    fun levelUp(roleInfo: String){
        runOnUiThread {
            LogUtils.d(TAG, "roleInfo, roleInfo: $roleInfo")
            DhUSdk.getInstance().levelUp(roleInfo)
        }
    }

    fun setConfigUrl(urls: String) {
        runOnUiThread {
            LogUtils.d(TAG, "setConfigUrl, urls: $urls")
            DhUSdk.getInstance().setConfigUrl(urls)
        }
    }

    /**
     * Runs synchronously on the caller's thread, not via runOnUiThread, because the result is
     * returned straight to Unity; a null from the SDK becomes an empty string.
     */
    fun callFunc(funcName: String, params: String): String {
        LogUtils.d(TAG, "callFunc, funcName: $funcName,params:$params")
        return if (funcName.startsWith("Utils_")) {
            DeviceUtilForUnity.callFunc(funcName, params)
        } else {
            DhUSdk.getInstance().callFunc(funcName, params) ?: ""
        }
    }

    fun callFuncWithCallback(funcName: String, params: String, callbackGameObject: String, callbackFunc: String) {
        runOnUiThread {
            LogUtils.d(TAG, "callFuncWithCallback ,funcName is $funcName,params is $params,callbackGameObject is $callbackGameObject,callbackFunc is $callbackFunc")
            // Registered before the call is dispatched, so a result reported during the call can
            // already be routed.
            callbackFuncs[funcName] = UnityCallbackEntity(callbackGameObject, callbackFunc)
            // Names with the Utils_ prefix go to DeviceUtilForUnity; all other names go to DhUSdk.
            if (funcName.startsWith("Utils_")) {
                DeviceUtilForUnity.callFuncWithCallback(funcName, params)
            } else {
                DhUSdk.getInstance().callFuncWithCallback(funcName, params)
            }
        }
    }

    /**
     * Observer events skip the callbackFuncs lookup: they always go to the EventServiceCallback
     * object, and the SDK-supplied name is used as the Unity method.
     */
    open fun observerCallback(unityFuncName: String, code: Int, msg: String) {
        sendMessageToUnity(unityFuncName = unityFuncName, gameObject = "EventServiceCallback", statusCode = code, msg = msg)
    }

    open fun funcCallback(funcName: String, code: Int, msg: String) {
        sendMessageToUnity(funcName = funcName, statusCode = code, msg = msg)
    }

    /**
     * Example: funcCallback("init", CODE_SUCCEED, m) looks up the init entry and sends
     * {"argsJson":{"statusCode":CODE_SUCCEED,"message":"","data":m},"method":<registered
     * callbackFunc>} to the registered object's NativeNotifyCallback. On any other code, "message"
     * also carries m.
     */
    private fun sendMessageToUnity(funcName: String = "", unityFuncName: String = "", gameObject: String = "", statusCode: Int, msg: String) {
        var callbackMethod = unityFuncName
        var callbackGameObject = gameObject
        // An empty funcName marks an observer call, which keeps the given method and object as
        // they are.
        if (!TextUtils.isEmpty(funcName)) {
            val entity = callbackFuncs[funcName]
            if (entity == null) {
                Log.e(TAG, "do not find func $funcName unity callback")
                // With no registration the result is logged and discarded, and nothing reaches
                // Unity.
                return
            }
            callbackMethod = entity.callbackFunc
            callbackGameObject = entity.callbackGameObject
        }

        val data = JSONObject()
        val argsData = JSONObject()
        try {
            argsData.put("statusCode", statusCode)
            if (statusCode != StatusCode.CODE_SUCCEED) {
                argsData.put("message", msg)
            } else {
                argsData.put("message", "")
            }
            // The raw msg is always sent as data, whatever the status code.
            argsData.put("data", msg)
            data.put("argsJson", argsData)
            data.put("method", callbackMethod)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        LogUtils.d(TAG, "sendMessageToUnity data:$data")
        // The Unity-side entry point is always NativeNotifyCallback; the real target method
        // travels inside the JSON as "method".
        UnityPlayer.UnitySendMessage(callbackGameObject, "NativeNotifyCallback", data.toString())
    }

    private fun setOpenFlag() {
        // Resets to 0 on every create, so a flag from an earlier launch cannot linger.
        ParameterManager.putData("intent_activity_flag", 0)
        intent.extras?.let {
            // Only presence matters: any non-null string under this extra sets the flag to 1.
            if (it.getString("dh_message_openFlag") != null) {
                ParameterManager.putData("intent_activity_flag", 1)
            }
        }
    }

    override fun onStart() {
        super.onStart()
        DhUSdk.getInstance().onStart()
    }

    override fun onResume() {
        super.onResume()
        DhUSdk.getInstance().onResume()
    }

    override fun onPause() {
        super.onPause()
        DhUSdk.getInstance().onPause()
    }
    
    override fun onStop() {
        super.onStop()
        DhUSdk.getInstance().onStop()
    }

    override fun onRestart() {
        super.onRestart()
        DhUSdk.getInstance().onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        //取消网络监听
        NetStatusUtil.unRegisterNetwork()
        DhUSdk.getInstance().onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        DhUSdk.getInstance().onNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        DhUSdk.getInstance().onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        DhUSdk.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        DhUSdk.getInstance().onBackPressed()
    }

    override fun onPictureInPictureRequested(): Boolean {
        LogUtils.d("onPictureInPictureRequested")
        return super.onPictureInPictureRequested()
    }

    private fun showPip() {
        // The feature check uses the activity held by UsdkInfoManager. Inside run,
        // updatePictureInPictureParams still resolves to this activity, because the package
        // manager has no such member.
        UsdkInfoManager.getInstance().activity.packageManager
            .takeIf { it.hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE) }
            ?.run { updatePictureInPictureParams() }
    }

    private fun updatePictureInPictureParams() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val aspectRatio = Rational(
                window.decorView.width,
                window.decorView.height
            )

            val sourceRectHint = Rect()
            window.decorView.getGlobalVisibleRect(sourceRectHint)

            // On Android S and above the params also enable automatic entry into
            // picture-in-picture; older versions get only the source rect hint.
            val params = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
                    PictureInPictureParams.Builder()
                        .setSourceRectHint(sourceRectHint)
                        .setAutoEnterEnabled(true)
                        .build()
                else ->
                    PictureInPictureParams.Builder()
                        .setSourceRectHint(sourceRectHint)
                        .build()
            }
            try {
                this.setPictureInPictureParams(params)
                this.enterPictureInPictureMode(params)
            } catch (e: IllegalStateException) {
                LogUtils.d(e.message)
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The SDK sees each key first; if it consumes the key, Unity's handler is skipped and the
        // event is reported as handled.
        val isConsumed = DhUSdk.getInstance().onKeyDown(keyCode, event)
        return if (!isConsumed) {
            super.onKeyDown(keyCode, event)
        } else {
            true
        }
    }
}
