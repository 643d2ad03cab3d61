/*
 * Holds the game's result callbacks, one of each kind, and forwards init and function results to
 * them, replacing null messages or names with "". Each setter overwrites the previous callback.
 * With no callback set, the result is only written as a warning log. A single instance is shared
 * through getInstance.
 */
package com.dh.usdk.core.internal

import com.dh.ulibrary.internal.log.LogUtils

/**
 * 结果通知：模块与插件的结果经这里交给游戏注册的回调
 */
class ListenerNotifier private constructor() {

    private var initCallback: ((code: Int, msg: String) -> Unit)? = null

    private var funcCallback: ((funcName: String, code: Int, msg: String) -> Unit)? = null

    private var observerCallback: ((unityFuncName: String, code: Int, msg: String) -> Unit)? = null

    fun setInitCallback(callback: (code: Int, msg: String) -> Unit) {
        initCallback = callback
    }

    fun setFuncCallback(callback: (funcName: String, code: Int, msg: String) -> Unit) {
        funcCallback = callback
    }

    fun setObserverCallback(callback: (unityFuncName: String, code: Int, msg: String) -> Unit) {
        observerCallback = callback
    }

    fun initFinished(code: Int, msg: String?) {
        // invoke yields Unit when a callback exists and null when it does not, so the elvis branch
        // logs only in the missing case.
        initCallback?.invoke(code, msg ?: "") ?: LogUtils.w("no init callback, code = $code , msg = $msg")
    }

    /**
     * @param funcName the full "<Module>_<func>" name the game registered its callback under
     */
    fun funcFinished(funcName: String?, code: Int, msg: String?) {
        funcCallback?.invoke(funcName ?: "", code, msg ?: "")
            ?: LogUtils.w("no func callback, funcName = $funcName , code = $code , msg = $msg")
    }

    private object Holder {
        val holder = ListenerNotifier()
    }

    companion object {
        @JvmStatic
        fun getInstance(): ListenerNotifier = Holder.holder
    }
}
