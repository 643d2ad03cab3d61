/*
 * Exposes a fixed set of page-callable methods that forward to the screen's IWebViewModules and
 * IWebViewJSMessage. Every method except getBoardHeight posts its work to the activity's UI
 * thread.
 */
package com.dh.usdk.function.webview.bridge

import android.webkit.JavascriptInterface
import com.dh.usdk.function.webview.interfaces.IWebViewJSMessage
import com.dh.usdk.function.webview.interfaces.IWebViewModules

/**
 * The object the page calls as `window.DhWebViewNative`. Page calls arrive on the WebView's own thread,
 * so screen operations run on the UI thread.
 */
class DhWebViewBridge(private val modules: IWebViewModules, val jsMessage: IWebViewJSMessage) {
    private fun ui(action: () -> Unit) {
        // With no activity the action is dropped, and no error reaches the page.
        modules.activity?.runOnUiThread(action)
    }

    /**
     * Read directly on the bridge thread, so the number is returned to the page's call.
     */
    @JavascriptInterface
    fun getBoardHeight(): Int = modules.boardHeight

    @JavascriptInterface
    fun setBackAction(webBack: Boolean) = ui { modules.setBackAction(webBack) }

    @JavascriptInterface
    fun setCanGoBack(canBack: Boolean) = ui { modules.setCanGoBack(canBack) }

    @JavascriptInterface
    fun setThemeColor(color: String) = ui { modules.setThemeColor(color) }

    @JavascriptInterface
    fun updateAlbumMaxCount(count: Int) = ui { modules.updateAlbumMaxCount(count) }

    @JavascriptInterface
    fun refresh() = ui { jsMessage.refresh() }

    @JavascriptInterface
    fun goBack() = ui { jsMessage.goBack() }

    @JavascriptInterface
    fun goForward() = ui { jsMessage.goForward() }

    @JavascriptInterface
    fun hide() = ui { jsMessage.hide() }

    /**
     * The page's close destroys the screen rather than hiding it.
     */
    @JavascriptInterface
    fun close() = ui { jsMessage.destroy() }
}
