package com.dh.usdk.function.webview.utils

import android.app.Activity
import android.graphics.Rect

/** Watches the activity's visible frame and reports the soft keyboard's height when it opens or closes. */
object SoftKeyBoardListener {
    interface OnSoftKeyBoardChangeListener {
        fun keyBoardShow(height: Int)
        fun keyBoardHide(height: Int)
    }

    fun setListener(activity: Activity, ori: Int, listener: OnSoftKeyBoardChangeListener) {
        val decor = activity.window.decorView
        var shown = false
        decor.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            decor.getWindowVisibleDisplayFrame(frame)
            val height = decor.height - frame.bottom
            // A visible-frame cut of more than a quarter of the window is taken as the keyboard.
            if (shown != height > decor.height / 4) {
                shown = !shown
                if (shown) listener.keyBoardShow(height) else listener.keyBoardHide(0)
            }
        }
    }
}
