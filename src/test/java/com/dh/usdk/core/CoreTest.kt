/*
 * Robolectric tests for the SDK core. They cover routing by "Module_function" names, plugin init
 * through lifecycle observers in priority order, plugin lists read from assets, the loading
 * dialog, the HTTP helpers and merged role info. Every init and function callback from
 * ListenerNotifier is recorded in results as "name code message", so tests compare exact text.
 * Observers registered with the LifecycleManager singleton are tracked in observers and removed
 * after each test. Work posted to the main looper runs only when idle is called.
 */
package com.dh.usdk.core

import android.app.Activity
import android.content.ContextWrapper
import android.content.res.AssetManager
import android.os.Looper
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.exception.InitException
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.HttpHelper
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.OkhttpPlugin
import com.dh.ulibrary.common.view.LoadingDialog
import com.dh.ulibrary.common.view.LoadingHelper
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.ParameterUtil
import com.dh.usdk.core.internal.BaseModule
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.plugin.event.test_probe.TestProbePluginImpl
import com.dh.usdk.stub.GameServer
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

/**
 * Each test starts by handing DhUSdk a fresh game activity, because plugin init needs it.
 */
@RunWith(RobolectricTestRunner::class)
class CoreTest {
    private val sdk = DhUSdk.getInstance()
    private val results = mutableListOf<String>()
    private val observers = mutableListOf<LifecycleObserver>()

    /**
     * JUnit builds a new instance for each test, so these callbacks point at that test's empty
     * results.
     */
    init {
        ListenerNotifier.getInstance().setInitCallback { code, msg -> results.add("init $code $msg") }
        ListenerNotifier.getInstance().setFuncCallback { name, code, msg -> results.add("$name $code $msg") }
    }

    /** The plugins' init needs the game activity, as in the program. */
    @Before
    fun activity() = sdk.onCreate(Robolectric.buildActivity(Activity::class.java).setup().get())

    /**
     * Removes the observers this class registered, so they do not run in later tests.
     */
    @After
    fun tearDown() = observers.forEach { LifecycleManager.getInstance().unRegisterObserver(it) }

    /**
     * Builds an observer with the given priority whose init is handed to onInit, so the test
     * decides when, and whether, to call success or failed. Each config map it receives is kept in
     * urls.
     */
    private fun observer(priority: Int, onInit: (() -> Unit, (InitException) -> Unit) -> Unit) =
        object : LifecycleObserver() {
            val urls = mutableListOf<Map<String, Any>>()
            override val gameLifecyclePriority get() = priority
            override fun init(success: () -> Unit, failed: (InitException) -> Unit) = onInit(success, failed)
            override fun setConfigUrl(urls: Map<String, Any>) { this.urls.add(urls) }
        }.also { observers.add(it); LifecycleManager.getInstance().registerObserver(it) }

