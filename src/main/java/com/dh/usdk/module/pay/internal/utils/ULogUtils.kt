/*
 * Sends pay plugin logs under the "Pay" tag and warnings under "Waring_Pay" through the core
 * ULogUtils, and builds pay_report high events for ULogClient from a fixed set of fields.
 */
package com.dh.usdk.module.pay.internal.utils

import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.core.internal.interfaces.module.IPlugin
import org.json.JSONObject

object ULogUtils {
    private const val TAG: String = "Pay"
    /**
     * The spelling is kept as is, because the log side receives exactly this string.
     */
    private const val W_TAG: String = "Waring_Pay"

    @JvmStatic
    fun sendLog(pluginName: String, plugin: IPlugin, data: String?) {
        com.dh.usdk.core.internal.utils.ULogUtils.sendLog(TAG, pluginName, plugin, data)
    }

    @JvmStatic
    fun sendWarningLog(pluginName: String, plugin: IPlugin, code: String, data: String?) {
        com.dh.usdk.core.internal.utils.ULogUtils.sendWarningLog(W_TAG, pluginName, plugin, code, data)
    }

    @JvmStatic
    fun paySuccessReport(actionType: Int, orderId: String, thirdOrderId: String, productId: String) {
        // A success always reports an empty err_msg.
        payReport(actionType, true, "", orderId, thirdOrderId, productId)
    }

    @JvmStatic
    fun payFailedReport(actionType: Int, errMsg: String, orderId: String, thirdOrderId: String, productId: String) {
        payReport(actionType, false, errMsg, orderId, thirdOrderId, productId)
    }

    private fun payReport(actionType: Int, state: Boolean, errMsg: String, orderId: String, thirdOrderId: String, productId: String) {
        // For example, payFailedReport(2, "timeout", "o1", "t1", "p1") produces
        // {"action_type":2,"state":false,"err_msg":"timeout","order_id":"o1","third_order_id":"t1","product_id":"p1"}.
        val json = JSONObject().put("action_type", actionType).put("state", state).put("err_msg", errMsg)
            .put("order_id", orderId).put("third_order_id", thirdOrderId).put("product_id", productId)
        ULogClient.sendHighEvent("pay_report", CommonUtil.getUpFuncMessage(), json.toString())
    }
}
