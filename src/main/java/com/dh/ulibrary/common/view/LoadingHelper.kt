/*
 * Keeps at most one LoadingDialog, which is shown and hidden only from the main thread; calls from
 * other threads are logged and ignored.
 */
package com.dh.ulibrary.common.view

import android.app.Activity
import android.os.Looper
import com.dh.ulibrary.internal.log.LogUtils

object LoadingHelper {
    private var dialog: LoadingDialog? = null

    @JvmStatic
    fun show(activity: Activity) {
        if (!checkThread()) {
            LogUtils.e("show loading dialog error because of the thread is not main thread")
            return
        }
        // A dialog made for another activity is not reused; it is dismissed while that activity lives.
        if (dialog?.activity != activity) {
            dialog?.takeIf { !it.activity.isDestroyed }?.dismiss()
            dialog = LoadingDialog(activity)
        }
        dialog?.show()
    }

    @JvmStatic
    fun hide() {
        if (!checkThread()) {
            LogUtils.e("show loading dialog error because of the thread is not main thread")
            return
        }
        dialog?.dismiss()
        // Clearing the reference lets the next show build a fresh dialog and drops the hold on the
        // activity.
        dialog = null
    }

    private fun checkThread(): Boolean {
        // myLooper is null on threads without a looper, which also fails this check.
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
