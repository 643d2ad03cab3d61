/*
 * Launches UnityPlayerDhUActivity under Robolectric and checks what the Unity-facing entry points
 * return or send. Callback answers are read from UnityPlayer.MESSAGES, which is cleared before
 * each test. lastArgs checks the target game object, the NativeNotifyCallback method and the
 * method named in the JSON before returning its argsJson. Direct calls through callFunc are
 * checked on their string return value, and the lifecycle and launch-intent tests check
 * LifecycleManager observers and the stored deep link and flag.
 */
package com.dh.usdk.interactive.unity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.data.DataUtils
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class UnityStartTest {

    @Before
    fun clear() = UnityPlayer.MESSAGES.clear()

    private fun launch(intent: Intent? = null) =
        Robolectric.buildActivity(UnityPlayerDhUActivity::class.java, intent).setup().get()

    /**
     * Each message is a list of game object, Unity method and JSON text. The JSON must name the
     * expected callback method, and only its argsJson object is returned.
     */
    private fun lastArgs(gameObject: String, method: String): JSONObject {
        val m = UnityPlayer.MESSAGES.last()
        assertEquals(listOf(gameObject, "NativeNotifyCallback"), m.take(2))
        return JSONObject(m[2]).also { assertEquals(method, it.getString("method")) }.getJSONObject("argsJson")
    }

    @Test
    fun initReachesUnityWithStatusZero() {
        // Confirms that Robolectric created the SDK's application class, which the init path
        // relies on.
        assertEquals(DhUApplication::class.java, RuntimeEnvironment.getApplication().javaClass)
        launch().init("""{"language":"en"}""", "SdkObject", "OnInit")
        // The OnInit answer is only present after work queued on the main looper has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, lastArgs("SdkObject", "OnInit").getInt("statusCode"))
    }

    @Test
    fun unknownModuleAnswersMinus100AndUtilsCallsGiveDeviceFacts() {
        val activity = launch()
        activity.callFuncWithCallback("Nothing_do", "{}", "GameObj", "OnDone")
        // A call to a module that does not exist answers with statusCode -100 instead of being
        // dropped.
        assertEquals(-100, lastArgs("GameObj", "OnDone").getInt("statusCode"))
        assertEquals(RuntimeEnvironment.getApplication().packageName, activity.callFunc("Utils_getPackName", ""))
    }

    @Test
    fun numericUtilsAnswerReachesUnityAsText() =
        assertEquals("1", launch(Intent().putExtra("dh_message_openFlag", "")).callFunc("Utils_nativeActivityStartFlag", ""))

    @Test
    fun unreadableCpuInfoIsNoEmulator() = assertEquals("false", launch().callFunc("Utils_isEmulator", ""))

    @Test
    fun lifecycleAndResultsReachObservers() {
        val seen = mutableListOf<String>()
        val observer = object : LifecycleObserver() {
            override fun onResume() { seen.add("resume") }
            override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) { seen.add("result $requestCode $resultCode") }
        }
        LifecycleManager.getInstance().registerObserver(observer)
        // The observer is registered before the activity is built, so it sees the resume that
        // setup() triggers.
        val controller = Robolectric.buildActivity(UnityPlayerDhUActivity::class.java).setup()
        shadowOf(controller.get()).callOnActivityResult(7, Activity.RESULT_OK, Intent())
        // Unregistered before the assertions so that a failure cannot leave it attached to the
        // LifecycleManager singleton for later tests.
        LifecycleManager.getInstance().unRegisterObserver(observer)
        assertEquals("resume", seen.first())
        // RESULT_OK is -1, so the request code 7 and the result arrive as "result 7 -1".
        assertEquals("result 7 -1", seen.last())
    }

    @Test
    fun launchUriAndPushFlagAreStored() {
        val uri = Uri.parse("game://open?x=1")
        launch(Intent(Intent.ACTION_VIEW, uri).putExtra("dh_message_openFlag", ""))
        assertEquals(uri, DataUtils.getValue(DataUtils.DEEPLINK_URI))
        // The flag is stored as the number 1 here, while callFunc hands it to Unity as "1".
        assertEquals(1, ParameterManager.getData("intent_activity_flag"))
    }
}
