/*
 * Sends login log and warning messages to ULogUtils, always tagged with "Login_overseas" and the
 * LoginInterface instance; the JvmName wrappers call the string-receiver extensions.
 */
package com.dh.usdk.ui.login.log

import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.dh.usdk.ui.login.manager.LoginInterface

/**
 * 日志上传工具 参数；插件名称， 提示， 错误码
 */
object LoginLogTools {
    /**
     * The receiver string is the log message.
     */
    fun String.sendLog() {
        ULogUtils.sendLog(
            "Login_overseas", LoginInterface.getInstance(),
            this)
    }
    fun String.sendWarningLoginLog(code: String) {
        ULogUtils.sendWarningLog(
            "Login_overseas", LoginInterface.getInstance(),
            code, this)
    }

    /**
     * The template "$msg" turns a null message into the text "null", so a log entry is still sent.
     */
    @JvmName("sendLogMsg")
    fun sendLog(msg: String?) = "$msg".sendLog()

    @JvmName("sendWarningLoginLogMsg")
    fun sendWarningLoginLog(msg: String?, code: String) = "$msg".sendWarningLoginLog(code)
}
