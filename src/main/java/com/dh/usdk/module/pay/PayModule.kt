/*
 * Routes pay requests from the SDK core to a pay plugin loaded at run time, through one shared
 * PayModule instance. uploadPlugin must run first to set payTemplate; until then callFunc returns
 * an empty string and callFuncWithCallback answers with a failure. A "pay" call parses the order
 * JSON into a UOrderInfo, stores it in currentPayInfo, logs report events and hands the order to
 * the plugin. PayCallback later reads currentPayInfo to build the result sent to listeners. Other
 * function names are forwarded to the plugin by reflection, with their params turned into a map.
 */
package com.dh.usdk.module.pay

import android.text.TextUtils
import com.dh.ulibrary.bean.UOrderInfo
import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.module.pay.internal.PayCallback
import com.dh.usdk.module.pay.internal.interfaces.module.IPayTemplate
import com.dh.usdk.module.pay.internal.utils.PayReportActionType
import com.dh.usdk.module.pay.internal.utils.ULogUtils
import org.json.JSONException
import org.json.JSONObject

class PayModule : BaseModule() {
    companion object {
        const val MODULE_NAME = "module_pay"
        /**
         * Taken from the nested Holder object, so every access to instance returns the same
         * PayModule.
         */
        private val holder = Holder.holder

        /**
         * 获取单例对象
         * @return PayModule
         */
        @JvmStatic
        val instance: PayModule
            get() = holder
    }

    /**
     * Set only by uploadPlugin; null means no pay plugin is loaded.
     */
    var payTemplate: IPayTemplate? = null

    override fun uploadPlugin(pluginName: String, pluginId: String) {
        // A null result from the loader keeps any template loaded earlier, while a non-null object
        // that does not implement IPayTemplate makes the cast below throw ClassCastException.
        val template: Any? = UsdkClassLoader.invokePlugin(pluginName)
        if (template != null) {
            payTemplate = template as IPayTemplate?
            payTemplate?.setPluginName(pluginName)
        }
    }

    override fun callInternalFuncName(funcName: String, params: String): String {
        return ""
    }

    override fun callInternalFuncNameWithCallback(
            funcName: String, params: String, callback: IInternalCallback?
    ) {
        //nothing
    }

    override fun callFunc(funcName: String?, params: String?): String? {
        if (null != payTemplate && null != funcName) {
            var paraMap: Map<String, Any?>? = hashMapOf()
            if (params != null) {
                paraMap = CodeUtils.json2MapSafety(params)
            }
            // Params that are null, not a JSON object or an empty object end up as one entry: for
            // example "abc" becomes {"params"="abc"}, "{}" becomes {"params"="{}"} and null
            // becomes {"params"=null}.
            if (paraMap == null || paraMap.isEmpty()) {
                paraMap = hashMapOf("params" to params)
            }
            // The plugin method is looked up by name and its result cast to String?, so a null
            // return passes through as null, which the beforeCheck branch tests for.
            return UsdkClassLoader.invokeFuncByObj(payTemplate!!, funcName, paraMap) as String?
        }
        return ""
    }

    override fun callFuncWithCallback(funcName: String?, params: String?) {
        // Without a plugin, the failure is reported with code -100 under the full function name,
        // or just "<Module>_" when funcName is null.
        if (null == payTemplate) {
            PayCallback.funcFinished(
                    funcName ?: "", -100, "do not find plugin pay"
            )
        } else {
            if ("pay" == funcName) {
                if (TextUtils.isEmpty(params)) {
                    // A fresh UOrderInfo replaces the previous order, so the failure message does
                    // not carry that order's ids.
                    currentPayInfo = UOrderInfo()
                    PayCallback.payFailed("params is empty")
                    return
                }
                val uOrderInfo = createOrderInfo(params!!)
                // Stored before any answer, since PayCallback reads orderId and productId from
                // here when building results, so a rejected order reports its own ids.
                currentPayInfo = uOrderInfo
                ULogUtils.paySuccessReport(PayReportActionType.START_USDK_PAY, uOrderInfo.orderId,
                        "", uOrderInfo.productId)
                if (uOrderInfo.paramsError()) {
                    PayCallback.payFailed("params error,do not contain order id or product id")
                    return
                }
                ULogUtils.paySuccessReport(PayReportActionType.START_THIRD_PAY,
                        uOrderInfo.orderId, "", uOrderInfo.productId)
                payTemplate?.pay(uOrderInfo)
            } else if ("beforeCheck" == funcName) {
                // When the plugin returns null, success is reported here with code 0; a non-null
                // result sends no callback from this module.
                val needPlugin: Any? = callFunc(funcName, params)
                if (needPlugin == null) {
                    PayCallback.funcFinished("beforeCheck", 0,
                            "do not container check , return true")
                }
            } else {
                callFunc(funcName, params)
            }
        }
    }

    /**
     * Missing keys read as empty strings and a missing product_type as 0; text that is not valid
     * JSON is logged and leaves the new UOrderInfo at its defaults.
     */
    private fun createOrderInfo(info: String): UOrderInfo {
        val uOrderInfo = UOrderInfo()
        try {
            val jsonObject = JSONObject(info)
            uOrderInfo.productId = jsonObject.optString("store_product_id")
            uOrderInfo.payType = jsonObject.optInt("product_type")
            uOrderInfo.amount = jsonObject.optString("price")
            uOrderInfo.orderId = jsonObject.optString("order_id")
            uOrderInfo.platformInfo = jsonObject.optString("platform_info")
            uOrderInfo.ext = jsonObject.optString("payload")
            uOrderInfo.productName = jsonObject.optString("product_name")
            uOrderInfo.productDesc = jsonObject.optString("product_desc")
            uOrderInfo.notifyUrl = jsonObject.optString("notify_url")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        return uOrderInfo
    }

    private object Holder {
        val holder = PayModule()
    }

    /**
     * Holds the last order passed to pay and is shared with PayCallback, which reads its orderId
     * and productId for every pay result.
     */
    var currentPayInfo: UOrderInfo? = null
}
