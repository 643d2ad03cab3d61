package com.dh.usdk.module.advertising.interfaces

import com.dh.usdk.core.internal.interfaces.module.IPlugin
import org.json.JSONException

/**
 * Each method receives the raw JSON string the module was called with, except checkAd.
 */
interface IAdvertisingTemplate : IPlugin {

    /**
     * Always called with an empty string by AdvertisingModule, whatever params the caller passed.
     */
    fun checkAd(params: String)

    /**
     * 加载广告
     * @param params: String -> 加载广告所需要的参数
     */
    @Throws(JSONException::class)
    fun addAd(params: String)

    /**
     * 删除广告
     * @param params: String -> 删除广告所需要的参数
     */
    fun deleteAd(params: String)

    /**
     * 显示广告
     * @param params: String -> 显示广告所需要的参数
     */
    @Throws(JSONException::class)
    fun showAd(params: String)

    /**
     * 隐藏广告
     * @param params: String -> 隐藏广告所需要的参数
     */
    fun hideAd(params: String)
}
