/*
 * Handles WebView navigation and load results and forwards them to an IWebViewModules callback
 * set. Requested URLs take one of three paths: web links load in the same view, uniwebview: links
 * carry a Base64 message to the host, and other schemes go to the system as an ACTION_VIEW intent.
 * Error callbacks during a load only record state in the fields. onPageFinished reads that state
 * once to report either success or the last recorded error, then clears it for the next load.
 */
package com.dh.usdk.function.webview

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import com.dh.usdk.function.webview.bean.DhWebPageErrorMsg
import com.dh.usdk.function.webview.interfaces.IWebViewModules
import com.dh.usdk.function.webview.log.LogWebUtils
import com.dh.usdk.function.webview.utils.Base64Util

class DhWebViewClient() : WebViewClient() {
    /**
     * With the no-argument constructor this stays null, and every callback to the host is skipped
     * by the safe calls.
     */
    var modules: IWebViewModules? = null
    private var sslError = false
    private var webLoadSuccess = true
    /**
     * Holds the most recent main-frame or SSL error; a later error overwrites an earlier one
     * before the page finishes.
     */
    var errMsg: DhWebPageErrorMsg = DhWebPageErrorMsg()

    constructor(modules: IWebViewModules) : this() {
        this.modules = modules
    }

    private fun webStateReset() {
        webLoadSuccess = true
        sslError = false
        errMsg.code = 0
        errMsg.url = ""
        errMsg.msg = ""
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        LogWebUtils.d("onPageStarted=========url:$url")
        super.onPageStarted(view, url, favicon)
        modules?.iMessage?.OnPageStart(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        if (url != null) {
            LogWebUtils.d("shouldOverrideUrlLoading=========url:$url")
            try {
                if (url.startsWith("http:") || url.startsWith("https:")) {
                    view?.loadUrl(url)
                } else if (url.startsWith("uniwebview:")) {
                    // Only the first "//" ends the scheme; a Base64 payload may hold "//" too.
                    val parts = url.split("//", limit = 2)
                    // A uniwebview: URL without "//" makes parts[1] throw, which the catch below
                    // logs.
                    modules?.iMessage?.OnMessageReceived(
                        Base64Util.decodeBase64(parts[1].trim())
                    )
                } else {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    // Nothing is started when the host activity is null. If no app can handle the
                    // scheme, startActivity throws and the catch logs it.
                    val mActivity = modules?.activity
                    if (mActivity != null) {
                        mActivity.startActivity(intent)
                    }
                }
            } catch (e: Exception) {
                LogWebUtils.e("shouldOverrideUrlLoading failed: url=$url $e")
            }
        } else {
            return super.shouldOverrideUrlLoading(view, url as String?)
        }
        // Returning true for every non-null URL tells WebView that this client handled the
        // navigation, so http and https pages load only through the explicit loadUrl above.
        return true
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        LogWebUtils.d("onPageFinished: url=$url")
        modules?.updateNav()
        super.onPageFinished(view, url)
        // Example: a main frame answering 404 sets webLoadSuccess to false, so OnPageError
        // receives the URL, 404 and the reason phrase instead of OnPageFinish.
        if (!sslError && webLoadSuccess) {
            LogWebUtils.d("OnPageFinish: url=$url")
            modules?.iMessage?.OnPageFinish(url)
        } else {
            LogWebUtils.d("OnPageError: url=" + errMsg.url + " code=" + errMsg.code + " msg=" + errMsg.msg)
            modules?.iMessage?.OnPageError(errMsg.url, errMsg.code, errMsg.msg)
        }
        // Resetting after the report keeps one load's error from being reported for the next page.
        webStateReset()
    }

    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        LogWebUtils.d("onReceivedSslError")
        if (error == null) {
            // With no SslError only the flag is set, so OnPageError reports whatever errMsg holds,
            // which is "", 0 and "" after a reset. SSL errors never set a code.
            sslError = true
        } else {
            // The default handling below cancels the load for every certificate error, so each
            // one fails the page.
            sslError = true
            errMsg.msg = error.toString()
            errMsg.url = error.url
            val cert = error.certificate
            if (cert != null) {
                // A missing issuer or subject only adds log lines; it does not change how the
                // error is handled.
                if (cert.issuedBy == null || cert.issuedTo == null) {
                    LogWebUtils.d("onReceivedSslError: url=" + errMsg.url)
                    LogWebUtils.d("onReceivedSslError: msg=" + errMsg.msg)
                }
            }
        }
        super.onReceivedSslError(view, handler, error)
    }

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        LogWebUtils.d("onReceivedError: url=" + request?.url)
        LogWebUtils.d("onReceivedError: errorCode=" + error?.errorCode)
        if (request != null && error != null) {
            // Failures of subresources such as images are ignored. errorCode here is a
            // WebViewClient ERROR_ constant, not an HTTP status.
            if (request.isForMainFrame) {
                webLoadSuccess = false
                errMsg.msg = error.toString()
                errMsg.url = request.url.toString()
                errMsg.code = error.errorCode
            }
        }
        super.onReceivedError(view, request, error)
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        LogWebUtils.d("onReceivedHttpError: url=" + request?.url)
        if (errorResponse != null && request != null) {
            if (request.isForMainFrame) {
                errMsg.code = errorResponse.statusCode
                errMsg.url = request.url.toString()
                // A null reason phrase is stored as an empty message.
                errMsg.msg = errorResponse.reasonPhrase ?: ""
                webLoadSuccess = false
                LogWebUtils.d("onReceivedHttpError: statusCode=" + errorResponse.statusCode)
            }
        }
        super.onReceivedHttpError(view, request, errorResponse)
    }
}
