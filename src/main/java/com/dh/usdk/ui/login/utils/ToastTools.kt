package com.dh.usdk.ui.login.utils

import android.content.Context

/** Receiver forms of netToast (Tools.kt). */
fun Context.netToast(code: Int = 0, defaultMsg: String = "") = netToast(this, code, defaultMsg)

fun Context.netToast(defaultMsg: String = "") = netToast(this, defaultMsg)

/** Drops the cached code -> tip map, so it is read again on the next toast. */
fun setMapNetCode(map: Map<String, Any?>?) {
    mapNetCode = map
}
