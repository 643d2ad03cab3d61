package com.dh.usdk.support.upermission

import android.os.Binder
import android.os.Bundle

/** Puts an in-process object into a Bundle through a Binder wrapper. */
object IntentBundle {
    class Wrapper(val data: Any?) : Binder()

    fun create(key: String, value: Any): Bundle = Bundle().apply { putBinder(key, Wrapper(value)) }
}
