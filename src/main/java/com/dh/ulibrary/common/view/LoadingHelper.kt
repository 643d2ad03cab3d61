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
        if (dialog == null) {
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
        dialog = null
    }

    private fun checkThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
