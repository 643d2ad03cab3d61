/*
 * Puts a window into sticky immersive full screen; a null window or decor view is ignored.
 */
package com.dh.ulibrary.common.utils

import android.view.View
import android.view.Window

object SystemUIUtils {

    /**
     * Immersive full screen: status and navigation bars hidden until swiped in.
     */
    @JvmStatic
    fun hideSystemUI(window: Window?) {
        // The LAYOUT flags size content as if the bars were absent, so it does not jump when they
        // appear.
        window?.decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}
