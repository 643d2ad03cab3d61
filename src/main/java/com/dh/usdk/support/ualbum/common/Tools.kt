/*
 * Extension and top-level helpers for the album module: file existence, app label lookup, dp-to-px
 * conversion, screen size queries, debounced clicks, visibility toggles, MD5 hex digests, bitmap
 * downscaling, duration formatting and decoding of placeholder drawables. Apart from mMainHandler,
 * which the loader uses to hand results to the UI thread, they keep no shared state.
 */
package com.dh.usdk.support.ualbum.common

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Point
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager
import com.dh.usdk.support.ualbum.R
import java.io.File
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

/**
 * Bound to the main looper, so anything posted here runs on the UI thread whatever thread posts
 * it.
 */
val mMainHandler = Handler(Looper.getMainLooper())

fun String.fileExist(): Boolean {
    return File(this).exists()
}

/**
 * 获取应用程序名称
 */
fun Context.getAppName(): String? {
    try {
        val packageManager = this.packageManager
        val packageInfo = packageManager.getPackageInfo(
            this.packageName, 0
        )
        val labelRes = packageInfo.applicationInfo.labelRes
        // If the label is a literal string rather than a resource, labelRes is 0 and getString
        // throws; the catch then turns that into a null result.
        return this.resources.getString(labelRes)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return null
}

fun Int.dip2px(
    context: Context
): Int {
    val density = context.resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to nearest, e.g. 10 at density 2.75 gives 27.5 + 0.5 =
    // 28.
    return (this * density + 0.5f).toInt()
}

/**
 * 获取屏幕宽度
 */
fun Context.getScreenWidth(): Int {
    val point = Point()

    // Any failure here leaves the Point at (0, 0), so the result is 0; the two functions below
    // behave the same way.
    try {
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
    } catch (e: Exception) {
    }

    return point.x
}

/**
 * 获取屏幕高度
 */
fun Context.getScreenHeight(): Int {
    val point = Point()

    try {
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
    } catch (e: Exception) {
    }

    return point.y
}

/**
 * 获取屏幕最小边
 */
fun Context.getMinScreenWidth(): Int {
    val point = Point()

    try {
        (getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.getSize(point)
    } catch (e: Exception) {
    }

    // Returns the shorter side whatever the orientation, e.g. 1080x2340 and 2340x1080 both give
    // 1080.
    return if (point.x >= point.y) point.y else point.x
}

fun View.onClick(
    listener: () -> Unit
) {
    // Each call to onClick captures its own lastClickTime, so the first click always passes and
    // later clicks within 500 ms of the last accepted one are dropped.
    var lastClickTime = 0L
    this.setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        if (currentTimeMillis - lastClickTime > 500) {
            lastClickTime = currentTimeMillis
            listener.invoke()
        }
    }
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun String.md5(): String {
    return try {
        val digest = MessageDigest.getInstance("MD5")
        val encodedhash = digest.digest(
            this.toByteArray()
        )
        val buffer = StringBuffer()

        for (b in encodedhash) {
            // Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"), and single-digit
            // values are padded, e.g. 10 becomes "0a", so each byte gives two hex characters and a
            // digest gives 32.
            var str = Integer.toHexString(b.toInt() and 0xFF)

            if (str.length < 2) {
                str = "0$str"
            }

            buffer.append(str)
        }

        buffer.toString()
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()

        ""
    }
}

fun Bitmap.zoomImage(
    minWidth: Int
): Bitmap {
    // A minWidth of 0 means no scaling; this and the equal-side checks below return the receiver
    // itself rather than a copy.
    if (minWidth == 0) {
        return this
    }

    val width = this.width.toFloat()
    val height = this.height.toFloat()
    val heightWidthScale = height / width

    val scaleWidth: Float
    val scaleHeight: Float

    if (width > height) {
        if (height == minWidth.toFloat()) {
            return this
        }

        // Both branches bring the shorter side to minWidth, e.g. a 400x200 bitmap with minWidth
        // 100 gives factor 0.5, so 200x100.
        scaleWidth = minWidth / height
        scaleHeight = minWidth / height
    } else {
        if (width == minWidth.toFloat()) {
            return this
        }

        scaleWidth = minWidth / width
        scaleHeight = minWidth * heightWidthScale / height
    }
    val matrix = Matrix()
    matrix.postScale(scaleWidth, scaleHeight)
    return Bitmap.createBitmap(
        this, 0, 0, width.toInt(),
        height.toInt(), matrix, true
    )
}

/**
 * Hours appear only from 3600 seconds on; e.g. 3725 gives "01:02:05" and 65 gives "01:05".
 */
fun formatTimeS(seconds: Long): String {
    val sb = StringBuffer()
    val hours: Int

    if (seconds >= 3600) {
        hours = (seconds / 3600).toInt()
        sb.append((if (seconds / 3600 < 10) "0$hours:" else "$hours:"))
        changeSeconds(seconds, (seconds % 3600 / 60).toInt(), sb)
    } else {
        changeSeconds(seconds, (seconds % 3600 / 60).toInt(), sb)
    }

    return sb.toString()
}

private fun changeSeconds(time: Long, minutes: Int, sb: StringBuffer) {
    sb.append((if (minutes < 10) "0$minutes:" else "$minutes:"))
    // Seconds come from the full time value: 3725 % 3600 % 60 = 5.
    val seconds = (time % 3600 % 60).toInt()

    sb.append((if (seconds < 10) "0$seconds" else "" + seconds))
}

@Suppress("DEPRECATION")
fun getDefaultBitmap(
    context: Context
): Bitmap {
    // Decodes the drawable anew on each call, so each caller gets its own Bitmap.
    return BitmapFactory.decodeResource(
        context.resources,
        R.drawable.ualbum_img_default
    )
}

@Suppress("DEPRECATION")
fun getFailedBitmap(
    context: Context
): Bitmap {
    return BitmapFactory.decodeResource(
        context.resources,
        R.drawable.ualbum_ima_failed
    )
}
