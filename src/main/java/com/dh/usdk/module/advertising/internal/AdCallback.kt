/*
 * Turns ad lifecycle events reported by plugins into analytics points and listener notifications.
 * Each public callback writes method_name into the caller's JSONObject and reports an event type
 * through reportAdEventPoint. It then calls ListenerNotifier.funcFinished with the module's full
 * name for addAd (load) or for showAd (all display events), passing the code and the updated JSON.
 * The report comes before the notification, and method_name is added before serialisation so
 * listeners receive it.
 */
package com.dh.usdk.module.advertising.internal

import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.advertising.AdvertisingModule
import org.json.JSONException
import org.json.JSONObject

object AdCallback {

    fun onAdLoaded(params: JSONObject, code: Int = 0) {
        LogUtils.d("AdvertisingModule:onAdLoaded")
        params.put("method_name", "onAdLoaded")
        /** 添加事件上报 */
        if (code == -1) {
            val errMsg = params.optString("err_msg")
            reportAdEventPoint(params, 9, errMsg)
        } else {
            reportAdEventPoint(params, 2)
        }
        ListenerNotifier.getInstance().funcFinished(
            getFullFuncName("addAd"), code, params.toString()
        )
    }

    @Throws(JSONException::class)
    fun onAdImpression(params: JSONObject, code: Int = 0) {
        LogUtils.d("AdvertisingModule:onAdImpression")
        params.put("method_name", "onAdImpression")
        reportAdEventPoint(params, 3)
        ListenerNotifier.getInstance().funcFinished(
            getFullFuncName("showAd"), code, params.toString()
        )
    }

    /**
     * Click, impression, close and reward report a fixed type whatever the code is, unlike load
     * and open.
     */
    fun onAdClicked(params: JSONObject, code: Int = 0) {
        LogUtils.d("AdvertisingModule:onAdClicked")
        params.put("method_name", "onAdClicked")
        reportAdEventPoint(params, 6)
        ListenerNotifier.getInstance().funcFinished(
            getFullFuncName("showAd"), code, params.toString()
        )
    }

    fun onAdOpened(params: JSONObject, code: Int = 0) {
        LogUtils.d("AdvertisingModule:onAdOpened")
        params.put("method_name", "onAdOpened")
        // Same split as onAdLoaded: -1 reports type 9 with err_msg, and any other code reports 5.
        if (code == -1) {
            val errMsg = params.optString("err_msg")
            reportAdEventPoint(params, 9, errMsg)
        } else {
            reportAdEventPoint(params, 5)
        }
        ListenerNotifier.getInstance().funcFinished(
            getFullFuncName("showAd"), code, params.toString()
        )
    }

    fun onAdClosed(params: JSONObject, code: Int = 0) {
        LogUtils.d("AdvertisingModule:onAdClosed")
        params.put("method_name", "onAdClosed")
        reportAdEventPoint(params, 7)
        ListenerNotifier.getInstance().funcFinished(
            getFullFuncName("showAd"), code, params.toString()
        )
    }

    fun onEarnedReward(params: JSONObject, code: Int = 0) {
        LogUtils.d("AdvertisingModule:onEarnedReward")
        params.put("method_name", "onEarnedReward")
        reportAdEventPoint(params, 8)
        ListenerNotifier.getInstance().funcFinished(
            getFullFuncName("showAd"), code, params.toString()
        )
    }

    /**
     * Builds the listener key from the short name and the singleton's moduleName through
     * UsdkClassLoader.
     */
    private fun getFullFuncName(funcName: String): String {
        return UsdkClassLoader.getFullFuncNameByModuleName(
            funcName, AdvertisingModule.getInstance().moduleName
        )
    }

    @Throws(JSONException::class)
    private fun reportAdEventPoint(
        params: JSONObject,
        accType: Int,
        extra: String = ""
    ) {
        // Missing keys become empty strings through optString. advertising_name is capitalised
        // into the ad type (for example "banner" becomes "Banner"), and advertising_id is passed
        // on as the id.
        val advertisingName = params.optString("advertising_name")
        val adType = advertisingName.capitalize()
        val adId = params.optString("advertising_id")
        EventLogUtil.reportEventPoint(accType, adId, adType, extra = extra)
    }

}
