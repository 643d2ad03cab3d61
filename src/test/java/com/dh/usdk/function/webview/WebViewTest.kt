/*
 * Runs the web page activity and the overlay container under Robolectric, driving their
 * WebViewClient and WebChromeClient callbacks by hand. Every report the page sends through the
 * IWebViewMessage observer is appended to events, and most tests finish by comparing that list in
 * order. The activity gets its attributes and observer through webIntent, with the observer
 * wrapped in a binder inside a nested Bundle. The overlay gets them by direct calls to
 * setMessageObserver, onCrate, load and show, in that order. Two shadows change the platform for
 * single tests: NoWebViewPackage makes WebView creation throw, and TopNotch reports an 80 px top
 * cutout.
 */
package com.dh.usdk.function.webview

import android.Manifest.permission.READ_MEDIA_IMAGES
import android.app.Activity
import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Insets
import android.graphics.Rect
import android.net.Uri
import android.net.http.SslCertificate
import android.net.http.SslError
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.util.Base64
import android.util.AndroidRuntimeException
import android.view.DisplayCutout
import android.view.View
import android.view.ViewRootImpl
import android.view.WindowInsets
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.GridView
import android.widget.ImageView
import com.dh.usdk.function.webview.bean.DhWebAttributes
import com.dh.usdk.function.webview.bridge.DhWebViewBridge
import com.dh.usdk.function.webview.interfaces.IWebViewMessage
import com.dh.usdk.function.webview.utils.DhWebViewUtil
import com.dh.usdk.function.webview.utils.ObjectWrapperForBinder
import com.dh.usdk.function.webview.viewcontainer.DhWebActivity
import com.dh.usdk.function.webview.viewcontainer.DhWebViewContainer
import com.dh.usdk.function.webview.viewcontainer.ViewContainer
import com.dh.usdk.support.ualbum.TestMediaProvider
import com.dh.usdk.support.ualbum.loader.diskcache.AlbumLoadUtils
import com.dh.usdk.support.ualbum.loader.memorycache.LruCacheData
import com.dh.usdk.support.ualbum.view.UAlbumDialog
import com.dhu.function.webview.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowViewRootImpl
import org.robolectric.shadows.ShadowWebView

/** The device's WebView package is missing or updating: making a WebView throws. */
@Implements(WebView::class)
class NoWebViewPackage : ShadowWebView() {
    /**
     * Throwing here makes building a WebView fail in any test that installs this shadow, as on a
     * device whose WebView provider cannot be loaded.
     */
    @Implementation
    override fun ensureProviderCreated() { throw AndroidRuntimeException("WebView package is updating") }
}

/** A phone with an 80 px notch at the top. */
@Implements(ViewRootImpl::class, isInAndroidSdk = false)
class TopNotch : ShadowViewRootImpl() {
    /**
     * Windows in a test using this shadow report a cutout with an 80 px top inset and a bounding
     * rect from x 400 to 680, y 0 to 80. The container test expects that 80 to reappear as the
     * root's top padding.
     */
    @Implementation
    fun getWindowInsets(forceConstruct: Boolean): WindowInsets = WindowInsets.Builder()
        .setDisplayCutout(DisplayCutout(Insets.of(0, 80, 0, 0), null, Rect(400, 0, 680, 80), null, null)).build()
}

@RunWith(RobolectricTestRunner::class)
class WebViewTest {
    private val url = "http://game.test/page.html"
    /**
     * Shared by the observer's callbacks; the order of entries is part of what each test checks.
     */
    private val events = mutableListOf<String>()
    /**
     * OnPageError records the url and code but drops msg, so a host-lookup failure shows up as
     * "error <url> -2".
     */
    private val message = object : IWebViewMessage {
        override fun OnPageStart(url: String?) { events.add("start $url") }
        override fun OnPageFinish(url: String?) { events.add("finish $url") }
        override fun OnPageError(url: String?, code: Int, msg: String?) { events.add("error $url $code") }
        override fun OnMessageReceived(message: String?) { events.add("message $message") }
        override fun OnHide() { events.add("hide") }
        override fun OnDestroy() { events.add("destroy") }
    }
    private val attributes = DhWebAttributes().apply { loadUrl = url }

