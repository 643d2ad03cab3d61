/*
 * Kotlin extensions for the SDK's views and resources: a custom font loaded once and applied to or
 * cleared from whole view trees, a click listener that drops rapid repeat taps, and resource
 * lookups by name or id. Most lookups go through the activity held by UsdkInfoManager, so it must
 * be set before they are used. If the font fails to load it stays null, and applying it then gives
 * TextViews the default typeface.
 */
@file:JvmName("ToolsKt")

package com.dh.ulibrary.common.utils

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.typeface as fontTypeface
import com.dh.ulibrary.internal.log.LogUtils

/**
 * The asset is read on first access only. Any exception yields null, and lazy keeps that null for
 * all later reads without retrying.
 */
val typeface by lazy {
    try {
        val assets = UsdkInfoManager.getInstance().gameActivity?.get()?.assets
        Typeface.createFromAsset(assets, "dhu_plugin/font_cn.ttf")
    } catch (e: Exception) {
        null
    }
}

/**
 * Recurses through nested ViewGroups and sets the font on every TextView, including subclasses
 * such as Button and EditText. Other leaf views are left unchanged.
 */
fun View.addFont() {
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            val child = this.getChildAt(i)
            if (child is ViewGroup) {
                child.addFont()
            } else if (child is TextView) {
                //把需要自定义的文字改下
                child.typeface = fontTypeface
            }
        }
    } else if (this is TextView) {
        this.typeface = fontTypeface
    }
}

/**
 * Mirrors addFont, resetting each TextView to the default typeface.
 */
fun View.removeFont() {
    if (this is ViewGroup) {
        for (i in 0 until this.childCount) {
            val child = this.getChildAt(i)
            if (child is ViewGroup) {
                child.removeFont()
            } else if (child is TextView) {
                //把需要自定义的文字改下
                child.typeface = null
            }
        }
    } else if (this is TextView) {
        this.typeface = null
    }
}

fun View.onClick(listener: () -> Unit) {
    // Each onClick call keeps its own timestamp inside the listener. Calling it again on the same
    // view replaces the listener and starts over at 0, so the first click always passes.
    var lastTime = 0L
    setOnClickListener {
        val clickTime = System.currentTimeMillis()
        LogUtils.d("onClick  ${clickTime - lastTime}")
        // A tap counts only if more than 500 ms have passed since the last accepted tap, and
        // ignored taps leave the timer unchanged. After a tap accepted at 1000, a tap at 1500 is
        // dropped and a tap at 1600 is accepted.
        if (clickTime - lastTime > 500) {
            lastTime = clickTime
            listener.invoke()
        } else {
            LogUtils.d("重复点击了")
        }
    }
}

/*********************   resource app   ************************/

fun String.getStringId(): Int {
    // getIdentifier returns 0 when the activity's package has no resource of this type and name,
    // and each lookup below behaves the same way.
    return UsdkInfoManager.getInstance().activity.resources.getIdentifier(this, "string", UsdkInfoManager.getInstance().activity.packageName)
}

fun String.getDrawableId(): Int {
    return UsdkInfoManager.getInstance().activity.resources.getIdentifier(this, "drawable", UsdkInfoManager.getInstance().activity.packageName)
}

fun String.getDimenId(): Int {
    return UsdkInfoManager.getInstance().activity.resources.getIdentifier(this, "dimen", UsdkInfoManager.getInstance().activity.packageName)
}

fun String.getColorId(): Int {
    return UsdkInfoManager.getInstance().activity.resources.getIdentifier(this, "color", UsdkInfoManager.getInstance().activity.packageName)
}

fun String.getLayoutId(): Int {
    return UsdkInfoManager.getInstance().activity.resources.getIdentifier(this, "layout", UsdkInfoManager.getInstance().activity.packageName)
}

fun String.getStyleId(): Int {
    return UsdkInfoManager.getInstance().activity.resources.getIdentifier(this, "style", UsdkInfoManager.getInstance().activity.packageName)
}

/**
 * Uses the given context rather than the stored activity. An unknown name yields id 0, and
 * getString then throws Resources.NotFoundException.
 */
fun String.getResString(context: Context): String {
    return context.getString(context.resources.getIdentifier(this, "string", context.packageName))
}


/*********************   resource 系统   ************************/
fun Int.px2dp(): Int = CommonUtil.px2dp(UsdkInfoManager.getInstance().activity, this)

fun Int.dp2px(): Int = CommonUtil.dp2px(UsdkInfoManager.getInstance().activity, this)

/**
 * The receiver is a dimen resource id. The float pixel value is truncated, so 10.5 becomes 10.
 */
fun Int.getDimenPx(): Int = UsdkInfoManager.getInstance().activity.resources.getDimension(this).toInt()

/**
 * The receiver is a color resource id, and the result is the resolved color int.
 */
fun Int.getColor(): Int = UsdkInfoManager.getInstance().activity.resources.getColor(this)

fun Int.getString(): String = UsdkInfoManager.getInstance().activity.getString(this)
