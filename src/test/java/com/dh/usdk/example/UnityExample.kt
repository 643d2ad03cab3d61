package com.dh.usdk.example

import android.Manifest
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dh.usdk.function.webview.bean.DhWebAttributes
import com.dh.usdk.function.webview.interfaces.IWebViewMessage
import com.dh.usdk.function.webview.utils.ObjectWrapperForBinder
import com.dh.usdk.function.webview.viewcontainer.DhWebActivity
import com.dh.usdk.function.webview.viewcontainer.DhWebViewContainer
import com.dh.usdk.interactive.unity.UnityPlayerDhUActivity
import com.dh.usdk.support.ualbum.UAlbum
import com.dh.usdk.support.ualbum.UAlbumConfig
import com.dh.usdk.support.ualbum.loader.Type
import com.dh.usdk.ui.login.view.loginlist.ThirdLoginReAdapter
import com.google.firebase.auth.FirebaseAuth
import com.dh.usdk.stub.GameServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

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
        val server = GameServer()
        val baseUrl = server.start()
        val unity = Robolectric.buildActivity(UnityPlayerDhUActivity::class.java).setup().get()

        unity.init("""{"language":"en"}""", "SdkCallback", "OnInit")
        idle()
        unity.setConfigUrl("""{"vsn_addr":"${server.loginUrl()}","upay_addr":"${server.payUrl()}"}""")
        unity.enterGame("""{"userId":"10001","accountId":"dh1","sid":1,"roleName":"hero"}""")
        println("Utils_getOS -> " + unity.callFunc("Utils_getOS", ""))
        println("Utils_getPackName -> " + unity.callFunc("Utils_getPackName", ""))
        unity.callFuncWithCallback("Chat_send", "{}", "SdkCallback", "OnChat")
        waitFor(200)

        // Login. First run: the Play Games sign-in is tried (the stand-in holds no player: a cancel)
        Settings.Secure.putString(unity.contentResolver, Settings.Secure.ANDROID_ID, "example-device") // the guest's device id
        unity.callFuncWithCallback("Login_login", "{}", "SdkCallback", "OnLogin")
        waitFor(300)
        // then the login screen: the user taps "guest" (login/visitor)
        unity.callFuncWithCallback("Login_login", "{}", "SdkCallback", "OnLogin")
        tapLoginButton(unity, "guest")
        waitFor(500)
        // next start: logged in again through the saved token (login/fast)
        unity.callFuncWithCallback("Login_login", "{}", "SdkCallback", "OnLogin")
        waitFor(500)
        // a third-party login: the Apple sign-in stand-in's account, verified by the login centre (login/third)
        FirebaseAuth.setLocalAccount("apple-uid-1", "Ann", "apple-id-token")
        unity.callFuncWithCallback("Login_login", """{"loginType":"apple"}""", "SdkCallback", "OnLogin")
        waitFor(500)

        // Push: the firebase token
        println("Push_getRegistration -> " + unity.callFunc("Push_getRegistration", ""))

        // Pay through googlebilling (the billing stand-in answers unpaid: the purchase ends as a cancel)
        unity.createRole("""{"accountId":"dh1","userId":"10001","sid":1}""")
        unity.callFuncWithCallback("Pay_queryProductDetails", """{"products":["coin_199","gem_499"]}""", "SdkCallback", "OnProducts")
        unity.callFuncWithCallback("Pay_pay", """{"store_product_id":"coin_199","product_type":0,"order_id":"order-1"}""", "SdkCallback", "OnPay")
        waitFor(200)

        // Rewarded ad through applovin
        unity.callFuncWithCallback("Advertising_addAd", """{"advertising_type":"reward","advertising_id":"reward-1"}""", "SdkCallback", "OnAdLoad")
        unity.callFuncWithCallback("Advertising_showAd", """{"advertising_id":"reward-1","button_id":"b1"}""", "SdkCallback", "OnAdShow")
        waitFor(200)

        libraryScreens(unity, baseUrl)
        server.stop()
    }

    /** What the user does on the login screen: tap one of its buttons. */
    private fun tapLoginButton(activity: UnityPlayerDhUActivity, plat: String) {
        val decor = activity.window.decorView as ViewGroup
        val list = decor.getChildAt(decor.childCount - 1)
            .findViewById<RecyclerView>(activity.resources.getIdentifier("loginGv", "id", activity.packageName))
        val position = (list.adapter as ThirdLoginReAdapter).list.indexOfFirst { it.loginPlat == plat }
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idle()
    }

    /** The web screens and the album are libraries: a caller in the same process opens them like this. */
    private fun libraryScreens(activity: UnityPlayerDhUActivity, baseUrl: String) {
        val message = object : IWebViewMessage {
            override fun OnPageStart(url: String?) = println("web: start $url")
            override fun OnPageFinish(url: String?) = println("web: finish $url")
            override fun OnPageError(url: String?, code: Int, msg: String?) = println("web: error $url $code $msg")
            override fun OnMessageReceived(message: String?) = println("web: message $message")
            override fun OnHide() = println("web: hide")
            override fun OnDestroy() = println("web: destroy")
        }
        val page = DhWebAttributes().apply { loadUrl = baseUrl + "notice.html" }
        val intent = Intent(activity, DhWebActivity::class.java).putExtra("web_attributes", page)
            .putExtra("web_message", Bundle().apply { putBinder("web_message", ObjectWrapperForBinder(message)) })
        val web = Robolectric.buildActivity(DhWebActivity::class.java, intent).setup().get()
        println("web: DhWebActivity shows " + shadowOf(web.getWebView()).lastLoadedUrl)
        web.finish()

        val overlay = DhWebViewContainer(activity, Bundle()).apply { attributes = page; setMessageObserver(message) }
        overlay.onCrate(Bundle().apply { putInt("game_ori", Configuration.ORIENTATION_LANDSCAPE) })
        overlay.load(page)
        overlay.show()
        println("web: overlay shows " + shadowOf(overlay.getWebView()).lastLoadedUrl)
        overlay.hide()

        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES)
        val album = UAlbum()
        album.init(activity, UAlbumConfig(Type.PIC or Type.VIDEO or Type.CAMERA, 3)) { granted ->
            println("album: permission granted=$granted")
            album.open(activity) { items, ok -> println("album: ok=$ok picked=${items?.map { it.originPath }}") }
        }
        waitFor(1500)
        println("album: dialog " + ShadowDialog.getLatestDialog())
        ShadowDialog.getLatestDialog()?.findViewById<android.view.View>(com.dh.usdk.support.ualbum.R.id.ualbum_ensure)?.performClick()
        idle()
    }
}
