package com.dh.usdk.function.webview.utils

import android.os.Binder

/** Carries an object through a Bundle (`putBinder`) to a screen in the same process. */
class ObjectWrapperForBinder(val data: Any?) : Binder()
