/*
 * Runs each third-party login and bind through DhUSdk's string functions on a
 * UnityPlayerDhUActivity, with GameServer as the login backend at vsn_addr. Sign-in screens are
 * played by answering the activities the SDK starts for a result, and TikTok's by building its
 * entry activity from the started intent. The callback is installed last in setUp, so results
 * holds only what a test triggers. Replies that depend on the server are awaited with waitFor;
 * cancel and achievement replies are checked right after the call.
 */
package com.dh.usdk.plugin

import android.app.Activity
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.sdk.open.tiktok.TikTokOpenApiFactory
import com.dh.ulibrary.common.utils.SharedPreferencesUtils
import com.dh.usdk.core.DhUSdk
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.interactive.unity.UnityPlayerDhUActivity
import com.dh.usdk.plugin.tiktok.tiktokapi.TiktokEntryActivity
import com.dh.usdk.stub.GameServer
import com.dh.usdk.ui.login.view.loginlist.ThirdLoginReAdapter
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.games.AchievementsClient
import com.google.android.gms.games.PlayGames
import com.google.firebase.auth.FirebaseAuth
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ThirdLoginTest {
    private val sdk = DhUSdk.getInstance()
    private val server = GameServer()
    private val results = mutableListOf<String>()
    private lateinit var act: Activity

    @Before
    fun setUp() {
        server.start()
        act = Robolectric.buildActivity(UnityPlayerDhUActivity::class.java).setup().get()
        Settings.Secure.putString(act.contentResolver, Settings.Secure.ANDROID_ID, "device-3")
        SharedPreferencesUtils.putBoolean(act, "pgs", true)
        sdk.init("{}")
        sdk.setConfigUrl("""{"vsn_addr":"${server.loginUrl()}"}""")
        idle()
        // Each read removes one pending started-for-result activity, so the loop empties the queue
        // and signInScreen later finds only the sign-in screen.
        while (shadowOf(act).nextStartedActivityForResult != null) Unit // the push plugin's permission request
        ListenerNotifier.getInstance().setFuncCallback { name, code, msg -> results.add("$name $code $msg") }
    }

    @After
    fun tearDown() {
        ViewGroupManager.getInstance().destroyAll()
        server.stop()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) {
        // Ten seconds in nanoseconds, polled in real time because the reply depends on a server
        // round trip.
        val end = System.nanoTime() + 10_000_000_000
        while (!done() && System.nanoTime() < end) {
            idle()
            Thread.sleep(20)
        }
        // results is the failure message, so a timeout shows what did arrive.
        assertTrue(results.toString(), done())
    }

    /** Plays the Google or Facebook sign-in screen: it answers with what it was started with. */
    private fun signInScreen() {
        shadowOf(act).nextStartedActivityForResult?.let { shadowOf(act).receiveResult(it.intent, Activity.RESULT_OK, it.intent) }
    }

    private fun login(plat: String): JSONObject {
        results.clear()
        sdk.callFuncWithCallback("Login_login", """{"loginType":"$plat"}""")
        // TikTok's sign-in comes back through TiktokEntryActivity, which is created here from the
        // intent the SDK started.
        if (plat == "tiktok") Robolectric.buildActivity(TiktokEntryActivity::class.java, shadowOf(act).nextStartedActivity).create()
        signInScreen()
        waitFor { results.isNotEmpty() }
        // Any code other than 0 leaves the prefix in place, and the JSON parse then fails.
        return JSONObject(results.single().removePrefix("Login_login 0 "))
    }

    @Test
    fun eachThirdLoginReachesTheGameWithTheServerToken() {
        GoogleSignIn.setLocalAccount("g1", "Gina", "g-id-token")
        LoginManager.setLocalAccount("f1", "f-token")
        FirebaseAuth.setLocalAccount("a1", "Ann", "a-id-token")
        TikTokOpenApiFactory.setLocalAccount("t-code")
        PlayGames.setLocalAccount("p1", "Pat")
        // TikTok's only local value is its code, and that code comes back as third_uid.
        for ((plat, uid) in listOf("google" to "g1", "facebook" to "f1", "apple" to "a1", "tiktok" to "t-code", "pgs" to "p1")) {
            val account = login(plat)
            assertEquals(36, account.getString("dh_token").length)
            assertEquals(listOf(plat, uid), listOf(account.getString("third_plat"), account.getString("third_uid")))
            // The last backend request must be login/third, so no login is answered without the
            // server.
            assertTrue(server.requests().last().startsWith("login/third "))
        }
    }

    @Test
    fun cancelledSignInIsReportedAsCancel() {
        GoogleSignIn.setLocalAccount(null, null, null)
        sdk.callFuncWithCallback("Login_login", """{"loginType":"google","showLogin":"true"}""")
        signInScreen()
        // This is checked without idling or waiting, so the cancel is reported while the result is
        // delivered; setUp leaves results empty, so no clear is needed.
        assertEquals(listOf("Login_login 1 cancel"), results)
    }

    @Test
    fun bindThroughPlayGamesThenItsOldPlayerGetsTheAccountChoice() {
        PlayGames.setLocalAccount("p7", "Pat")
        login("pgs")
        results.clear()
        sdk.callFuncWithCallback("Login_thirdBind", "")
        // The account is switched before the click, so the bind uses p8 while the logged-in player
        // is still p7.
        PlayGames.setLocalAccount("p8", "Pat")
        // The bind panel is the decor view's last child, and its list is looked up by name through
        // getIdentifier.
        val list = (act.window.decorView as ViewGroup).let { it.getChildAt(it.childCount - 1) }
            .findViewById<RecyclerView>(act.resources.getIdentifier("loginGv", "id", act.packageName))
        list.measure(0, 0)
        // Measuring and laying out makes the RecyclerView bind view holders; without this step,
        // findViewHolderForAdapterPosition returns null.
        list.layout(0, 0, 1000, 1000)
        // Clicks the row whose loginPlat is pgs, wherever it sits in the adapter list.
        list.findViewHolderForAdapterPosition((list.adapter as ThirdLoginReAdapter).list.indexOfFirst { it.loginPlat == "pgs" })!!.itemView.performClick()
        waitFor { results.isNotEmpty() }
        assertTrue(results.single(), results.single().startsWith("Login_thirdBind 0 "))
        assertTrue(server.requests().last().startsWith("bind/third "))
        results.clear()
        // Logging in as p7 again must bring up the accountPgs choice instead of answering the
        // game, which is why results must stay empty.
        PlayGames.setLocalAccount("p7", "Pat")
        sdk.callFuncWithCallback("Login_login", """{"loginType":"pgs"}""")
        val top = { (act.window.decorView as ViewGroup).let { it.getChildAt(it.childCount - 1) } }
        waitFor { top().findViewById<View>(act.resources.getIdentifier("accountPgs", "id", act.packageName)) != null }
        assertTrue(results.toString(), results.isEmpty())
    }

    @Test
    fun achievementsReachPlayGamesAndReportToTheGame() {
        // ACHIEVEMENTS is reached through the class, so it is cleared to count only this test's
        // calls.
        AchievementsClient.ACHIEVEMENTS.clear()
        sdk.callFuncWithCallback("Achievement_unlock", """{"achievement_id":"a1"}""")
        sdk.callFuncWithCallback("Achievement_increment", """{"achievement_id":"a2","steps":3}""")
        sdk.callFuncWithCallback("Achievement_show", "")
        assertEquals(listOf("Achievement_unlock 0 unlock success", "Achievement_increment 0 increment success"), results)
        // An unlock is recorded as -1 and an increment as its step count.
        assertEquals(mapOf("a1" to -1, "a2" to 3), AchievementsClient.ACHIEVEMENTS)
        assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", shadowOf(act).nextStartedActivityForResult.intent.action)
    }
}
