/*
 * Builds analytics JSON and hands it to ULogUtils.sendReportEvent under fixed event names and ids.
 * reportEventPoint wraps an ad event type with the ad type and id and sends it through
 * reportEventInfo. reportRevenueInfo serialises an AdEventInfo together with a nested extra
 * object.
 */
package com.dh.usdk.module.advertising.internal

import com.dh.usdk.core.internal.utils.ULogUtils
import java.util.UUID
import kotlin.jvm.JvmStatic
import org.json.JSONException
import org.json.JSONObject

object EventLogUtil {

    @JvmStatic
    fun reportEventInfo(json: String) {
        ULogUtils.sendReportEvent("event", "ad_click", "2100210044", json)
    }

    fun reportRevenueInfo(eventInfo: AdEventInfo, plat: String) {
        val json = JSONObject()
        json.put("valueMicros", eventInfo.valueMicros)
        json.put("currencyCode", eventInfo.currencyCode)
        json.put("precision", eventInfo.precision)
        json.put("adUnitId", eventInfo.adUnitId)
        json.put("adSourceName", eventInfo.adSourceName)
        json.put("adSourceId", eventInfo.adSourceId)
        json.put("adSourceInstanceName", eventInfo.adSourceInstanceName)
        json.put("adSourceInstanceId", eventInfo.adSourceInstanceId)
        val jsonExtra = JSONObject()
        // Here action_id is freshly generated on each call, whereas reportEventPoint puts the ad
        // id in action_id.
        jsonExtra.put("action_id", getUUID())
        jsonExtra.put("adSdkName", plat)
        json.put("extra", jsonExtra)

        val jsonStr = json.toString()
        ULogUtils.sendReportEvent("event", "ad_admob", "2100210046", jsonStr)

    }

    /**
     * 事件类型：取值如下：
    1：广告初始化
    2:：广告加载成功
    3：广告展示成功
    4：广告展示失败
    5：广告开始
    6：广告点击
    7：广告关闭
    8：广告完成
    9：广告错误
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun reportEventPoint(
        accType: Int, adId: String, adType: String,
        buttonId: String = "", extra: String = ""
    ) {
        val json = JSONObject()
        json.put("button_id", buttonId)
        json.put("ad_type", adType)
        json.put("action_id", adId)
        json.put("action_type", accType)
        json.put("extra", extra)

        reportEventInfo(json.toString())
    }

    /**
     * Puts the current millisecond timestamp and a hyphen before a random UUID, so each value also
     * records when it was made.
     */
    fun getUUID(): String {
        return "${System.currentTimeMillis()}" + "-" + UUID.randomUUID()
    }
}
