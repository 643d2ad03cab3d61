/*
 * Sends a string as a plugin log or coded warning, tagged with the shared GooglebillingPluginImpl
 * instance and its name, which must be set before any call.
 */
package com.dh.usdk.plugin.googlebilling.thirdapi

import com.dh.usdk.module.pay.internal.utils.ULogUtils
import com.dh.usdk.plugin.googlebilling.GooglebillingPluginImpl

/**
 * 插件日志
 */
fun String.sendLog() = ULogUtils.sendLog(
    GooglebillingPluginImpl.getInstance().getPluginName(),
    GooglebillingPluginImpl.getInstance(),
    this
)


fun String.sendWarningLog(code: String) = ULogUtils.sendWarningLog(
    GooglebillingPluginImpl.getInstance().getPluginName(),
    GooglebillingPluginImpl.getInstance(),
    code,
    this
)
