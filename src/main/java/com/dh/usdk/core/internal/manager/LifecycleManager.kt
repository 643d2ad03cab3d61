/*
 * Fans each activity, application, game and internal SDK callback out to the registered
 * LifecycleObserver instances. Each observer is held through a WeakReference, so the manager does
 * not keep it alive. Outside init, the list is kept sorted by gameLifecyclePriority, and dispatch
 * walks it in that order, skipping references whose target has been collected. init runs each
 * observer's own init one after another and waits for each success callback before starting the
 * next. While that chain runs, isIniting sends new registrations to cacheObservers and config URLs
 * to urlsMap; initIteratorFinish merges both back on the main thread and clears the flag.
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
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Collections
import java.util.Comparator

/**
 * 生命周期管理器，内部类
 */
class LifecycleManager : IAppLifecycle, IActivityLifecycle, IGameLifecycle, ISdkInternalLifecycle {

    companion object {

        @JvmStatic
        fun getInstance(): LifecycleManager = Holder.holder
    }

    /**
     * The nested object is created on first access, so the shared LifecycleManager is built on the
     * first getInstance call and reused afterwards.
     */
    object Holder {
        val holder = LifecycleManager()
    }

    /**
     * Sorted ascending by priority when observers are added outside init; cleared references stay
     * in the list and every dispatch skips them.
     */
    private val observers = ArrayList<WeakReference<LifecycleObserver>>()

    /**
     * Holds observers registered while isIniting is true; they are later appended, unsorted, to
     * the end of observers.
     */
    private val cacheObservers = ArrayList<WeakReference<LifecycleObserver>>()

    /**
     * True from the start of init until the block posted by initIteratorFinish runs on the main
     * thread.
     */
    private var isIniting = false

    private var urlsMap = mutableMapOf<String, Any>()

    fun registerObserver(observer: LifecycleObserver) {
        val weakReference = WeakReference(observer)
        // During init, iteratorObserver is walking an iterator over observers, so adding to that
        // ArrayList then would disturb the live iterator; new observers wait in the cache instead.
        if (isIniting) {
            cacheObservers.add(weakReference)
        } else {
            observers.add(weakReference)
            // Ascending order: priorities 1 and 3 give res = -2, which maps to -1, so the priority
            // 1 observer is called first.
            Collections.sort(observers, object : Comparator<WeakReference<LifecycleObserver>?> {
                override fun compare(
                    o1: WeakReference<LifecycleObserver>?,
                    o2: WeakReference<LifecycleObserver>?
                ): Int {
                    // A reference whose target is gone compares as smaller than the other side, so
                    // such entries drift toward the front.
                    return if (o1 == null || o1.get() == null) -1 else if (o2 == null || o2.get() == null) 1 else {
                        val res: Int = o1.get()!!.gameLifecyclePriority - o2.get()!!
                            .gameLifecyclePriority
                        if (res > 0) 1 else if (res < 0) -1 else 0
                    }
                }
            })
        }
    }

    fun unRegisterObserver(observer: LifecycleObserver) {
        var weakReference: WeakReference<LifecycleObserver>? = null
        // Matches by equality on the referent; if the same observer was registered twice, only the
        // last matching reference is removed and the other stays.
        for (reference in observers) {
            if (reference.get() == observer) {
                weakReference = reference
            }
        }
        weakReference?.let { observers.remove(it) }
    }

    /**
     * Each plain callback follows the same pattern: log, then call every live observer in list
     * order.
     */
    override fun onCreate(activity: Activity) {
        LogUtils.d("onCreate")
        observers.forEach {
            it.get()?.onCreate(activity)
        }
    }

    override fun onDestroy() {
        LogUtils.d("onDestroy")
        observers.forEach {
            it.get()?.onDestroy()
        }
    }

    override fun onPause() {
        LogUtils.d("onPause")
        observers.forEach {
            it.get()?.onPause()
        }
    }

    override fun onStart() {
        LogUtils.d("onStart")
        observers.forEach {
            it.get()?.onStart()
        }
    }

    override fun onRestart() {
        LogUtils.d("onRestart")
        observers.forEach {
            it.get()?.onRestart()
        }
    }

    override fun onResume() {
        LogUtils.d("onResume")
        observers.forEach {
            it.get()?.onResume()
        }
    }

