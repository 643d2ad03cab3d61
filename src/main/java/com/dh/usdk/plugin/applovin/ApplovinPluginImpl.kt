/*
 * Bridges AppLovin MAX rewarded ads into the SDK's advertising template. Requests arrive as JSON
 * strings and become MaxRewardedAd objects cached by ad unit id. MAX listener callbacks are turned
 * back into AdCallback events that carry a small JSON payload. The shared instance registers for
 * lifecycle events when it is built, and onCreate starts the AppLovin SDK. setPluginName must run
 * before any callback, because every payload reads the lateinit pluginName.
 */
package com.dh.usdk.plugin.applovin

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.applovin.sdk.AppLovinSdkInitializationConfiguration
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.MetaDataUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.advertising.interfaces.IAdvertisingTemplate
import com.dh.usdk.module.advertising.internal.AdCallback
import com.dh.usdk.module.advertising.internal.AdEventInfo
import com.dh.usdk.module.advertising.internal.EventLogUtil
import org.json.JSONObject

class ApplovinPluginImpl : LifecycleObserver(), IAdvertisingTemplate, MaxRewardedAdListener {
    private lateinit var pluginName: String
    /**
     * Keyed by ad unit id. Adding the same id again replaces the earlier ad, and an entry leaves
     * the map once it is shown or fails to load.
     */
    private var rewardedAdMap: MutableMap<String, MaxRewardedAd> = linkedMapOf()
    /**
     * Starts false, so the first debug checkAd opens the mediation debugger and later calls
     * alternate between the two debuggers.
     */
    private var debuggerChange = false
    private var retryAttempt = 0.0

    init {
        // Registering here means the object gets lifecycle callbacks such as onCreate from the
        // moment the shared instance exists.
        LifecycleManager.getInstance().registerObserver(this)
    }

    fun getPluginName(): String = pluginName

