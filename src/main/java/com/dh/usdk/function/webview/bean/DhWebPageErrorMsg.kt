/*
 * Holds one page load failure: error code, failing URL and message.
 */
package com.dh.usdk.function.webview.bean

class DhWebPageErrorMsg {
    var code: Int = 0
    var url: String = ""
    var msg: String = ""
}
