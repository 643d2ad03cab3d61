/*
 * Turns results of pay-module functions into listener notifications and report events.
 * funcFinished prefixes the function name with the pay module's name before notifying
 * ListenerNotifier. paySuccess, payFailed and payCancel go through it under "pay" with codes 0, -1
 * and 1. Their message is a JSON object built by createPayResultMsg from the caller's text plus
 * the ids in PayModule.currentPayInfo, so that field must describe the current order. When a
 * UOrderInfo is passed, the outcome is also sent to the Event module for upload.
 */
package com.dh.usdk.module.pay.internal

import com.dh.ulibrary.bean.UOrderInfo
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.pay.PayModule
import com.dh.usdk.module.pay.internal.utils.PayReportActionType
import com.dh.usdk.module.pay.internal.utils.ULogUtils
import com.dh.usdk.support.ugson.Gson
import org.json.JSONObject

object PayCallback {
    
    /**
     * Asks the Event module's eventDataUpLoad to forward the outcome to three named event plugins
     * with type 201.
     */
    private fun payFinishUpLoad(payEvent: String, orderInfo: String) {
        // The event value is inserted without quotes, so it must already be a JSON value.
        USdkSurface.getInstance().callInternalFuncName("Event", 
                "eventDataUpLoad",
                "{\"plugins\":[\"event_toutiao\",\"gdt\",\"kuaishou\"],\"type\":\"201\", \"event_key\":\"$payEvent\",\"event_value\":$orderInfo}")
    }

    @JvmStatic
    fun funcFinished(funcName: String, code: Int, msg: String) {
        ListenerNotifier.getInstance().funcFinished(getFullFuncName(funcName), code, msg)
    }

    private fun payCallbackInternal(code: Int, msg: String) {
        funcFinished("pay", code, msg)
    }

    private fun getFullFuncName(funcName: String): String? {
        return UsdkClassLoader.getFullFuncNameByModuleName(funcName, PayModule.instance.moduleName)
    }

    @JvmOverloads
    fun paySuccess(msg: String = "", orderInfo: UOrderInfo? = null) {
        if (orderInfo != null) {
            PayCallback.payFinishUpLoad("paySuccess",orderInfo.toString())
        }
        payCallbackInternal(0, createPayResultMsg(msg, 0))
    }

    @JvmOverloads
    fun payFailed(msg: String = "", orderInfo: UOrderInfo? = null) {
        if (orderInfo != null) {
            PayCallback.payFinishUpLoad("payFailed",orderInfo.toString())
        }
        payCallbackInternal(-1, createPayResultMsg(msg, -1))
    }

    @JvmOverloads
    fun payCancel(msg: String = "", orderInfo: UOrderInfo? = null) {
        if (orderInfo != null) {
            PayCallback.payFinishUpLoad("payCancel",orderInfo.toString())
        }
        payCallbackInternal(1, createPayResultMsg(msg, 1))
    }

    /**
     * The current order's ids go in first, then every key of msg overwrites them when msg is a
     * JSON object; otherwise the raw text goes under "msg". For example "timeout" gives {orderId,
     * productId, msg="timeout"}, while {"orderId":"T1"} replaces orderId with T1.
     */
    private fun createPayResultMsg(msg: String, payStateCode: Int): String {
        val map = HashMap<String, Any?>()
        try {
            map["orderId"] = PayModule.instance.currentPayInfo?.orderId
            map["productId"] = PayModule.instance.currentPayInfo?.productId
            val jsonObject = JSONObject(msg)
            val keys = jsonObject.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                map[key] = jsonObject.opt(key)
            }
        } catch (e: Exception) {
            map["msg"] = msg
        }

        when (payStateCode) {
            0 -> {
                // The third-party order id comes from msg's own orderId key and stays empty when
                // msg is not JSON.
                var orderId = ""
                try {
                    orderId = JSONObject(msg).optString("orderId")
                } catch (e: Exception) {
                }
                ULogUtils.paySuccessReport(PayReportActionType.THIRD_PAY_RESULT, PayModule.instance.currentPayInfo?.orderId?: "",
                        orderId, PayModule.instance.currentPayInfo?.productId?: "")
            }
            -1 -> ULogUtils.payFailedReport(PayReportActionType.THIRD_PAY_RESULT, "支付失败：$msg",
                    PayModule.instance.currentPayInfo?.orderId?: "", "", PayModule.instance.currentPayInfo?.productId?: "")
            1 -> ULogUtils.payFailedReport(PayReportActionType.THIRD_PAY_RESULT, "支付取消：$msg",
                    PayModule.instance.currentPayInfo?.orderId?: "", "", PayModule.instance.currentPayInfo?.productId?: "")
        }
        return Gson().toJson(map)
    }
}
