package com.dh.usdk.plugin.evrobex

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

import com.evrobex.sdk.billing.EvrobexBillingClient
import com.evrobex.sdk.billing.BillingFlowParams
import com.evrobex.sdk.billing.Purchase
import com.evrobex.sdk.billing.PurchasesUpdatedListener
import com.evrobex.sdk.billing.ResponseCode
import com.evrobex.sdk.billing.SkuDetailsParams
import com.evrobex.sdk.billing.helpers.CatapultBillingEvroBexFactory
import com.evrobex.sdk.billing.listeners.EvroBexBillingStateListener
import com.evrobex.sdk.billing.listeners.ConsumeResponseListener
import com.evrobex.sdk.billing.listeners.SkuDetailsResponseListener
import com.evrobex.sdk.billing.types.SkuType
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.bean.UOrderInfo
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.ulibrary.common.view.LoadingHelper
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.pay.internal.PayCallback
import com.dh.usdk.module.pay.internal.interfaces.module.IPayTemplate
import com.dh.usdk.module.pay.internal.utils.PayHelper

import java.util.HashMap
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * Pay plugin that first prepays the order on the server, then looks up the product's sku and
 * launches the billing flow. It has the server verify each returned purchase, consumes only the
 * verified ones and reports the result through PayCallback.
 */
class EvrobexPluginImpl : LifecycleObserver(), IPayTemplate {

    /**
     * Set through setPluginName; because it is lateinit, calling getPluginName before that throws.
     */
    private lateinit var pluginName:String
    /**
     * Built in init; every later billing call (sku query, purchase, consume, purchase query)
     * assumes init has already run.
     */
    private lateinit var cab: EvrobexBillingClient
    /**
     * Channel identifier passed to every PayHelper prepay and verification call.
     */
    val platName="catappult_v2"
    /**
     * Order id that the delayed check in onResume verifies; pay sets it and each verified purchase
     * overwrites it.
     */
    private var mOrderId="";
    private var mProductId="";
    /**
     * isPaying and openPay are set in launchOsp, and onResume reads and resets them.
     */
    private var isPaying=false
    private var openPay=false

    /**
     * Receives purchase results from the billing flow: on OK every purchase in the list goes to
     * server verification, and any other code fails the payment with that code in the message.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { responseCode, purchases ->
        LogUtils.d("responseCode: $responseCode, purchases:")
        LogUtils.d(purchases.toString())
        if (responseCode == ResponseCode.OK.value) {
            checkOrder(purchases)
        } else {
            PayCallback.payFailed("response code:$responseCode")
        }
    }

    /**
     * For each purchase, sends its token and sku to the server, with its developer payload as the
     * order id. Only a successful reply leads to consuming the token, so a purchase the server
     * rejects stays unconsumed.
     */
    private fun checkOrder(purchases:List<Purchase>) {
        purchases.forEach {
            // String concatenation turns the token into text; a null token becomes the text
            // "null".
            val token = "" + it.token
            val map = HashMap<String, String>()
            map["third_receipt"] = token
            map["store_id"]=it.sku
            PayHelper.checkPayResult(platName, it.developerPayload, map, { data ->
                if(null==data){
                    PayCallback.payFailed("")
                    return@checkPayResult
                }
                if(data.isSuccessful){
                    // These fields are shared by every purchase in the loop, so each consume
                    // result is reported with the order and product of its own purchase instead.
                    mOrderId=it.developerPayload
                    mProductId=it.sku
                    cab.consumeAsync(token, consumeResponseListener(it.developerPayload, it.sku))
                }else{
                    PayCallback.payFailed()
                }
            })
        }

    }

    /**
     * Builds a consume listener bound to one purchase's order and product. The success JSON, for
     * example {"orderId":"A1","productId":"gem_10"}, names that purchase and not whichever one
     * last set the shared fields.
     */
    private fun consumeResponseListener(orderId: String, productId: String) =
        ConsumeResponseListener { result, purchaseToken ->
            LogUtils.d("Consumption finished. Purchase: $purchaseToken, result: $result")
            if (result == ResponseCode.OK.value) {
                LogUtils.d("Consumption successful. Provisioning.")
                val jsonObj = JSONObject()
                jsonObj.put("orderId", orderId)
                jsonObj.put("productId", productId)
                val str = jsonObj.toString()
                PayCallback.paySuccess(str)
            } else {
                PayCallback.payFailed(
                    "Error while consuming token: $purchaseToken"
                )
            }
            LogUtils.d("End consumption flow.")
        }

