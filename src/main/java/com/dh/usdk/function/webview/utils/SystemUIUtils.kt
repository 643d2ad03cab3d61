/*
 * Paints the status and navigation bars from a colour string, and hands full-screen hiding to the
 * library class of the same simple name.
 */
package com.dh.usdk.function.webview.utils

import android.app.Activity
import android.content.Context
import android.graphics.Color
import com.dhu.function.webview.R

object SystemUIUtils {
    /** "#rrggbb"/"#aarrggbb"; an empty string gives the layout's web view colour. */
    fun getColor(context: Context, color: String): Int =
        if (color.isEmpty()) Color.parseColor(context.getString(R.color.webView_background)) else Color.parseColor(color)

    fun setSystemsBarColor(activity: Activity, color: String) {
        // Color.parseColor throws IllegalArgumentException on a malformed string. It is called
        // here before either bar is set, so a bad value leaves both bars unchanged.
        activity.window.statusBarColor = getColor(activity, color)
        activity.window.navigationBarColor = getColor(activity, color)
    }

    /**
     * Uses the fully qualified name because this object has the same simple name.
     */
    fun hideSystemUI(activity: Activity) = com.dh.ulibrary.common.utils.SystemUIUtils.hideSystemUI(activity.window)
}