    override fun onStop() {
        LogUtils.d("onStop")
        observers.forEach {
            it.get()?.onStop()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        LogUtils.d("onKeyDown $keyCode $event")
        var isHandled = false
        // Every observer is asked even after one returns true; the result is true if any observer
        // handled the key.
        observers.forEach {
            if (it.get()?.onKeyDown(keyCode, event) == true) {
                isHandled = true
            }
        }
        return isHandled
    }

    override fun onNewIntent(intent: Intent?) {
        LogUtils.d("onNewIntent")
        observers.forEach {
            it.get()?.onNewIntent(intent)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtils.d("onActivityResult, requestCode = $requestCode , resultCode = $resultCode , data = $data")
        observers.forEach {
            it.get()?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    ) {
        LogUtils.d("onRequestPermissionsResult, requestCode = $requestCode , permissions = $permissions , grantResults = $grantResults")
        observers.forEach {
            it.get()?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onBackPressed() {
        LogUtils.d("onBackPressed")
        observers.forEach {
            it.get()?.onBackPressed()
        }
    }

    override fun attachBaseContext(context: Context) {
        LogUtils.d("attachBaseContext")
        observers.forEach {
            it.get()?.attachBaseContext(context)
        }
    }

    override fun appOnCreate(application: Application) {
        LogUtils.d("onCreate")
        observers.forEach {
            it.get()?.appOnCreate(application)
        }
    }

    override fun onConfigurationChanged(context: Context?, newConfig: Configuration?) {
        LogUtils.d("onConfigurationChanged")
        observers.forEach {
            it.get()?.onConfigurationChanged(context, newConfig)
        }
    }

    override fun onTerminate(context: Context?) {
        LogUtils.d("onTerminate")
        observers.forEach {
            it.get()?.onTerminate(context)
        }
    }

    override fun setConfigUrl(urls: Map<String, Any>) {
        LogUtils.d("setConfigUrl")
        // During init only the latest map is kept; a map from an earlier call is overwritten, not
        // merged.
        if (isIniting) {
            // The held map is handed on as it is after init, then replaced by a new empty one.
            urlsMap = urls as MutableMap<String, Any>
        } else {
            observers.forEach {
                it.get()?.setConfigUrl(urls)
            }
        }
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        LogUtils.d("init")
        // A second call while a chain is running returns without calling either success or failed.
        if (isIniting) {
            return
        }
        isIniting = true
        // The failure lambda calls initIteratorFinish itself, because iteratorObserver reaches it
        // only on the path where the iterator runs out.
        iteratorObserver(observers.iterator(), {
            success()
        }, {
            initIteratorFinish()
            failed(it)
        })
    }

    /**
     * Advances by recursion through callbacks: each observer's success starts the next step on the
     * same iterator. An observer's init must therefore call one of its callbacks, or the chain and
     * isIniting stay where they are. Example: with A then B, if A succeeds and B fails, failed
     * gets B's exception and any later observers are not initialized.
     */
    private fun iteratorObserver(
        iterator: Iterator<WeakReference<LifecycleObserver>>,
        success: () -> Unit,
        failed: (InitException) -> Unit
    ) {
        if (iterator.hasNext()) {
            val next = iterator.next()
            LogUtils.d("start observer ${next.get()} init")
            // init returns Unit for a live observer, so the elvis branch runs only when the
            // referent is gone, and that observer is skipped synchronously.
            next.get()?.init({
                LogUtils.d("observer ${next.get()} init success")
                iteratorObserver(iterator, success, failed)
            }, {
                LogUtils.d("observer ${next.get()} init failed ,the code is ${it.code} ,the msg is ${it.msg}")
                failed(it)
            }) ?: iteratorObserver(iterator, success, failed)
        } else {
            initIteratorFinish()
            success()
        }
    }

    private fun initIteratorFinish() {
        // The block is posted, so the success() or failed() call right after it runs first, while
        // isIniting is still true and registrations still go to the cache.
        CommonUtil.getMainHandler.post {
            observers.addAll(cacheObservers)
            cacheObservers.clear()
            // Flushed URLs reach every observer, including those just moved in from the cache.
            if (urlsMap.isNotEmpty()) {
                observers.forEach {
                    it.get()?.setConfigUrl(urlsMap)
                }
                urlsMap = mutableMapOf()
            }
            isIniting = false
        }
    }

    /**
     * Game-side events are passed on unchanged, in list order, to each live observer.
     */
    override fun createRole(roleInfo: Map<String, Any>) {
        LogUtils.d("createRole")
        observers.forEach {
            it.get()?.createRole(roleInfo)
        }
    }

    override fun enterGame(roleInfo: Map<String, Any>) {
        LogUtils.d("enterGame")
        observers.forEach {
            it.get()?.enterGame(roleInfo)
        }
    }

    override fun levelUp(roleInfo: Map<String, Any>) {
        LogUtils.d("levelUp")
        observers.forEach {
            it.get()?.levelUp(roleInfo)
        }
    }

    override fun updateInitData() {
        LogUtils.d("updateInitData")
        observers.forEach {
            it.get()?.updateInitData()
        }
    }

    override fun onPrivacyAgreed(isAgree: Boolean) {
        LogUtils.d("onPrivacyAgreed $isAgree")
        observers.forEach {
            it.get()?.onPrivacyAgreed(isAgree)
        }
    }

    /**
     * The manager reports the same MID priority as the LifecycleObserver default.
     */
    override val gameLifecyclePriority: Int
        get() = GameLifecyclePriority.MID
}
