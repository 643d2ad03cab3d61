package com.dh.usdk.function.webview.utils

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.dh.usdk.function.webview.DhWebViewClient
import com.dh.usdk.function.webview.bean.DhWebAttributes
import com.dh.usdk.function.webview.bridge.DhWebViewBridge
import com.dh.usdk.function.webview.interfaces.IWebViewModules
import com.dh.usdk.function.webview.viewcontainer.DhWebView
import com.dh.usdk.support.ualbum.UAlbum
import com.dh.usdk.support.ualbum.UAlbumConfig
import com.dh.usdk.support.ualbum.loader.Type
import org.json.JSONObject

object DhWebViewUtil {
    /** The bridge's name in the page's `window`. */
    const val BRIDGE_NAME = "DhWebViewNative"

    /** JavaScript on, the bridge added, page events to the screen, progress shown while below 100. */
    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    fun initWebView(webView: WebView?, bridge: DhWebViewBridge, modules: IWebViewModules, attributes: DhWebAttributes) {
        webView ?: return
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.addJavascriptInterface(bridge, BRIDGE_NAME)
        webView.webViewClient = DhWebViewClient(modules)
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                modules.setWebProgress(newProgress)
                modules.webProgressView?.visibility = if (newProgress < 100) View.VISIBLE else View.GONE
            }

            /** The page's file input: album images (camera cell first), up to the page's count; a cancel or a refused permission hands null. */
            override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>, params: FileChooserParams?): Boolean {
                val album = UAlbum()
                album.init(modules.activity, UAlbumConfig(Type.PIC or Type.CAMERA, (view as DhWebView).maxAlbum)) { granted ->
                    if (granted) album.open(modules.activity) { list, _ -> callback.onReceiveValue(list?.map { Uri.parse(it.originPath) }?.toTypedArray()) }
                    else callback.onReceiveValue(null)
                }
                return true
            }
        }
    }

    fun loadWebView(attributes: DhWebAttributes, webView: WebView?) {
        webView?.loadUrl(attributes.loadUrl)
    }

    /** Sends the event to the page as `{"event": name}`; the page reads values such as the keyboard height back through the bridge. */
    fun send(event: String, bridge: DhWebViewBridge, attributes: DhWebAttributes) {
        bridge.jsMessage.onMessage(JSONObject().put("event", event).toString())
    }
}
