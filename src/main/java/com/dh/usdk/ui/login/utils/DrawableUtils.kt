/*
 * Decodes a bitmap resource and scales it to a requested width and height, then wraps it as a
 * BitmapDrawable or as a NinePatchDrawable whose chunk is built in code. getPressedNineDrawable
 * puts two such nine-patch results into a pressed/not-pressed state list. A height of -1 keeps the
 * aspect ratio, and the drawable's bounds are set to the requested size.
 */
package com.dh.usdk.ui.login.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.NinePatchDrawable
import android.graphics.drawable.StateListDrawable
import java.io.IOException
import java.nio.ByteBuffer
import java.nio.ByteOrder

object DrawableUtils {
    fun getDrawable(context: Context, id: Int, width: Float, height: Float): Drawable? {
        var returnDrawable: Drawable? = null
        try {
            val bitmap1: Bitmap = BitmapFactory.decodeResource(context.resources, id)
            val w = bitmap1.width
            val h = bitmap1.height
            // With height -1, y = (h/w)*width/h = width/w, so both axes scale alike; for a 200x100
            // bitmap and width 400, x = y = 2, giving 400x200.
            val y = if (height == -1f) (h.toFloat() / w) * width / h else height / h
            val x = width / w
            val matrix = Matrix()
            matrix.postScale(x, y)
            val resizeBmp = Bitmap.createBitmap(bitmap1, 0, 0, w, h, matrix, true)
            returnDrawable = BitmapDrawable(context.resources, resizeBmp)
            // With height -1 the bounds take their height from the scaled bitmap, since no target
            // height was given.
            returnDrawable.setBounds(0, 0, width.toInt(), if (height == -1f) resizeBmp.height else height.toInt())
        } catch (e: IOException) {
        }
        return returnDrawable
    }

    fun getPressedNineDrawable(
        context: Context, normalId: Int, pressedId: Int, width: Float, height: Float
    ): Drawable {
        // Either result may be null, and the state list then holds null for that state.
        val mNormalDrawable: Drawable? = getNineDrawable(context, normalId, width, height)
        val mPressedDrawable: Drawable? = getNineDrawable(context, pressedId, width, height)
        val bg = StateListDrawable()
        // A negative state value matches "not pressed". The state list uses the first entry that
        // matches, so each of these two entries covers one case.
        bg.addState(intArrayOf(-android.R.attr.state_pressed), mNormalDrawable)
        bg.addState(intArrayOf(android.R.attr.state_pressed), mPressedDrawable)
        return bg
    }

    fun getNineDrawable(context: Context, id: Int, width: Int, height: Int) =
        getNineDrawable(context, id, width.toFloat(), height.toFloat())

    fun getNineDrawable(context: Context, id: Int, width: Float, height: Float): Drawable? {
        var returnDrawable: Drawable? = null
        try {
            val bitmap = BitmapFactory.decodeResource(context.resources, id)
            val bitmap1 = bitmap.copy(bitmap.config, true)
            val w = bitmap1.width
            val h = bitmap1.height
            val y = if (height == -1f) (h.toFloat() / w) * width / h else height / h
            val x = width / w
            val matrix = Matrix()
            matrix.postScale(x, y)
            val resizeBmp = Bitmap.createBitmap(bitmap1, 0, 0, w, h, matrix, true)
            // Rect() gives zero padding; the chunk is built from the scaled bitmap, so its centre
            // divisions match the new size.
            returnDrawable = NinePatchDrawable(
                context.resources, resizeBmp, getNinePatchChunk(resizeBmp), Rect(), null
            )
            returnDrawable.setBounds(0, 0, width.toInt(), if (height == -1f) resizeBmp.height else height.toInt())
        } catch (e: IOException) {
        }
        return returnDrawable
    }

//构建中心可拉伸的九宫格 chunk 数据
    private fun getNinePatchChunk(bitmap: Bitmap): ByteArray {
        // The divisions mark a one-pixel band at the centre of each axis. For a 200-pixel width
        // xDivs is 100 and 101, so only column 100 stretches.
        val xDivs = intArrayOf(bitmap.width / 2, bitmap.width / 2 + 1)
        val yDivs = intArrayOf(bitmap.height / 2, bitmap.height / 2 + 1)
        // Two x divisions and two y divisions split the image into 3x3 regions, so one colour
        // entry is written for each of the 9.
        val cuts = 9
        val colour = 1
        // Size is 4 count bytes + 7 header ints + 4 division ints + 9 colour ints = 4 + 28 + 16 +
        // 36 = 84 bytes, in native byte order.
        val buffer = ByteBuffer.allocate(4 + 7 * 4 + 4 * 4 + 4 * cuts).order(ByteOrder.nativeOrder())
        buffer.put(1.toByte())
        // The two counts of 2 match the two entries written from xDivs and then from yDivs below.
        buffer.put(2.toByte())
        buffer.put(2.toByte())
        buffer.put(cuts.toByte())
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(0)
        buffer.putInt(xDivs[0])
        buffer.putInt(xDivs[1])
        buffer.putInt(yDivs[0])
        buffer.putInt(yDivs[1])
        for (i in 0 until cuts) buffer.putInt(colour)
        return buffer.array()
    }
}
