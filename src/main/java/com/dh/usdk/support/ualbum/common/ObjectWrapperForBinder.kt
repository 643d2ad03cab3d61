package com.dh.usdk.support.ualbum.common

import android.os.Binder

/** Carries an object through a Bundle within the process. */
class ObjectWrapperForBinder(val data: Any?) : Binder()
