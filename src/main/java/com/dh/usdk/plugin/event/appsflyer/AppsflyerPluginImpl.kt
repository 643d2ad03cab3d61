/*
 * Bridges the SDK's event module to AppsFlyer. init sets GDPR consent, starts AppsFlyer, stores
 * its UID in ParameterManager and logs an app-open event through eventDataUpLoad. Each
 * eventDataUpLoad call parses a JSON string into scratch fields. It sends only types 201 and 204
 * to AppsFlyer, with params turned into a map, and then resets the fields. setPluginName must be
 * called before init, because init's sendLog reads the lateinit plugin name. The single instance
 * comes from Holder and registers with LifecycleManager when it is built.
 */
package com.dh.usdk.plugin.event.appsflyer

import android.app.Activity
import com.appsflyer.AppsFlyerConsent
import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.event.internal.interfaces.module.IEventTemplate
import com.dh.usdk.module.event.internal.utils.ULogUtils
import org.json.JSONException
import org.json.JSONObject

class AppsflyerPluginImpl : LifecycleObserver(), IEventTemplate {
    companion object {
        @JvmStatic
         val instance = Holder.holder
    }

    object Holder {
        val holder = AppsflyerPluginImpl()
    }
    /**
     * This is lateinit, so getPluginName, and with it sendLog, throws until setPluginName has run.
     */
    private lateinit var pluginName: String
    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    fun getPluginName(): String {
        return pluginName
    }

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        val afDevKey = MetaDataUtils.getValue(UsdkInfoManager.getInstance().activity, "appflyer_key")
        LogUtils.d("appflyer_key $afDevKey")
        // Every callback only logs; the attribution data is not stored or passed on.
        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                for (attr in conversionData.keys) {
                    LogUtils.d("appsflyerLog attribute: $attr = ${conversionData[attr]}")
                }
            }

            override fun onConversionDataFail(errorMessage:String) {

                LogUtils.d("appsflyerLog error getting conversion data: $errorMessage")
            }

            override fun onAppOpenAttribution(attributionData:Map<String,String>) {

                for (attr in attributionData.keys) {
                    LogUtils.d("appsflyerLog attribute: $attr = ${attributionData[attr]}")
                }
            }

            override fun onAttributionFailure(errorMessage:String) {
                LogUtils.d("appsflyerLog error onAttributionFailure : $errorMessage")
            }


        }

        val context = UsdkInfoManager.getInstance().activity

        // 设置GDPR用户同意的值
        val consentData = AppsFlyerConsent.forGDPRUser(true, false)
        // forGDPRUser(true, false) grants consent for data usage and withholds consent for ad
        // personalization. It is applied before init and start below.
        AppsFlyerLib.getInstance().setConsentData(consentData)

        AppsFlyerLib.getInstance().init(afDevKey,conversionListener,context)
        AppsFlyerLib.getInstance().start(context)
        AppsFlyerLib.getInstance().setDebugLog(LogUtils.isDebug())
        sendLog("init appflyer isDebug is "+LogUtils.isDebug())
        setAppflyerID(context)
        // Because eventInfo is empty, nothing is parsed, and af_app_opened is logged with an empty
        // value map.
        eventDataUpLoad(204,"af_app_opened","")


        super.init(success, failed)
    }


    private fun setAppflyerID(activity: Activity?) {
        // Throws if activity is null. The UID is stored in ParameterManager under appflyer_id.
        val appFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(activity!!)
        sendLog("appFlyerId :${appFlyerId}")
        ParameterManager.putData("appflyer_id",appFlyerId)
    }

    //设置oaid
    fun setOaid(params: HashMap<String, Any>) {
        // Only a String stored under the params key is applied. Any other type, or a missing key,
        // is ignored silently.
        val value = params["params"]
        if (value != null && value is String) {
            val oaid: String = value
            val msg = "appsflyer set oaid $oaid"
            LogUtils.d(msg)
            sendLog(msg)
            AppsFlyerLib.getInstance().setOaidData(oaid)
        }
    }

    /**
     * Per-call scratch state. parsingEventData fills it and clearEventData resets it at the end of
     * every eventDataUpLoad, so values never carry over from one event to the next.
     */
    private var mAmount = 0.0
    private var mPrice = 0.0
    private var mCurrency = ""
    private var params = ""


    override fun eventDataUpLoad(eventType: Int,key: String?,eventInfo: String?){
        LogUtils.d("UDataAdapter eventDataUpLoad:$eventType")
        LogUtils.d("UDataAdapter eventDataUpLoad: key=$key eventInfo=$eventInfo")
        sendLog("UDataAdapter eventDataUpLoad: funType is ${eventType} , key is ${key} , eventInfo is ${eventInfo}")

        parsingEventData(eventInfo)

        // Types other than 201 and 204, or a null or empty key, are parsed and cleared but never
        // sent. For example, type 201 with key af_purchase and a params field holding {"a":1} logs
        // af_purchase with {a=1}.
        if ((eventType == 201 || eventType == 204) && key != null && key.isNotEmpty()) {
            LogUtils.d("UDataAdapter eventDataUpLoad:$eventType")
            val eventValue: Map<String, Any> = simpleJsonToMap(params)
            event(getActivity(), key, eventValue)
        }

        // This runs even when nothing was sent, so a skipped event leaves no values behind for the
        // next call.
        clearEventData()
    }

    private fun clearEventData() {
        params = ""
        mAmount = 0.0
        mPrice = 0.0
        mCurrency = ""
    }

    private fun event(activity: Activity, eventName: String?, eventValue: Map<String, Any>) {
        LogUtils.i("appflyer:event eventName:$eventName")
        sendLog("appflyer event name is ${eventName} , value is ${eventValue}")
        AppsFlyerLib.getInstance().logEvent(activity, eventName, eventValue)
    }


    /**
     * Copies each top-level key with its org.json value unchanged, so nested objects stay
     * JSONObject or JSONArray. Null, empty or malformed input gives an empty map; malformed input
     * also prints the JSONException.
     */
    private fun simpleJsonToMap(jsonStr: String?): Map<String,Any> {
         val map = mutableMapOf<String,Any>()
        if (jsonStr == null || jsonStr.isEmpty()) {
            return map
        }
        try {
            val jsonObject = JSONObject(jsonStr)
            val keysItr: Iterator<String> = jsonObject.keys()
            while (keysItr.hasNext()) {
                val key = keysItr.next()
                val value = jsonObject.get(key)
                map[key] = value

            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return map
    }





    /**
     * Fields missing from the JSON keep their current values, which after clearEventData are zero
     * or empty. A number that fails to parse is printed and skipped, and the other fields are
     * still read.
     */
    private fun parsingEventData(eventInfo: String?) {
        if (eventInfo == null || eventInfo.isEmpty()) {
            return
        }
        try {
            val jsonObject = JSONObject(eventInfo)
            if (jsonObject.has("amount")) {
                try {
                    mAmount = jsonObject.getString("amount").toDouble()
                } catch (ne: NumberFormatException) {
                    ne.printStackTrace()
                }
            }
            if (jsonObject.has("price")) {
                try {
                    // Price arrives in hundredths, so "199" becomes 1.99.
                    mPrice = jsonObject.getString("price").toDouble() / 100
                } catch (ne: NumberFormatException) {
                    ne.printStackTrace()
                }
            }
            if (jsonObject.has("currency")) {
                mCurrency = jsonObject.getString("currency")
            }
            if (jsonObject.has("params")) {
                // getString coerces non-string values, so params can be a JSON string or a nested
                // object. Either way it reaches simpleJsonToMap as JSON text.
                params  = jsonObject.getString("params")
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }
    private fun getActivity(): Activity {
        // Throws if gameActivity is null or its get() returns null, so sending an event needs a
        // live game activity.
        return UsdkInfoManager.getInstance().gameActivity?.get()!!
    }

    /**
     * 上报日志
     */
    fun sendLog(msg:String) {
        ULogUtils.sendLog(getPluginName(), this, msg)
    }

    override fun getPluginVersion(): String {
        return "1.4.0"
    }

    override fun getChannelVersion(): String {
        return "6.2.3"
    }
}