    /**
     * Runs the tasks queued on the main looper; init steps posted there wait for this.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun unknownModuleAnswersMinus100AndBadNamesReturnEmpty() {
        // An unknown module returns an empty string and reports -100 through the function
        // callback.
        assertEquals("", sdk.callFunc("Nothing_here", "{}"))
        sdk.callFuncWithCallback("Nothing_show_ui", "{}")
        assertEquals(listOf("Nothing_here -100 func Nothing_here does not support",
            "Nothing_show_ui -100 func Nothing_show_ui does not support"), results)
        results.clear()
        // A name with no underscore, an empty module or an empty function returns an empty string
        // and triggers no callback.
        listOf("nounderscore", "_Pay", "Pay_").forEach { assertEquals("", sdk.callFunc(it, "")) }
        assertTrue(results.isEmpty())
    }

    @Test
    fun namesRouteToModuleFunctionsAndPluginClasses() {
        val calls = mutableListOf<String>()
        USdkSurface.getInstance().modules["Probe"] = object : BaseModule() {
            override fun uploadPlugin(pluginName: String, pluginId: String) {}
            override fun callFunc(funcName: String?, params: String?) = "$funcName:$params".also { calls.add(it) }
            override fun callFuncWithCallback(funcName: String?, params: String?) { calls.add("cb $funcName") }
            override fun callInternalFuncName(funcName: String, params: String) = ""
            override fun callInternalFuncNameWithCallback(funcName: String, params: String, callback: IInternalCallback?) {}
        }
        // "Probe_show_ui" reaches the module as showUi, so the function part is turned into camel
        // case; queryProductDetails arrives unchanged.
        assertEquals("showUi:p", sdk.callFunc("Probe_show_ui", "p"))
        sdk.callFuncWithCallback("Probe_queryProductDetails", "")
        assertEquals(listOf("showUi:p", "cb queryProductDetails"), calls)
        USdkSurface.getInstance().modules.remove("Probe")
        // The plugin name "event.test_probe" resolves to TestProbePluginImpl.
        assertTrue(UsdkClassLoader.invokePlugin<Any>("event.test_probe") is TestProbePluginImpl)
    }

    @Test
    fun initRunsObserversInPriorityOrderAndHoldsConfigUrlUntilDone() {
        val order = mutableListOf<String>()
        var finishLow: (() -> Unit)? = null
        // Priority 10 inits before 1000, so a lower number goes first. The low observer keeps its
        // success callback, which leaves init running.
        val low = observer(1000) { ok, _ -> order.add("low"); finishLow = ok }
        observer(10) { ok, _ -> order.add("high"); ok() }
        sdk.init("""{"environment":0}""")
        idle()
        assertEquals(listOf("high", "low"), order)
        // Config urls sent while init is still running are held back from the observer.
        sdk.setConfigUrl("""{"vsn_addr":"http://127.0.0.1:1/a"}""")
        assertTrue(low.urls.isEmpty())
        // Finishing the low observer completes init: the callback gets code 0 and the held url map
        // reaches it.
        finishLow!!()
        idle()
        assertEquals(listOf("init 0 all plugin init success"), results)
        assertEquals("http://127.0.0.1:1/a", low.urls.single()["vsn_addr"])
    }

    @Test
    fun firstInitFailureStopsTheChain() {
        val order = mutableListOf<String>()
        // A failure at priority 10 reports its code and message, and the observer at priority 20
        // never starts.
        observer(10) { _, fail -> order.add("first"); fail(InitException(-7, "no key")) }
        observer(20) { ok, _ -> order.add("second"); ok() }
        sdk.init("{}")
        idle()
        assertEquals(listOf("first"), order)
        assertEquals(listOf("init -7 no key"), results)
    }

    @Test
    fun observerRegisteredDuringInitJoinsOnce() {
        var finish: (() -> Unit)? = null
        // The first init keeps its success callback and never calls it, so init stays running;
        // later inits answer at once.
        observer(10) { ok, _ -> if (finish == null) finish = ok else ok() }
        sdk.init("{}")
        idle()
        var inits = 0
        // Registered while init is running. Across finishing that run and two more init calls, it
        // must init exactly twice.
        observer(20) { ok, _ -> inits++; ok() }
        finish!!()
        idle()
        repeat(2) { sdk.init("{}"); idle() }
        assertEquals(2, inits)
    }

    @Test
    fun pluginWithoutModuleTypeKeepsTheLaterPlugins() {
        // The channel zip lists plugin a without module_type ahead of plugin b with Pay; b must
        // still be filed under Pay.
        val zip = File.createTempFile("channel", ".zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("assets/dhu_plugin/dhu_channel.json"))
            it.write("""{"plugin_plugin":[{"plugin_name":"a","plugin_id":"1"},
                {"plugin_name":"b","plugin_id":"2","module_type":["Pay"]}]}""".toByteArray())
        }
        val assets = AssetManager().apply { addAssetPath(zip.path) }
        val app = RuntimeEnvironment.getApplication()
        // Assets are served from the zip through a wrapped context. The next load, from the real
        // app, restores the normal data for later tests.
        ParameterUtil.loadAssetsData(object : ContextWrapper(app) { override fun getAssets() = assets })
        // Read before the reload, which loads assetsData again.
        val pay = ParameterManager.getInstance().assetsData.modules["Pay"]
        ParameterUtil.loadAssetsData(app)
        assertEquals("b", pay!!.single().pluginName)
    }

    @Test
    fun loadingShownOnANewActivityAfterTheOldOneIsGone() {
        val old = Robolectric.buildActivity(Activity::class.java).setup()
        LoadingHelper.show(old.get())
        // The first activity is destroyed while its loading dialog may still be up; the next show
        // must build the dialog on the new activity.
        old.pause().stop().destroy()
        val next = Robolectric.buildActivity(Activity::class.java).setup().get()
        LoadingHelper.show(next)
        assertEquals(next, (ShadowDialog.getLatestDialog() as LoadingDialog).activity)
        // Hidden so the dialog does not carry over into other tests.
        LoadingHelper.hide()
    }

    @Test
    fun getParamsAreEncoded() {
        // Local server on a free port that returns the raw query as the body.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex -> ex.requestURI.rawQuery.toByteArray().let { ex.sendResponseHeaders(200, it.size.toLong()); ex.responseBody.write(it); ex.close() } }
        server.start()
        // Values holding &, =, a space and a non-ASCII character come back whole after decoding
        // only if each key and value was percent-encoded.
        val query = OkhttpPlugin().getSync("http://127.0.0.1:${server.address.port}/q", null, mapOf("q" to "a&b=c d", "n" to "名"))
        server.stop(0)
        assertEquals(mapOf("q" to "a&b=c d", "n" to "名"),
            query!!.split("&").associate { p -> p.split("=").let { URLDecoder.decode(it[0], "utf-8") to URLDecoder.decode(it[1], "utf-8") } })
    }

    @Test
    fun roleInfoIsMergedAcrossCalls() {
        val seen = mutableListOf<Map<String, Any>>()
        // Added to observers directly, so tearDown removes it.
        observers.add(object : LifecycleObserver() {
            override fun levelUp(roleInfo: Map<String, Any>) { seen.add(roleInfo) }
        }.also { LifecycleManager.getInstance().registerObserver(it) })
        // levelUp passes only the level, yet the observer must see userId and sid from createRole
        // as well. The merged map is also kept in UsdkInfoManager.
        sdk.createRole("""{"userId":"u1","sid":3,"level":1}""")
        sdk.levelUp("""{"level":2}""")
        assertEquals(mapOf("userId" to "u1", "sid" to 3, "level" to 2), seen.single())
        assertEquals("u1", UsdkInfoManager.getInstance().roleInfo["userId"])
    }

    /**
     * Parsed reply of login/visitor.
     */
    class Account(val code: Int = -1, val dh_account: String = "", val guest: Boolean = false)

