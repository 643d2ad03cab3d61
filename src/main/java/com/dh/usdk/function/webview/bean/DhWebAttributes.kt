package com.dh.usdk.function.webview.bean

import java.io.Serializable

/** Page options a caller hands to a web screen (Intent extra `web_attributes` or `DhWebViewContainer.load`). */
class DhWebAttributes : Serializable {
    var loadUrl: String = ""
    var themeColor: String = ""
    var showNav: Boolean = true
    var loadProcess: Boolean = false
    var canKeyGoBack: Boolean = true
}
