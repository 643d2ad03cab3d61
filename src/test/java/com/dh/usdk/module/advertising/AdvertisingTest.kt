/*
 * Checks the Advertising module's add, show and check calls through the SDK's callFuncWithCallback
 * and callFunc. setUp installs a function callback that records each answer as name, status code
 * and the method_name taken from the message JSON. It then registers the billing, Evrobex and
 * AppLovin plugins as lifecycle observers before attaching the SDK and creating it on a fresh
 * activity. Results hold the callbacks in order, and revenue reporting is checked in the log.
 */
package com.dh.usdk.module.advertising

import android.app.Activity
import android.os.Looper
import com.dh.usdk.core.DhUSdk
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.plugin.applovin.ApplovinPluginImpl
import com.dh.usdk.plugin.evrobex.EvrobexPluginImpl
import com.dh.usdk.plugin.googlebilling.GooglebillingPluginImpl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class AdvertisingTest {
    private val sdk = DhUSdk.getInstance()
    private val results = mutableListOf<String>()
    /**
     * These plugin instances are shared objects that outlive a single test, which is why setUp and
     * tearDown register and unregister them.
     */
    private val plugins = listOf<LifecycleObserver>(GooglebillingPluginImpl.getInstance(), EvrobexPluginImpl.instance, ApplovinPluginImpl.instance)
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        // Keeps only the value of method_name: a message containing "method_name":"onAdLoaded" is
        // recorded as "Advertising_addAd 0 onAdLoaded".
        ListenerNotifier.getInstance().setFuncCallback { name, code, msg -> results.add("$name $code ${msg.substringAfter("\"method_name\":\"").substringBefore("\"")}") }
        sdk.attachBaseContext(RuntimeEnvironment.getApplication())
        // Unregistering before registering leaves each plugin registered once, even if an earlier
        // test did not clean up.
        plugins.forEach { LifecycleManager.getInstance().unRegisterObserver(it); LifecycleManager.getInstance().registerObserver(it) }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk.onCreate(activity)
        // Runs work the SDK queued during onCreate before any test calls into it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = plugins.forEach { LifecycleManager.getInstance().unRegisterObserver(it) }

    @Test
    fun addedAdIsLoadedThenShownWithRewardAndRevenueReport() {
        sdk.callFuncWithCallback("Advertising_addAd", """{"advertising_type":"reward","advertising_id":"unit-1"}""")
        // Adding a unit loads it right away; the load result is reported through addAd's own
        // callback.
        assertEquals(listOf("Advertising_addAd 0 onAdLoaded"), results)
        results.clear()
        sdk.callFuncWithCallback("Advertising_showAd", """{"advertising_id":"unit-1","button_id":"b1"}""")
        // Showing an ad answers three times, in the order opened, reward, closed.
        assertEquals(listOf("Advertising_showAd 0 onAdOpened", "Advertising_showAd 0 onEarnedReward", "Advertising_showAd 0 onAdClosed"), results)
        // The revenue report is found in the log tag ulog_report_event, and it must mention
        // ad_admob and USD.
        assertTrue(ShadowLog.getLogsForTag("ulog_report_event").any { it.msg.contains("ad_admob") && it.msg.contains("USD") })
    }

    @Test
    fun showBeforeLoadIsAFailureAndCheckAdReturns() {
        sdk.callFuncWithCallback("Advertising_showAd", """{"advertising_id":"unit-never-added"}""")
        // Showing a unit that was never added fails with code -1, reported under the onAdOpened
        // method.
        assertEquals(listOf("Advertising_showAd -1 onAdOpened"), results)
        // checkAd returns an empty string in this state.
        assertEquals("", sdk.callFunc("Advertising_checkAd", ""))
    }

    @Test
    fun paramsThatAreNoJsonAreSkipped() {
        // Params that are not JSON produce no callback at all, not even a failure.
        sdk.callFuncWithCallback("Advertising_addAd", "unit-1")
        assertEquals(listOf<String>(), results)
    }
}
