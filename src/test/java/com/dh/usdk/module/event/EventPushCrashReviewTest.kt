/*
 * Starts the SDK with the plugins listed in its channel config, then checks that the Event, Push,
 * Bugly and Evaluate calls reach the third-party libraries. setUp attaches the SDK, re-registers
 * the five plugins as lifecycle observers, and runs appOnCreate, onCreate on a fresh activity and
 * init, in that order. initAndIdle is also reused by the permission test to show that a second
 * init makes no new request. Results are read from recording fields on the libraries' classes,
 * such as AppsFlyerLib.EVENTS, AppEventsLogger.LOGGED, ReviewManager.LAUNCHES and
 * CrashReport.startedAppId. Fields that keep values across tests are cleared, or compared against
 * their value before the call.
 */
package com.dh.usdk.module.event

import android.Manifest.permission.POST_NOTIFICATIONS
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import com.appsflyer.AppsFlyerLib
import com.dh.usdk.core.DhUSdk
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.core.internal.constant.EventInternalFuncName
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.plugin.bugly.BuglyPluginImpl
import com.dh.usdk.plugin.evaluate.google.GooglePluginImpl
import com.dh.usdk.plugin.event.appsflyer.AppsflyerPluginImpl
import com.dh.usdk.plugin.event_facebook.EventFacebookPluginImpl
import com.dh.usdk.plugin.firebase.FirebasePluginImpl
import com.dh.usdk.support.upermission.globalFragmentTag
import com.facebook.appevents.AppEventsLogger
import com.google.android.play.core.review.ReviewManager
import com.google.firebase.messaging.FirebaseMessaging
import com.tencent.bugly.crashreport.CrashReport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class EventPushCrashReviewTest {
    private val sdk = DhUSdk.getInstance()
    private val lifecycle = LifecycleManager.getInstance()
    /**
     * A getter, so the list is rebuilt from the plugins' shared instances each time it is read.
     */
    private val plugins get() = listOf(AppsflyerPluginImpl.instance, EventFacebookPluginImpl.instance,
        FirebasePluginImpl.getInstance(), BuglyPluginImpl.instance, GooglePluginImpl.instance)
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        sdk.attachBaseContext(app) // modules and plugins from dhu_plugin/dhu_channel.json
        // Unregistering first keeps one registration per plugin across repeated setUp runs.
        plugins.forEach { lifecycle.unRegisterObserver(it); lifecycle.registerObserver(it) }
        sdk.appOnCreate(app)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk.onCreate(activity)
        initAndIdle()
    }

    private fun initAndIdle() {
        sdk.init("{}")
        // init finishes part of its work on the main looper, and that work includes the
        // notification permission request.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() = plugins.forEach { lifecycle.unRegisterObserver(it) }

    @Test
    fun paidOrderUploadReachesBothEventPlugins() {
        // Both recorders are static and keep entries from earlier tests, so they are emptied
        // before the upload.
        AppsFlyerLib.EVENTS.clear()
        AppEventsLogger.LOGGED.clear()
        // Type 201 is a paid order. Its params field is a JSON string nested inside the event
        // value, and both plugins receive it as a revenue entry of 4.99.
        USdkSurface.getInstance().callInternalFuncName("Event", "eventDataUpLoad",
            """{"plugins":["event.appsflyer","event_facebook"],"type":"201","event_key":paySuccess,""" +
                """"event_value":{"orderId":"o1","params":"{\"revenue\":\"4.99\"}"}}""")
        assertEquals(listOf("paySuccess {revenue=4.99}"), AppsFlyerLib.EVENTS)
        assertEquals(listOf("paySuccess Bundle[{revenue=4.99}]"), AppEventsLogger.LOGGED)
    }

    @Test
    fun purchaseInAnUnknownCurrencyIsSkippedAndLeavesNothingToTheNextEvent() {
        AppEventsLogger.LOGGED.clear()
        val upload = { type: Int, value: String -> USdkSurface.getInstance().callInternalFuncName("Event", "eventDataUpLoad",
            """{"plugins":["event_facebook"],"type":"$type","event_key":"level","event_value":$value}""") }
        // A purchase in the unknown currency gems is expected to be skipped by the Facebook
        // plugin.
        upload(202, """{"price":"499","currency":"gems","params":"{\"item\":\"gem\"}"}""")
        // The amount 2 is logged as 2.0, and the empty bundle shows that the item parameter of the
        // skipped purchase did not carry over into this event.
        upload(203, """{"amount":"2"}""")
        assertEquals(listOf("level 2.0 Bundle[{}]"), AppEventsLogger.LOGGED)
    }

    @Test
    fun setOaidReachesAppsflyer() {
        USdkSurface.getInstance().callInternalFuncName("Event", EventInternalFuncName.SET_OAID, "oaid-7")
        // The OAID is read from a private field of the AppsFlyer instance through reflection.
        val oaid = AppsFlyerLib::class.java.getDeclaredField("oaid").apply { isAccessible = true }
        assertEquals("oaid-7", oaid.get(AppsFlyerLib.getInstance()))
    }

    @Test
    fun pushGetRegistrationReturnsTheFirebaseToken() =
        assertEquals(FirebaseMessaging.getInstance().token.result, sdk.callFunc("Push_getRegistration", ""))

    @Test
    fun notificationPermissionAskedOnlyWhenNotGrantedAndAnswered() {
        // The permission request was made during setUp's init, so it is already waiting as a
        // started activity.
        val prompt = shadowOf(activity).nextStartedActivityForResult
        assertEquals(POST_NOTIFICATIONS, prompt.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)!!.single())
        shadowOf(activity).grantPermissions(POST_NOTIFICATIONS)
        // The answer is handed to the fragment that asked, found by its global tag, as the system
        // would do after the prompt.
        activity.fragmentManager.findFragmentByTag(globalFragmentTag).onRequestPermissionsResult(
            prompt.requestCode, arrayOf(POST_NOTIFICATIONS), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A second init with the permission granted must neither keep the fragment nor start
        // another request.
        initAndIdle()
        assertNull(activity.fragmentManager.findFragmentByTag(globalFragmentTag))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
    }

    @Test
    fun buglyStartsWithTheManifestAppId() = assertEquals("bugly-app-local", CrashReport.startedAppId)

    @Test
    fun evaluateAppLaunchesTheReviewFlow() {
        // LAUNCHES is not reset between tests, so the check is one more than the count before the
        // call.
        val before = ReviewManager.LAUNCHES.get()
        sdk.callFunc("Evaluate_evaluateAPP", "")
        assertEquals(before + 1, ReviewManager.LAUNCHES.get())
    }
}
