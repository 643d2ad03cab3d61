package com.dh.usdk.function.webview.utils

import android.app.Activity
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * A zero-width popup that resizes with the soft keyboard over the game activity (which itself does not
 * resize); its visible frame gives the keyboard height, 0 when the keyboard is closed.
 */
class KeyboardPopWindow(private val activity: Activity, ori: Int) : PopupWindow(View(activity), 0, ViewGroup.LayoutParams.MATCH_PARENT) {
    private var listener: ((Int) -> Unit)? = null
    private var lastHeight = 0

    init {
        setBackgroundDrawable(ColorDrawable(0))
        softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        inputMethodMode = INPUT_METHOD_NEEDED
        contentView.viewTreeObserver.addOnGlobalLayoutListener {
            val frame = Rect()
            contentView.getWindowVisibleDisplayFrame(frame)
            val height = activity.window.decorView.height - frame.bottom
            if (height != lastHeight) {
                lastHeight = height
                listener?.invoke(height)
            }
        }
    }

    fun setWindowStateListener(listener: ((Int) -> Unit)?) {
        this.listener = listener
    }

    fun show() {
        val decor = activity.window.decorView
        if (!isShowing && decor.windowToken != null) showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0)
    }

    fun close() = dismiss()
}
