package com.dh.usdk.core.internal.constant

/**
 * 插件名称
 */
object PluginName {
    /**
     * 头条
     */
    const val TOU_TIAO = "event_toutiao"

    /**
     * 广点通
     */
    const val GDT = "gdt"

    /**
     * 快手
     */
    const val KUAISHOU = "kuaishou"
}
