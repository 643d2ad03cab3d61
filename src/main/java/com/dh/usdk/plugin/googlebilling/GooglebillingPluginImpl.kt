/*
 * Adapts Google billing to the SDK's pay module. A single shared instance registers for lifecycle
 * events when created. Its init sets up and connects a GooglePayPlugin. pay turns a UOrderInfo
 * into a purchase request and maps the outcome to PayCallback. Product queries,
 * pending-transaction queries and consumption are forwarded to ExpandPlugin by numeric code. init
 * must run before pay, since pay sends nothing while payPlugin is null.
 */
package com.dh.usdk.plugin.googlebilling

import android.app.Activity
import android.text.TextUtils
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.bean.UOrderInfo
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.CodeUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.pay.internal.PayCallback
import com.dh.usdk.module.pay.internal.interfaces.module.IPayTemplate
import com.dh.usdk.plugin.googlebilling.thirdapi.ExpandPlugin
import com.dh.usdk.plugin.googlebilling.thirdapi.GooglePayPlugin
import com.dh.usdk.plugin.googlebilling.thirdapi.sendLog
import com.dh.usdk.plugin.googlebilling.thirdapi.sendWarningLog
import org.json.JSONException
import org.json.JSONObject

class GooglebillingPluginImpl : LifecycleObserver(), IPayTemplate {

    private var expandPlugin: ExpandPlugin? = ExpandPlugin.getInstance()
    private var payPlugin: GooglePayPlugin? = null

    private var groupsProductIds: List<String>? = null
    /**
     * Set through setPluginName. Reading it earlier throws UninitializedPropertyAccessException,
     * and the log helpers in Tools read it on every call.
     */
    private lateinit var pluginName: String
    /**
     * True when no connect attempt is in flight. init clears it before connecting, and each
     * connect callback sets it back.
     */
    var isCanConnect = true

    object Holder {
        /**
         * Built once, when Holder is first touched. Its init block then registers it with
         * LifecycleManager, so any instance created also receives lifecycle events.
         */
        private val holder: GooglebillingPluginImpl = GooglebillingPluginImpl()
        fun getHolder() = holder
    }

    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    companion object {
        private val instance = Holder.getHolder()

        @JvmStatic
        fun getInstance() = instance
    }

    fun getPluginName() = pluginName

    fun getExpandPlugin(): ExpandPlugin? {
        return expandPlugin
    }

    fun setExpandPlugin(expandPlugin: ExpandPlugin?) {
        this.expandPlugin = expandPlugin
    }

    fun getPayPlugin(): GooglePayPlugin? {
        return payPlugin
    }

    fun setPayPlugin(payPlugin: GooglePayPlugin?) {
        this.payPlugin = payPlugin
    }

    fun getGroupsProductIds(): List<String>? {
        return groupsProductIds
    }

    fun setGroupsProductIds(groupsProductIds: List<String>?) {
        this.groupsProductIds = groupsProductIds
    }

    override fun init(onSuccess: () -> Unit, onFailed: (InitException) -> Unit) {
        LogUtils.d("SdkAdapter init")
        // A new GooglePayPlugin is created on each call and replaces any earlier one, even when
        // the connect below is skipped. getActivity throws if the game activity reference is
        // missing or cleared.
        payPlugin = GooglePayPlugin.init(getActivity())
        // The flag lets only one connect attempt run at a time; a second init while connecting
        // skips connect and reports onSuccess at once, as every connect result does.
        if (isCanConnect) {
            isCanConnect = false
            payPlugin?.connect(object : GooglePayPlugin.GoogleConnectInterf {
                override fun success() {
                    isCanConnect = true
                    onSuccess()
                }

                override fun failed(msg: String) {
                    isCanConnect = true
                    onSuccess()
                }
            })
        } else {
            onSuccess()
        }
    }

    private fun getActivity(): Activity {
        return UsdkInfoManager.getInstance().gameActivity?.get()!!
    }

