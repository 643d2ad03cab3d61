/*
 * Decodes Base64 text to a UTF-8 string; malformed input throws IllegalArgumentException.
 */
package com.dh.usdk.function.webview.utils

import android.util.Base64

object Base64Util {
    fun decodeBase64(data: String): String = String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
}