    /**
     * Only logs the setup outcome; readiness is checked later through cab.isReady in
     * startPurchase.
     */
    private val evroBexBillingStateListener = object : EvroBexBillingStateListener {
        override fun onBillingSetupFinished(responseCode: Int) {
            if (responseCode == ResponseCode.OK.value) {
                LogUtils.d(" setting up in-app billing: $responseCode")
            } else {
                LogUtils.d("Problem setting up in-app billing: $responseCode")
            }
        }

        override fun onBillingServiceDisconnected() {
            LogUtils.d("Message:Disconnected")
        }
    }

    fun getPluginName():String {
        return this.pluginName
    }

    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    /**
     * Reads the public key from the activity's manifest metadata and builds the client with
     * purchasesUpdatedListener. It hands success to super.init right after starting the
     * connection, without waiting for the setup callback.
     */
    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        val evrobexKey = MetaDataUtils.getValue(
            UsdkInfoManager.getInstance().activity,
            "APTOIDE_PUBLIC_KEY"
        )
        cab = CatapultBillingEvroBexFactory.BuildEvrobexBilling(
            UsdkInfoManager.getInstance().activity,
            evrobexKey, purchasesUpdatedListener
        )
        cab.startConnection(evroBexBillingStateListener)
        super.init(success, failed)
    }

    /**
     * Entering the game runs verification again for purchases the billing client still reports, so
     * ones left unconsumed get another chance to be verified and consumed.
     */
    override fun enterGame(roleInfo: Map<String, Any>) {
        super.enterGame(roleInfo)
        checkPendingConsumables()
    }

    /**
     * Two stages: the server prepay, sent with the product name and description, must succeed
     * before the store purchase starts. Both a failed reply and a request error end the flow with
     * payFailed.
     */
    override fun pay(orderInfo: UOrderInfo) {

        LogUtils.d("pay start,orderInfo=$orderInfo")

        mOrderId=orderInfo.orderId
        PayHelper.prepay(platName,orderInfo.orderId,
            hashMapOf("product_name" to orderInfo.productName, "product_desc" to orderInfo.productDesc),
            object : IHttpCallback<EvroBexPayEntity> {
            override fun onSuccess(data:  EvroBexPayEntity) {

                if (!data.isSuccessful) {
                    PayCallback.payFailed(msg = "osp prepay failed " + data)
                }else{
                    startPay(orderInfo)
                }

            }

            override fun onFailed(apiException: ApiException) {
                PayCallback.payFailed(msg = "osp pay failed " + apiException)
            }
        })
    }

    /**
     * Queries details for the single product id as an in-app item; the purchase itself starts
     * inside the callback, once the details arrive.
     */
    private fun startPay(orderInfo:UOrderInfo){

        val skuDetailsResponseListener = SkuDetailsResponseListener { responseCode, skuDetailsList ->
            LogUtils.d("Received skus $responseCode $skuDetailsList")
            // An empty list starts no purchase and is reported as a failure.
            // Each returned sku starts its own purchase flow.
            if (skuDetailsList.isEmpty()) PayCallback.payFailed("no sku")
            skuDetailsList.forEach {
                LogUtils.d("sku details: $it")
                startPurchase(it.sku,orderInfo.orderId)
            }
        }
        val skuList = ArrayList<String>()
        skuList.add(orderInfo.productId)
        val params = SkuDetailsParams()
        params.itemType = SkuType.inapp.toString()
        params.moreItemSkus = skuList

        cab.querySkuDetailsAsync(params, skuDetailsResponseListener)
    }

    /**
     * If the client is not ready, the payment fails at once and a reconnect starts, so the user
     * must pay again after it connects. The order id goes in as developer payload, which
     * checkOrder later sends back to the server.
     */
    private fun startPurchase(sku:String,orderId:String) {

        if (!cab.isReady) {
            LogUtils.d( "Billing service is not ready yet to make purchases.")
            PayCallback.payFailed("")
            cab.startConnection(evroBexBillingStateListener)
        } else {
            LogUtils.d("Launching purchase flow.")
            val billingFlowParams = BillingFlowParams(
                sku, SkuType.inapp.toString(), null, orderId,"BDS"
            )
            // The activity is read on the calling thread before the work moves to a background
            // dispatcher.
            val activityRef = UsdkInfoManager.getInstance().activity
            // The flow is launched off the main thread. Only a non-OK launch code is reported
            // here, back on the main thread; the final result arrives through
            // purchasesUpdatedListener.
            GlobalScope.launch(Dispatchers.Default) {
                val responseCode = cab.launchBillingFlow(activityRef, billingFlowParams)
                GlobalScope.launch(Dispatchers.Main) {
                    if (responseCode != ResponseCode.OK.value) {
                        PayCallback.payFailed("Error purchasing with response code : $responseCode")
                    }
                }
            }
        }
    }

    /**
     * Runs on a background dispatcher, so checkOrder and its server requests start from that
     * thread rather than the main one.
     */
    private fun checkPendingConsumables() {
        GlobalScope.launch(Dispatchers.Default) {
            val queryPurchasesResult = cab.queryPurchases(SkuType.inapp.toString())
            val purchasesList = queryPurchasesResult.purchases
            checkOrder(purchasesList)
        }
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    private fun launchOsp(activity: Activity,payEntity:EvroBexPayEntity){
        try {
            isPaying=true
            val ospUrl=payEntity.payUrl
            LogUtils.d("ospUrl=${ospUrl}")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data=Uri.parse(ospUrl)
            if (isEvroBexWalletInstalled(activity)){
                openPay=true
                LoadingHelper.show(activity)
                intent.setPackage("com.evrobex.wallet")
            }
            activity.startActivityForResult(intent, 10003)
        }catch (e:Exception){
            e.printStackTrace()
        }
    }

    /**
     * Returns true only when some activity resolves a plain view intent and the wallet package is
     * installed; a missing package surfaces as NameNotFoundException and yields false.
     */
    private fun isEvroBexWalletInstalled(mActivity: Activity): Boolean {
        val packages: PackageManager = mActivity.applicationContext.packageManager
        val intent = Intent(Intent.ACTION_VIEW)
        val defaultApp = intent.resolveActivity(packages)
        return if (defaultApp == null) {
            false
        } else try {
            packages.getPackageInfo("com.evrobex.wallet", PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Only logs and forwards to the base class; this plugin does not act on the request code
     * itself.
     */
    override fun onActivityResult( requestCode:Int,  resultCode:Int,  data:Intent?) {
        LogUtils.d("Evrobex onActivityResult:requestCode=$requestCode,resultCode=$resultCode")
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        LogUtils.d("Evrobex onPause")
        super.onPause()
    }

    /**
     * Acts only when isPaying is set. It schedules a server check of mOrderId on a timer thread
     * two seconds later, hides the loading view, and clears both flags so a later resume does
     * nothing.
     */
    override fun onResume() {
        LogUtils.d("Evrobex onResume")
        if(isPaying){
            Timer().schedule(object :TimerTask(){
                override fun run() {
                    PayHelper.checkPayResult(platName,mOrderId,autoCallback=true)
                }
            },2000)
            if(!openPay){
                LogUtils.d("evroBex wallet not installed")
            }
            LoadingHelper.hide()
            openPay=false
            isPaying=false
        }
        super.onResume()
    }

    override fun getChannelVersion(): String = "0.9.0.4"

    override fun getPluginVersion(): String = "1.4.1"

    /**
     * The single instance is created when Holder is first loaded; its init block registers it with
     * LifecycleManager, which is how it receives onResume and onActivityResult.
     */
    companion object {
        @JvmStatic
        val instance = Holder.holder
    }

    object Holder {
        val holder = EvrobexPluginImpl()
    }
}
