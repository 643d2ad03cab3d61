package com.dh.usdk.example

import android.os.Looper
import com.dh.usdk.interactive.unity.UnityPlayerDhUActivity
import com.dh.usdk.stub.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * README example: does Unity's part. Robolectric starts the Application and UnityPlayerDhUActivity;
 * the calls below are the ones the game's C# makes; the Unity stand-in prints every UnitySendMessage.
 * Run: mvn -B test -Dtest=UnityExample
 */
@RunWith(RobolectricTestRunner::class)
class UnityExample {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
    }

    @Test
    fun run() {
        val server = GameServer().apply { start() }
        val unity = Robolectric.buildActivity(UnityPlayerDhUActivity::class.java).setup().get()

        unity.init("""{"language":"en"}""", "SdkCallback", "OnInit")
        idle()
        unity.setConfigUrl("""{"vsn_addr":"${server.loginUrl()}","upay_addr":"${server.payUrl()}"}""")
        unity.enterGame("""{"userId":"10001","accountId":"dh1","sid":1,"roleName":"hero"}""")
        println("Utils_getOS -> " + unity.callFunc("Utils_getOS", ""))
        println("Utils_getPackName -> " + unity.callFunc("Utils_getPackName", ""))
        unity.callFuncWithCallback("Chat_send", "{}", "SdkCallback", "OnChat")
        waitFor(200)
        server.stop()
    }
}
