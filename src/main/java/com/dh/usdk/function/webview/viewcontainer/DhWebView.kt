package com.dh.usdk.function.webview.viewcontainer

import android.content.Context
import android.webkit.WebView

class DhWebView(context: Context) : WebView(context) {
    /** How many images the page lets the user pick at once. */
    var maxAlbum = 1

    fun updateMaxAlbum(count: Int) {
        maxAlbum = count
    }
}