    /**
     * A main-frame GET request for the given url; onReceivedError gets the failing page's address
     * only from this object.
     */
    private fun failed(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * The extras use the keys "web_attributes" and "web_message". The observer goes inside a
     * Bundle as a binder wrapper, under the same key, rather than as a plain extra.
     */
    private fun webIntent() = Intent(RuntimeEnvironment.getApplication(), DhWebActivity::class.java)
        .putExtra("web_attributes", attributes)
        .putExtra("web_message", Bundle().apply { putBinder("web_message", ObjectWrapperForBinder(message)) })

    @Test
    fun activityLoadsPageWithNavBarAndTellsTheCaller() {
        // setup() runs create, start and resume, so the page has already been loaded when the
        // assertions run.
        val controller = Robolectric.buildActivity(DhWebActivity::class.java, webIntent()).setup()
        val activity = controller.get()
        val webView = activity.webView!!
        val web = shadowOf(webView)
        assertEquals(url, web.lastLoadedUrl)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.navigationRl).visibility)

        // Callbacks are called directly on the client the activity installed; no real page loads.
        web.webViewClient.onPageStarted(webView, url, null)
        web.webViewClient.onPageFinished(webView, url)
        // ERROR_HOST_LOOKUP is -2, which is the code expected later in "error $url?2 -2".
        web.webViewClient.onReceivedError(webView, failed("$url?2"), object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_HOST_LOOKUP
            override fun getDescription() = "no host"
        })
        // A finish for the page that just failed must not produce a "finish" event; the expected
        // list has none for "$url?2".
        web.webViewClient.onPageFinished(webView, "$url?2")
        val payload = Base64.encodeToString("{\"pay\":\"gold/100\"}".toByteArray(), Base64.NO_WRAP)
        assertTrue(web.webViewClient.shouldOverrideUrlLoading(webView, "uniwebview://$payload"))

        // Two history entries give the back button and then the forward button somewhere to move
        // to.
        listOf(url, "$url?2").forEach { web.pushEntryToHistory(it) }
        listOf(R.id.backIv, R.id.aheadIv, R.id.refreshIv).forEach { activity.findViewById<ImageView>(it).performClick() }
        assertEquals(listOf(1, 1, 1), listOf(web.goBackInvocations, web.goForwardInvocations, web.reloadInvocations))

        // The page takes over the back key through the bridge, as its JavaScript would.
        (web.getJavascriptInterface(DhWebViewUtil.BRIDGE_NAME) as DhWebViewBridge).setBackAction(true)
        // Because the page asked for the back action, the back key is passed to the page's
        // JavaScript as a setBackAction event, and the activity stays open.
        activity.onBackPressed()
        // The JSON event is escaped twice: once inside the JavaScript string and once more in
        // Kotlin.
        assertEquals("javascript:DhWebViewBridge.onMessage(\"{\\\"event\\\":\\\"setBackAction\\\"}\")", web.lastEvaluatedJavascript)
        assertFalse(activity.isFinishing)
        // The close button, unlike back, finishes the activity.
        activity.findViewById<ImageView>(R.id.closeIv).performClick()
        assertTrue(activity.isFinishing)
        // Destroying the activity reports "destroy" last; nothing was reported for the back key or
        // the toolbar clicks.
        controller.destroy()
        assertEquals(listOf("start $url", "finish $url", "error $url?2 -2", "message {\"pay\":\"gold/100\"}", "destroy"), events)
    }

    @Test
    fun pageWhoseCertificateIsRejectedIsReportedAsAnError() {
        // No OnPageStart is sent here, so the only event expected is the one for the rejected
        // certificate.
        val webView = Robolectric.buildActivity(DhWebActivity::class.java, webIntent()).setup().get().webView!!
        val client = shadowOf(webView).webViewClient
        val cert = SslCertificate("game.test", "Expired CA", "", "")
        // The certificate error is reported with code 0 even though SSL_EXPIRED is passed. The
        // following onPageFinished adds no "finish" event.
        client.onReceivedSslError(webView, SslErrorHandler(), SslError(SslError.SSL_EXPIRED, cert, url))
        client.onPageFinished(webView, url)
        assertEquals(listOf("error $url 0"), events)
    }

    @Test
    @Config(shadows = [NoWebViewPackage::class])
    fun withoutAWebViewThePageActivityAndTheOverlayCloseCleanly() {
        // When WebView creation throws, the activity is expected to be finishing straight after
        // setup instead of crashing.
        assertTrue(Robolectric.buildActivity(DhWebActivity::class.java, webIntent()).setup().get().isFinishing)
        val overlay = DhWebViewContainer(Robolectric.buildActivity(Activity::class.java).setup().get(), Bundle())
        overlay.setMessageObserver(message)
        // The overlay gets no root view, yet it still reports exactly one "destroy" to the
        // observer.
        overlay.onCrate(Bundle())
        assertNull(overlay.mRootView)
        assertEquals(listOf("destroy"), events)
    }

    @Test
    @Config(shadows = [TopNotch::class])
    fun rootGivenToTheContainerIsShownBelowTheNotch() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = FrameLayout(game)
        // The constructor taking an Activity and a ViewGroup is reached through reflection, with
        // isAccessible set so the test can call it even when it is not public.
        val container = ViewContainer::class.java.getDeclaredConstructor(Activity::class.java, ViewGroup::class.java)
            .apply { isAccessible = true }.newInstance(game, root)
        container.addRootView(null)
        container.onStart()
        // addRootView with null uses the FrameLayout given to the constructor and attaches it to
        // the game's decor view.
        assertEquals(game.window.decorView, root.parent)
        // The 80 px top inset from TopNotch becomes the root's top padding, and the fillTop view
        // is shown over that strip.
        assertEquals(80, root.paddingTop)
        assertEquals(View.VISIBLE, container.fillTop.visibility)
    }

    @Test
    fun overlayShowsHidesAndIsDestroyed() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        val overlay = DhWebViewContainer(game, Bundle())
        overlay.attributes = attributes
        overlay.setMessageObserver(message)
        // The theme colour is passed as an ARGB hex string in the creation bundle.
        overlay.onCrate(Bundle().apply { putString("theme_color", "#FF336699") })
        overlay.load(attributes)
        overlay.show()
        // Runs anything queued on the main looper before the root view is inspected.
        shadowOf(Looper.getMainLooper()).idle()
        val root = overlay.mRootView
        assertEquals(game.window.decorView, root.parent)
        assertEquals(View.VISIBLE, root.visibility)
        assertEquals(url, shadowOf(overlay.webView).lastLoadedUrl)

        val bridge = shadowOf(overlay.webView).getJavascriptInterface(DhWebViewUtil.BRIDGE_NAME) as DhWebViewBridge
        // Hiding through the bridge sets the root to GONE and reports "hide"; the later show()
        // makes it visible again and reports nothing.
        bridge.hide()
        assertEquals(View.GONE, root.visibility)
        overlay.show()
        assertEquals(View.VISIBLE, root.visibility)
        // The out button detaches the root, drops the WebView reference and reports "destroy",
        // which completes the expected "hide", "destroy" sequence.
        root.findViewById<ImageView>(R.id.outIv).performClick()
        assertNull(root.parent)
        assertNull(overlay.webView)
        assertEquals(listOf("hide", "destroy"), events)
    }

    @Test
    fun fileInputGetsTheTwoImagesCheckedInTheAlbum() {
        Robolectric.setupContentProvider(TestMediaProvider::class.java, MediaStore.AUTHORITY)
        val app = RuntimeEnvironment.getApplication()
        // Inserts three empty image rows; uris[0] is the oldest and uris[2] the newest.
        val uris = List(3) { app.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, ContentValues())!! }
        // Thumbnails already cached, so the album leaves no load running into the next test.
        uris.forEach { AlbumLoadUtils.lruCache.add(it.toString(), LruCacheData(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), null)) }
        // With READ_MEDIA_IMAGES already granted, opening the file chooser goes straight to the
        // album without a permission prompt.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        val webView = Robolectric.buildActivity(DhWebActivity::class.java, webIntent()).setup().get().webView!!
        (shadowOf(webView).getJavascriptInterface(DhWebViewUtil.BRIDGE_NAME) as DhWebViewBridge).updateAlbumMaxCount(2)
        var chosen: Array<Uri>? = null
        // onShowFileChooser returns true, and the chosen URIs arrive later through the callback
        // lambda.
        assertTrue(shadowOf(webView).webChromeClient.onShowFileChooser(webView, { chosen = it }, null))
        // Waits up to 5 s for the album dialog, sleeping 20 ms between rounds and idling the main
        // looper each time so that background loading can hand its result to the UI.
        val end = System.currentTimeMillis() + 5000
        while (ShadowDialog.getLatestDialog() !is UAlbumDialog && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val album = ShadowDialog.getLatestDialog()
        val grid = album.findViewById<GridView>(com.dh.usdk.support.ualbum.R.id.ualbum_grid)
        // Newest first after the camera cell: the user checks the first and the third image; a third check is refused.
        listOf(1, 3, 2).forEach { grid.adapter.getView(it, null, grid).findViewById<View>(com.dh.usdk.support.ualbum.R.id.ualbum_item_check).performClick() }
        album.findViewById<View>(com.dh.usdk.support.ualbum.R.id.ualbum_ensure).performClick()
        assertEquals(listOf(uris[2], uris[0]), chosen!!.toList())
        // Clears the album loader's shared cache so the next test starts without these bitmaps.
        AlbumLoadUtils.onDestroy()
    }
}
