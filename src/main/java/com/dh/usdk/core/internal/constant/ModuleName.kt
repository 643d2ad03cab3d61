/*
 * Module name constants; Social, Login, Pay and Agreement equal the prefixes of FuncName keys,
 * while the customer-service keys there use Customer rather than Chat.
 */
package com.dh.usdk.core.internal.constant

/**
 * 模块名
 */
object ModuleName {
    /**
     * 社群模块
     */
    const val SOCIAL = "Social"

    /**
     * 客服模块
     */
    const val CHAT = "Chat"

    /**
     * 登录模块
     */
    const val LOGIN = "Login"

    /**
     * 支付模块
     */
    const val PAY = "Pay"

    /**
     * 防沉迷模块
     */
    const val DEFENCE = "Defence"

    /**
     * 统计模块
     */
    const val EVENT = "Event"

    /**
     * 设备模块
     */
    const val DEVICE = "Device"

    /**
     * 推送模块
     */
    const val PUSH = "Push"

    /**
     * 崩溃模块
     */
    const val CRASH = "Crash"

    /**
     * Download has no matching FuncName key among these constants.
     */
    const val DOWNLOAD = "Download"

    const val AGREEMENT = "Agreement"
}
