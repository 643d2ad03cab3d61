/*
 * Memory-cache entry: a decoded bitmap and its optional source item.
 */
package com.dh.usdk.support.ualbum.loader.memorycache

import android.graphics.Bitmap
import com.dh.usdk.support.ualbum.loader.data.SourceData

class LruCacheData(val bitmap: Bitmap, val sourceData: SourceData?)