    override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
        super.init(success, failed)
    }

    override fun onCreate(activity: Activity) {
        super.onCreate(activity)
        if (LogUtils.isDebug()) {
            AppLovinSdk.getInstance(activity).settings.setVerboseLogging(true)
        }
        // The SDK key comes from the "APPLOVIN_SDK_KEY" metadata entry, and "max" selects MAX
        // mediation.
        val initConfig: AppLovinSdkInitializationConfiguration =
            AppLovinSdkInitializationConfiguration.builder(
                MetaDataUtils.getValue(activity, "APPLOVIN_SDK_KEY"), activity
            )
                .setMediationProvider("max")
                .build()
        // The completion callback only logs, so no success or failure is passed on to callers.
        AppLovinSdk.getInstance(activity)
            .initialize(
                initConfig
            ) { sdkConfig: AppLovinSdkConfiguration ->
                LogUtils.d("AppLovinSdk initialize succeed,sdkConfig: $sdkConfig")
            }
    }


    override fun addAd(params: String) {
        LogUtils.d("ApplovinPluginImpl:addAd")
        val json = JSONObject(params)
        // 判断实例化广告是哪种类型的广告,拿到对应的实例对象
        if (json.optString("advertising_type") == "reward") {
            val adId = json.optString("advertising_id")
            // 事件上报
            reportEventPoint(1, adId)
            val rewardedAd = MaxRewardedAd.getInstance(adId, UsdkInfoManager.getInstance().activity)
            // Every cached ad shares this listener, so the callbacks below tell ads apart only by
            // adUnitId.
            rewardedAd.setListener(this)
            rewardedAd.loadAd()
            rewardedAdMap[adId] = rewardedAd
        }
    }


    override fun showAd(params: String) {
        val json = JSONObject(params)
        val adId = json.optString("advertising_id")
        val buttonId = json.optString("button_id")
        // Event 4 is reported on every show request, whether or not an ad is ready.
        reportEventPoint(4, adId, buttonId)
        // 如果缓存有, 直接播放
        if (rewardedAdMap[adId]?.isReady == true) {
            rewardedAdMap[adId]?.showAd(adId, UsdkInfoManager.getInstance().activity)
            // Removed after showing, so a second showAd for the same id reports "ad is not ready"
            // until addAd loads it again.
            rewardedAdMap.remove(adId)
        } else {
            // Covers both an ad still loading and an id never added, and reports a failed open
            // with status -1.
            AdCallback.onAdOpened(getReWardBackGson(adId).put("err_msg", "ad is not ready"), -1)
        }
    }

    override fun checkAd(params: String) {
        // The debuggers can only be reached in debug logging mode; in other builds the call does
        // nothing.
        if (LogUtils.isDebug()) {
            if (debuggerChange) { //如果为true，跳入创意调试器，否则中介调试器
                debuggerChange = false
                AppLovinSdk.getInstance(UsdkInfoManager.getInstance().activity).showCreativeDebugger()
            } else {
                debuggerChange = true
                AppLovinSdk.getInstance(UsdkInfoManager.getInstance().activity).showMediationDebugger()
            }
        }
    }


    override fun deleteAd(params: String) {
    }

    override fun hideAd(params: String) {
    }

    override fun setPluginName(pluginName: String) {
        this.pluginName = pluginName
    }

    /**
     * 回调函数 ------------------------------------------------------------------------------------------------------------------------
     */
    override fun onAdLoaded(ad: MaxAd) {
        // Status 0 marks a successful load; onAdLoadFailed uses the same callback with -1.
        AdCallback.onAdLoaded(getReWardBackGson(ad.adUnitId ?: ""), 0)
        // Reset retry attempt
        retryAttempt = 0.0
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // A null unit id falls back to "" so that a payload is still built.
        AdCallback.onAdOpened(getReWardBackGson(ad.adUnitId ?: ""))
    }

    override fun onAdHidden(ad: MaxAd) {
        AdCallback.onAdClosed(getReWardBackGson(ad.adUnitId ?: ""))
    }

    override fun onAdClicked(ad: MaxAd) {
        AdCallback.onAdClicked(getReWardBackGson(ad.adUnitId ?: ""))
    }

    override fun onAdLoadFailed(unitId: String, error: MaxError) {
        val backGson = getReWardBackGson(unitId)
        backGson.put("err_msg", "code:" + error.code + ": " + error.message)
        // Dropping the failed ad makes a later showAd report "not ready" instead of using an ad
        // with nothing loaded.
        rewardedAdMap.remove(unitId)
        AdCallback.onAdLoaded(backGson, -1)
    }

    /**
     * A display failure is reported as a failed open (-1), with err_msg added.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        val backGson = getReWardBackGson(ad.adUnitId ?: "")
        backGson.put("err_msg", "code:" + error.code + ": " + error.message)
        AdCallback.onAdOpened(backGson, -1)
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // A reward sends both the reward callback and a revenue report built from the same MaxAd.
        AdCallback.onEarnedReward(getReWardBackGson(ad.adUnitId ?: ""))
        val adEventInfo = AdEventInfo()
        // Revenue is passed as it comes and is not scaled to micros. MAX revenue is in USD.
        adEventInfo.valueMicros = ad.revenue.toFloat()
        adEventInfo.currencyCode = "USD"
        adEventInfo.precision = ad.revenuePrecision
        adEventInfo.adUnitId = ad.adUnitId
        adEventInfo.adSourceName = ad.networkName
        adEventInfo.adSourceId = ad.networkPlacement
        adEventInfo.adSourceInstanceName = "${ad.dspName}"
        adEventInfo.adSourceInstanceId = "${ad.dspId}"
        // Every revenue report from this class is tagged "ad_applovin".
        EventLogUtil.reportRevenueInfo(adEventInfo, "ad_applovin")
    }

    /**
     * 私有方法 ------------------------------------------------------------------------------------------------------------------------
     */
    private fun getReWardBackGson(adId: String): JSONObject {
        // For id "abc" this builds
        // {"advertising_type":"reward","advertising_name":pluginName,"advertising_id":"abc"}, a
        // fresh object on each call, so callers can add err_msg safely.
        val adGson = JSONObject()
        adGson.put("advertising_type", "reward")
        adGson.put("advertising_name", pluginName)
        adGson.put("advertising_id", adId)
        return adGson
    }

    /**
     * 事件上报
     */
    private fun reportEventPoint(
        accType: Int,
        adId: String, buttonId: String = ""
    ) {
        // The network label is always "Applovin"; buttonId defaults to "" for load events, which
        // have no button.
        EventLogUtil.reportEventPoint(accType, adId, "Applovin", buttonId)
    }

    override fun getPluginVersion(): String {
        return "1.1.0"
    }

    override fun getChannelVersion(): String {
        return "11.11.2"
    }


    /**
     * 单一例设计模式
     */
    companion object {
        @JvmStatic
        val instance: ApplovinPluginImpl = Holder.holder
    }

    private object Holder {
        val holder = ApplovinPluginImpl()
    }
}