    @Test
    fun httpHelperPostsJsonAndParsesTheReplyOrReportsFailure() {
        /**
         * GameServer answers login/visitor and records each request body.
         */
        val server = GameServer()
        server.start()
        var account: Account? = null
        var error: ApiException? = null
        val callback = object : IHttpCallback<Account> {
            override fun onSuccess(data: Account) { account = data }
            override fun onFailed(apiException: ApiException) { error = apiException }
        }
        /**
         * The map must arrive as a JSON body, which is checked against the recorded request.
         */
        HttpHelper.post(server.loginUrl() + "login/visitor", null, mapOf("dhid" to "device-1"), callback)
        waitFor { account != null }
        assertEquals(0, account!!.code)
        assertTrue(account!!.guest)
        assertTrue(server.requests().single().contains("\"dhid\":\"device-1\""))
        /**
         * With the server stopped, the same post fails with code -1 and netIsWork false.
         */
        server.stop()
        HttpHelper.post(server.loginUrl() + "login/visitor", null, mapOf("dhid" to "x"), callback)
        waitFor { error != null }
        assertEquals(-1, error!!.code)
        assertFalse(error!!.netIsWork())
    }

    /**
     * Polls for up to 10 seconds and runs the main looper every 20 ms, so callbacks posted there
     * can land. It returns quietly at the limit, and the assertion after it fails instead.
     */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(20)
        }
    }
}
