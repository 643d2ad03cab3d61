/*
 * Builds the album. startLoad queries MediaStore into a SourceDataManager, loadBitmap and
 * videoThumbBitmap decode items, and scaleBitmap center-crops them. Results are cached in memory
 * by lruCache and on disk by DiskCache. The decoding helpers catch exceptions and return null, so
 * callers treat null as an item that cannot be shown. onPause halves the memory cache and
 * onDestroy empties it.
 */
package com.dh.usdk.support.ualbum.loader.diskcache

import android.content.ContentUris
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.provider.MediaStore
import android.util.LruCache
import com.dh.usdk.support.ualbum.common.md5
import com.dh.usdk.support.ualbum.loader.Type
import com.dh.usdk.support.ualbum.loader.data.SourceData
import com.dh.usdk.support.ualbum.loader.data.SourceDataManager
import com.dh.usdk.support.ualbum.loader.memorycache.LruCacheData
import com.dh.usdk.support.ualbum.view.LoadData
import java.io.File

/** MediaStore query, bitmap decoding and the album's memory and disk caches. */
object AlbumLoadUtils {

    /** Thumbnails by path, limited to an eighth of the heap. */
    object lruCache {
        /**
         * maxMemory/8 in bytes, and sizeOf counts bitmap bytes in the same unit. For example, a
         * 256 MB heap allows about 32 MB of thumbnails.
         */
        private val cache = object : LruCache<String, LruCacheData>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
            override fun sizeOf(key: String, value: LruCacheData) = value.bitmap.byteCount
        }

        fun add(key: String, data: LruCacheData) {
            cache.put(key, data)
        }

        fun getCache(key: String): LruCacheData? = cache.get(key)

        /**
         * Evicts least recently used entries until the total is at most half the limit.
         */
        fun trim() = cache.trimToSize(cache.maxSize() / 2)

        fun clear() = cache.evictAll()
    }

    /** Full images saved as JPEG under cacheDir/ualbum, named by the md5 of their origin path. */
    class DiskCache(private val dir: File) {
        /**
         * The same origin path always maps to the same file name.
         */
        fun file(originPath: String) = File(dir, originPath.md5() + ".jpg")

        /**
         * Null when this path has not been saved yet.
         */
        fun getFileSavePathByOriginPath(originPath: String): String? = file(originPath).takeIf { it.exists() }?.absolutePath
    }

    fun onPause() = lruCache.trim()

    fun onDestroy() = lruCache.clear()

    fun getDiskLruCache(context: Context): DiskCache? =
        // mkdirs first and isDirectory after, so workers making the folder at once all get it.
        File(context.cacheDir, "ualbum").apply { mkdirs() }.takeIf { it.isDirectory }?.let { DiskCache(it) }

    fun saveBitmapByDiskLruCache(context: Context, originPath: String, bitmap: Bitmap) {
        val file = getDiskLruCache(context)?.file(originPath) ?: return
        // An existing file is never overwritten, so the first image saved for a path stays. JPEG
        // quality is 90.
        if (!file.exists()) file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }
    }

    /** Decodes a content Uri or a file path, sampled down towards [LoadData.width]. */
    fun loadBitmap(data: LoadData): Bitmap? = try {
        // The stream is opened twice because the bounds pass consumes the first one.
        val open = {
            if (data.path.startsWith("content:")) data.context.contentResolver.openInputStream(Uri.parse(data.path))
            else File(data.path).inputStream()
        }
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // Reads only the dimensions. If they stay unknown, the loop below stops at once and sample
        // stays 1.
        open()?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        // Doubles the sample while the shorter side at the next step still covers width. For
        // example, 4000x3000 with width 300 gives 1500, 750 and 375, all at least 300, but 187
        // fails. So sample is 8 and the bitmap is 500x375. A width of 0 or less means no sampling.
        while (data.width > 0 && minOf(bounds.outWidth, bounds.outHeight) / (sample * 2) >= data.width) sample *= 2
        // A null stream gives a null bitmap.
        open()?.use { BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample }) }
    } catch (e: Exception) {
        null
    }

    fun imageCompress(data: LoadData): Bitmap? = loadBitmap(data)

    @Suppress("DEPRECATION")
    fun videoThumbBitmap(data: LoadData): Bitmap? = try {
        // A content Uri goes to MediaStore by its numeric id, and a Uri without one throws and
        // yields null. Plain paths go to ThumbnailUtils.
        if (data.path.startsWith("content:")) {
            MediaStore.Video.Thumbnails.getThumbnail(data.context.contentResolver,
                ContentUris.parseId(Uri.parse(data.path)), MediaStore.Video.Thumbnails.MINI_KIND, null)
        } else {
            ThumbnailUtils.createVideoThumbnail(data.path, MediaStore.Video.Thumbnails.MINI_KIND)
        }
    } catch (e: Exception) {
        null
    }

    /** Center-crops [bitmap] to width x height; [recycle] frees the source when a new bitmap was made. */
    fun scaleBitmap(bitmap: Bitmap, width: Int, height: Int, recycle: Boolean): Bitmap? {
        // A size of zero or less gives null rather than an exception.
        if (width <= 0 || height <= 0) return null
        // Returns the same instance, so recycle has no effect.
        if (bitmap.width == width && bitmap.height == height) return bitmap
        val side = minOf(bitmap.width, bitmap.height)
        // Takes the centred square of the shorter side. For example, 400x300 crops a 300x300
        // square starting at x=50, y=0.
        val crop = Bitmap.createBitmap(bitmap, (bitmap.width - side) / 2, (bitmap.height - side) / 2, side, side)
        // A target that is not square stretches the square crop.
        val out = Bitmap.createScaledBitmap(crop, width, height, true)
        if (recycle && out != bitmap) bitmap.recycle()
        return out
    }

    /** Images and/or videos (per [type]) of the device, newest first, as content Uris. */
    fun startLoad(context: Context, type: Int, maxCount: Int): SourceDataManager {
        // Each item is paired with its DATE_ADDED value, so images and videos can be sorted
        // together.
        val found = mutableListOf<Pair<Long, SourceData>>()
        val manager = SourceDataManager(maxCount)
        fun query(uri: Uri, kind: Int) {
            context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_ADDED),
                null, null, null)?.use { c ->
                while (c.moveToNext()) {
                    // Indexes follow the projection: 0 is _ID and 1 is DATE_ADDED. Each item gets
                    // a content Uri, not a file path.
                    found.add(c.getLong(1) to SourceData(kind, ContentUris.withAppendedId(uri, c.getLong(0)).toString(), manager))
                }
            }
        }
        // Types are tested by bit. For example, 0x11 (PIC and VIDEO) queries both, while CAMERA
        // alone queries nothing.
        if (type and Type.PIC != 0) query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, Type.PIC)
        if (type and Type.VIDEO != 0) query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, Type.VIDEO)
        // The sort is stable, so items with equal timestamps keep images before videos.
        found.sortedByDescending { it.first }.forEach { manager.add(it.second) }
        return manager
    }
}