    fun queryProductDetails(params: HashMap<String, Any>) {
        try {
            LogUtils.d("queryProductDetails$params")
            val productListObj = params["products"]
            // A missing key and a null value both give null here. Any other value, such as a list,
            // is forwarded as its toString text.
            val productList = productListObj?.toString()
            if (productList == null) {
                expandPlugin?.queryOrderDetailsFailed("query product failed,product list is null")
                "query product failed,product list is null".sendLog()
                return
            }
            expandPlugin?.callFunctionWithCallback(
                101,
                productList
            )
        } catch (e: JSONException) {
            LogUtils.e("json error", e)
        }
    }

    fun queryUncompleteTransaction(params: HashMap<String, Any>) {
        // params is not read; an empty string is passed as the argument.
        expandPlugin?.callFunctionWithCallback(
            102,
            ""
        )
    }

    fun consumeProduct(params: HashMap<String, Any>) {
        // The whole params map is converted to JSON and forwarded unchanged.
        val jsonObject = CodeUtils.map2JsonSafety(params)
        expandPlugin?.callFunctionWithCallback(
            103,
            jsonObject
        )
    }

    override fun pay(orderInfo: UOrderInfo) {
        LogUtils.d("PayAdapter pay ")


        // Pay type 2 is sent as a subscription; every other value is sent as a one-time in-app
        // product. Only this order's "oldProductIds" are sent as the products it replaces.
        groupsProductIds = null
        // Cleared first so that replaced-product ids from an earlier order never reach this
        // request. For example, an in-app order placed after a subscription upgrade sends null.
        val payType = when(orderInfo.getPayType()){
            2 -> {
                // Subscription upgrades carry the product ids being replaced
                val platformInfo = orderInfo.getPlatformInfo()
                if (platformInfo != null && platformInfo.isNotEmpty()) {
                    try {
                        // If platformInfo is not valid JSON, or oldProductIds is not an array, the
                        // catch leaves groupsProductIds null and the order still goes out as a
                        // subscription. For example, {"oldProductIds":["a","b"]} gives the list
                        // ["a","b"].
                        val jsonObject = JSONObject(platformInfo)
                        if (jsonObject.has("oldProductIds")) {
                            val jsonArray = jsonObject.getJSONArray("oldProductIds")
                            val productIds = ArrayList<String>()
                            // The list is stored before it is filled.
                            groupsProductIds = productIds
                            for (i in 0 until jsonArray.length()) {
                                productIds.add(jsonArray.get(i).toString())
                            }
                        }
                    } catch (e: JSONException) {
                    }
                }
                "subs"
            }
            else -> "inapp"
        }

        "start pay , orderId is  ${orderInfo.getOrderId()}".sendLog()
        val orderId: String = orderInfo.getOrderId()
        val productId: String = orderInfo.getProductId()
        // Read from the role info at pay time. A missing key or empty text fails the order through
        // PayCallback before any request is made.
        val accountId =  UsdkInfoManager.getInstance().roleInfo["accountId"]?.toString()
        if (TextUtils.isEmpty(accountId)) {
            LogUtils.e("account id is null")
            PayCallback.payFailed("account id is null")
            return
        }

        // If init has not set payPlugin, this call is skipped and no PayCallback result is sent.
        payPlugin?.pay(orderId, productId, groupsProductIds, accountId, object : GooglePayPlugin.GooglePayResultInterf {
            override fun success(value: String) {
                // A success payload that is not JSON is reported as an empty object, without the
                // thirdPlat tag.
                val resultJson = try {
                    val result = JSONObject(value)
                    //添加平台标识
                    result.putOpt("thirdPlat", "google_play")
                    result
                } catch (e: JSONException) {
                    JSONObject()
                }

                PayCallback.paySuccess(resultJson.toString())
            }

            override fun cancel() {
                PayCallback.payCancel()
            }

            override fun failed(msg: String) {
                PayCallback.payFailed(msg)
                "orderId:$orderId errMsg:$msg".sendWarningLog("204")
            }
        },payType)
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    override fun onDestroy() {
        // The base class runs first, then the billing plugin is released.
        super.onDestroy()
        payPlugin?.onDestroy()
    }

    override fun getChannelVersion(): String {
        return "5.0.0"
    }

    override fun getPluginVersion(): String {
        return "1.1.10"
    }

    override val gameLifecyclePriority: Int get() {
        return 1000
    }

}
