/*
 * Base class for lifecycle observers: each callback only logs through LogUtils, so a subclass
 * overrides just the events it needs and keeps these defaults for the rest. Its init reports
 * success asynchronously by posting to the main handler, which lets LifecycleManager's sequential
 * init chain move on to the next observer. onKeyDown returns false, so a default observer never
 * claims a key, and gameLifecyclePriority decides where the manager places the observer in
 * dispatch order.
 */
package com.dh.usdk.core.internal.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.view.KeyEvent
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.interfaces.lifecycle.GameLifecyclePriority
import com.dh.usdk.core.internal.interfaces.lifecycle.IActivityLifecycle
import com.dh.usdk.core.internal.interfaces.lifecycle.IAppLifecycle
import com.dh.usdk.core.internal.interfaces.lifecycle.IGameLifecycle
import com.dh.usdk.core.internal.interfaces.lifecycle.ISdkInternalLifecycle

/**
 * 生命周期管理扩展观察者，所有扩展的生命周期Observer都需要继承这个类
 */
open class LifecycleObserver : IActivityLifecycle, IAppLifecycle, IGameLifecycle,
    ISdkInternalLifecycle {

    override fun onCreate(activity: Activity) {
        LogUtils.d("onCreate")
    }

    override fun onDestroy() {
        LogUtils.d("onDestroy")
    }

    override fun onPause() {
        LogUtils.d("onPause")
    }

    override fun onStart() {
        LogUtils.d("onStart")
    }

    override fun onRestart() {
        LogUtils.d("onRestart")
    }

    override fun onResume() {
        LogUtils.d("onResume")
    }

    override fun onStop() {
        LogUtils.d("onStop")
    }

    /**
     * Returning false leaves LifecycleManager's combined result to the other observers; any one of
     * them returning true makes the whole dispatch report the key as handled.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.d("onKeyDown $keyCode $event")
        return false
    }

    override fun onNewIntent(intent: Intent?) {
        LogUtils.d("onNewIntent")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.d("onActivityResult, requestCode = $requestCode , resultCode = $resultCode , data = $data")
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        LogUtils.d("onRequestPermissionsResult, requestCode = $requestCode , permissions = $permissions , grantResults = $grantResults")
    }

    override fun onBackPressed() {
        LogUtils.d("onBackPressed")
    }

    override fun attachBaseContext(context: Context) {
        LogUtils.d("attachBaseContext")
    }

    override fun appOnCreate(application: Application) {
        LogUtils.d("onCreate")
    }

    override fun onConfigurationChanged(context: Context?, newConfig: Configuration?) {
        LogUtils.d("onConfigurationChanged")
    }

    override fun onTerminate(context: Context?) {
        LogUtils.d("onTerminate")
    }

    /**
     * Logs the whole map, including every value it holds.
     */
    override fun setConfigUrl(urls: Map<String, Any>) {
        LogUtils.d("setConfigUrl $urls")
    }

    /**
     * Success is posted rather than called directly, so the manager's next observer starts on a
     * later main-thread turn instead of deeper in the same call stack. An override must call
     * either success or failed, or LifecycleManager never finishes its init chain.
     */
    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        LogUtils.d("init success")
        CommonUtil.getMainHandler.post{
            success()
        }
    }

    override fun createRole(roleInfo: Map<String, Any>) {
        // The full role map is written to the log on each of these game events.
        LogUtils.d("createRole $roleInfo")
    }

    override fun enterGame(roleInfo: Map<String, Any>) {
        LogUtils.d("enterGame $roleInfo")
    }

    override fun levelUp(roleInfo: Map<String, Any>) {
        LogUtils.d("levelUp $roleInfo")
    }

    override fun updateInitData() {
        LogUtils.d("updateInitData")
    }

    override fun onPrivacyAgreed(isAgree: Boolean) {
        LogUtils.d("onPrivacyAgreed $isAgree")
    }

    /**
     * Subclasses override this to change order: the manager sorts ascending, so a value smaller
     * than MID is dispatched earlier.
     */
    override val gameLifecyclePriority: Int
        get() = GameLifecyclePriority.MID

}
