/*
 * Kotlin helpers for view visibility, the soft keyboard, orientation, number formatting and
 * resource lookups. They also store a guest-binding flag and show toast messages. netToast turns a
 * numeric code into a message through getCodeTips. getCodeTips asks SystemFuncUtils for the
 * ConstCode property name that matches the code. It then reads the entry with that name from a map
 * built from ConstCode.ConstString, which is created on first use and kept in mapNetCode.
 */
package com.dh.usdk.ui.login.utils

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.common.utils.SharedPreferencesUtils
import com.dh.ulibrary.common.utils.SystemFuncUtils
import com.dh.ulibrary.common.utils.ToastUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.ui.login.constants.ConstCode
import java.math.RoundingMode
import java.text.DecimalFormat

//===================================== 定义辅助扩展函数 ================================================
fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.gone() {
    this.visibility = View.GONE
}

fun View.hide(activity: Activity) {
    // The keyboard is hidden for the window of whichever view has focus in the activity. If no
    // view has focus, a null token is passed.
    val manager: InputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    manager.hideSoftInputFromWindow(activity.currentFocus?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun Context.screenIsPortrait(): Boolean {
    return this.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
}

/**
 * Always gives two decimals with half-up rounding, e.g. 2f becomes "2.00" and 3.14159f becomes
 * "3.14".
 */
fun Float.format2(): String {
    return DecimalFormat("0.00").apply {
        roundingMode = RoundingMode.HALF_UP
    }.format(this)
}

fun Int.px2dp(activity: Activity): Int {
    return CommonUtil.px2dp(activity, this)
}

fun Int.dp2px(activity: Activity): Int {
    return CommonUtil.dp2px(activity, this)
}

fun Int.getDimenPx(activity: Activity): Int{
    // getDimension returns pixels as a float, and toInt drops the fraction.
    return activity.resources.getDimension(this).toInt()
}

fun Int.getColor(activity: Activity): Int {
    return activity.resources.getColor(this)
}

fun Int.getString(activity: Activity): String {
    return activity.getString(this)
}

fun putSpIsBind(activity: Activity, isBind: Boolean): Boolean {
    // putSpIsBind and getSpIsBind share the key "guestUserIsBound".
    return SharedPreferencesUtils.putBoolean(activity, "guestUserIsBound", isBind)
}

fun getSpIsBind(activity: Activity): Boolean {
    return SharedPreferencesUtils.getBoolean(activity, "guestUserIsBound")
}

//===================================== 定义辅助扩展函数 End ================================================

var mapNetCode: Map<String, Any?>? = null
/**
 * desc: 网络状态toast
 */
fun netToast(context: Context, code: Int = 0, defaultMsg: String = "") {
    val tips = getCodeTips(code)
    if (tips != null) {
        // Debug logging adds the code to the message, e.g. code 5 shows "<tip>(5)".
        if (LogUtils.isDebug()) {
            ToastUtils.show(context, "$tips($code)")
        } else {
            ToastUtils.show(context, "$tips")
        }
    } else {
        // When no tip matches the code, the caller's message is shown, which may be empty.
        ToastUtils.show(context, defaultMsg)
    }
}

/**
 * desc: 网络状态toast 不带错误码
 */
fun netToast(context: Context, defaultMsg: String = "") {
    ToastUtils.show(context, defaultMsg)
}

private fun getCodeTips(code: Int): Any? {
    val name = SystemFuncUtils.getPropertyName(ConstCode::class.java, code)
    // The map is built on the first lookup and reused after that.
    if (mapNetCode == null) {
        mapNetCode = SystemFuncUtils.dumpProperty2Map(ConstCode.ConstString::class.java)
    }
    // Returns null when the code has no property name or that name has no entry in the map.
    return if (name != null && mapNetCode!!.containsKey(name)) {
        mapNetCode!![name]
    } else {
        null
    }
}
