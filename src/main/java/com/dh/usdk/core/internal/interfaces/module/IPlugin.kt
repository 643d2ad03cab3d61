/*
 * Reports a plugin's own and channel version strings and accepts its name from the caller.
 */
package com.dh.usdk.core.internal.interfaces.module

interface IPlugin {

    /**
     * 获取插件版本
     */
    fun getPluginVersion(): String

    /**
     * 获取渠道版本
     */
    fun getChannelVersion(): String

    /**
     * 设置插件名称
     */
    fun setPluginName(pluginName: String)

}
