/*
 * Runs the pay module through DhUSdk's string function calls, with GameServer as the pay backend.
 * setUp connects one shared result list to the SDK callback, registers the three plugins and
 * initialises the SDK on a Robolectric activity. It then points upay_addr at the server and
 * creates a role; tearDown undoes the paid flags, the role info, the observers and the server.
 * Each test drives Pay_* functions through call(), which expects exactly one callback per
 * function, and checks its code and JSON payload.
 */
package com.dh.usdk.module.pay

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingForTest
import com.dh.ulibrary.UsdkInfoManager
import com.dh.usdk.core.DhUSdk
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.pay.internal.utils.PayHelper
import com.dh.usdk.plugin.applovin.ApplovinPluginImpl
import com.dh.usdk.plugin.evrobex.EvrobexPluginImpl
import com.dh.usdk.plugin.googlebilling.GooglebillingPluginImpl
import com.dh.usdk.stub.GameServer
import com.evrobex.sdk.billing.EvrobexForTest
import java.time.Duration
import org.json.JSONObject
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

@RunWith(RobolectricTestRunner::class)
class PayTest {
    private val sdk = DhUSdk.getInstance()
    /**
     * Every callback lands here as "name code msg", so a reply such as "Pay_pay 1 {...}" can be
     * split by stripping its prefix.
     */
    private val results = mutableListOf<String>()
    private val server = GameServer()
    private val plugins = listOf<LifecycleObserver>(GooglebillingPluginImpl.getInstance(), EvrobexPluginImpl.instance, ApplovinPluginImpl.instance)
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        ListenerNotifier.getInstance().setFuncCallback { name, code, msg -> results.add("$name $code $msg") }
        sdk.attachBaseContext(RuntimeEnvironment.getApplication())
        // Unregistering first keeps setUp independent of whether an earlier test left these
        // singleton plugins registered.
        plugins.forEach { LifecycleManager.getInstance().unRegisterObserver(it); LifecycleManager.getInstance().registerObserver(it) }
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        sdk.onCreate(activity)
        sdk.init("{}")
        server.start()
        // upay_addr points the pay backend calls at the running GameServer.
        sdk.setConfigUrl("""{"upay_addr":"${server.payUrl()}"}""")
        sdk.createRole("""{"accountId":"a1","userId":"u1","sid":1}""")
        idle()
    }

    @After
    fun tearDown() {
        plugins.forEach { LifecycleManager.getInstance().unRegisterObserver(it) }
        BillingForTest.setPaid(false)
        EvrobexForTest.setPaid(false)
        UsdkInfoManager.getInstance().roleInfo.clear()
        server.stop()
    }

    /**
     * Runs every main-looper task that is due; callbacks the SDK posts to the main thread arrive
     * only then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun call(func: String, params: String): String {
        results.clear()
        sdk.callFuncWithCallback(func, params)
        idle()
        // single() fails when no callback or more than one arrived, so every call also asserts
        // exactly one answer.
        return results.single()
    }

    private fun pay(orderId: String) = call("Pay_pay", """{"store_product_id":"coin_199","product_type":0,"order_id":"$orderId"}""")

    @Test
    fun queryAndBeforeCheckAnswerUnderTheirNamesAndUnpaidPayIsCancelled() {
        val products = call("Pay_queryProductDetails", """{"products":["coin_199","gem_499"]}""")
        assertTrue(products, products.startsWith("Pay_queryProductDetails 0 ") && products.contains("\$4.99"))
        assertEquals("Pay_beforeCheck 0 do not container check , return true", call("Pay_beforeCheck", ""))
        // Without the paid flag, Pay_pay answers with code 1, and the JSON after the prefix still
        // names the order and the product.
        val unpaid = JSONObject(pay("o1").removePrefix("Pay_pay 1 "))
        assertEquals("o1", unpaid.getString("orderId"))
        assertEquals("coin_199", unpaid.getString("productId"))
    }

    @Test
    fun paidGooglePurchaseStopsAtTheSignatureCheck() {
        BillingForTest.setPaid(true)
        call("Pay_queryProductDetails", """{"products":["coin_199"]}""")
        // When the purchase is paid, the flow goes on to the signature check and is refused with
        // -1 and msg "verifySignature error".
        val refused = JSONObject(pay("o2").removePrefix("Pay_pay -1 "))
        assertEquals("verifySignature error", refused.getString("msg"))
        assertEquals("o2", refused.getString("orderId"))
        assertEquals("coin_199", refused.getString("productId"))
    }

    @Test
    fun subscriptionReplacesOnlyTheOldProductsItsOwnOrderNames() {
        BillingForTest.setPaid(true)
        call("Pay_queryProductDetails", """{"products":["sub_a","sub_b","sub_c"]}""")
        val subscribe = { id: String, info: String -> call("Pay_pay", """{"store_product_id":"$id","product_type":2,"order_id":"s-$id","platform_info":"$info"}""") }
        // platform_info is a JSON string inside JSON, so the raw string keeps the escaped quotes;
        // only this order names sub_a as a product to replace.
        subscribe("sub_c", """{\"oldProductIds\":[\"sub_a\"]}""")
        subscribe("sub_a", "")
        subscribe("sub_b", "")
        // The last two orders name no old products, so both must still be owned; sub_c's
        // oldProductIds must not carry over to them.
        assertTrue(BillingForTest.owns("sub_a") && BillingForTest.owns("sub_b"))
    }

    @Test
    fun payWithoutOrderIdOrPluginIsRefusedWithItsOwnIds() {
        pay("o1")
        val refused = JSONObject(call("Pay_pay", """{"store_product_id":"gem_499"}""").removePrefix("Pay_pay -1 "))
        assertEquals("", refused.getString("orderId"))
        assertEquals("gem_499", refused.getString("productId"))
        // With no pay template, even "{}" gets the -100 answer.
        PayModule.instance.payTemplate = null
        assertEquals("Pay_pay -100 do not find plugin pay", call("Pay_pay", "{}"))
    }

    @Test
    fun failedCheckWithoutCallbackGivesUpQuietly() {
        results.clear()
        UsdkInfoManager.getInstance().roleInfo.clear()
        PayHelper.checkPayResult("catappult_v2", "x")
        // Advancing the looper clock by ten seconds also runs any tasks that checkPayResult posted
        // with a delay, and none of them may report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10))
        assertTrue(results.isEmpty())
    }

    @Test
    fun evrobexPaymentIsCheckedAgainstThePayBackend() {
        PayModule.instance.uploadPlugin("evrobex", "2")
        EvrobexForTest.setPaid(true)
        // This is called directly rather than through call(), because the reply waits on a pay
        // backend request; the loop below polls for up to ten seconds of real time and idles
        // between sleeps.
        sdk.callFuncWithCallback("Pay_pay", """{"store_product_id":"gem_499","order_id":"e1","product_name":"Gems"}""")
        val end = System.currentTimeMillis() + 10_000
        while (results.isEmpty() && System.currentTimeMillis() < end) { idle(); Thread.sleep(20) }
        // The first nine characters are the name and the code; the JSON starts after the following
        // space, at index 10.
        assertEquals("Pay_pay 0", results.single().substring(0, 9))
        assertEquals("gem_499", JSONObject(results.single().substring(10)).getString("productId"))
        // The payment must have been checked at the backend's catappult_v2 endpoint, in a request
        // that carries a third_receipt field.
        assertTrue(server.requests().any { it.startsWith("client_check_payment/catappult_v2 ") && it.contains("\"third_receipt\"") })
    }
}
