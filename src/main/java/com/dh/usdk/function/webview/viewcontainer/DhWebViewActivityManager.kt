/*
 * Holds one manager for the whole process. It is null until setWebViewManager is called and null
 * again after onDestroy, so callers must null-check webViewManager.
 */
package com.dh.usdk.function.webview.viewcontainer

import com.dh.usdk.function.webview.interfaces.IActivityWebViewManager

/** Holds the live DhWebActivity. */
class DhWebViewActivityManager private constructor() {
    private var manager: IActivityWebViewManager? = null
    val webViewManager get() = manager

    fun setWebViewManager(manager: IActivityWebViewManager) {
        this.manager = manager
    }

    fun onDestroy() {
        manager = null
    }

    companion object {
        /**
         * Created eagerly with the companion. The private constructor keeps this the only
         * instance.
         */
        val instance = DhWebViewActivityManager()
    }
}
