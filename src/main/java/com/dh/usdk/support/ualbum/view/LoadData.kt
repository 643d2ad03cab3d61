package com.dh.usdk.support.ualbum.view

import android.content.Context
import android.graphics.Bitmap
import com.dh.usdk.support.ualbum.loader.data.SourceData

/** One bitmap load: [width] is the wanted shorter side (0 keeps the size); [callback] runs on the main thread. */
class LoadData(
    val path: String,
    val width: Int,
    val context: Context,
    val position: Int,
    val sourceData: SourceData?,
    var isInterrupt: Boolean,
    val callback: (Bitmap?, LoadData) -> Unit
)
