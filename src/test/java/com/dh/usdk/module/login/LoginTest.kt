/*
 * Runs the login module end to end under Robolectric against a local GameServer. Screens are
 * driven by view names resolved through the activity's resources, and results are read from a
 * function callback that records name, code and message. setUp points the SDK's vsn_addr at the
 * server, and tearDown closes all views, clears the account database and stops the server so that
 * tests share no state. Helpers build one another: guestLogin and register open the login list and
 * pick a platform, and codeForm fills the mail form with the code the server sent. waitFor polls
 * until the asynchronous server answers show up.
 */
package com.dh.usdk.module.login

import android.app.Activity
import android.content.res.Resources
import android.os.Looper
import android.provider.Settings
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.SharedPreferencesUtils
import com.dh.usdk.core.DhUSdk
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.uiboard.UiLifecycle
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.stub.GameServer
import com.dh.usdk.ui.login.common.baseview.CodeInputLayout
import com.dh.usdk.ui.login.common.baseview.InputLayout
import com.dh.usdk.ui.login.common.db.DbManager
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.view.loginlist.ThirdLoginReAdapter
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager
import java.lang.ref.WeakReference
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** A game whose resources set dhusdk_login_only_guest to "1". */
class GuestOnlyActivity : Activity() {
    /**
     * Built lazily because super.getResources needs the activity's base context, which is only
     * attached after construction.
     */
    private val guestOnly by lazy {
        val base = super.getResources()
        object : Resources(base.assets, base.displayMetrics, base.configuration) {
            // Maps that one resource name to the id 0x7f7f0001, and getString returns "1" for the
            // same id; every other lookup goes to the real resources.
            override fun getIdentifier(name: String?, type: String?, pkg: String?) =
                if (name == "dhusdk_login_only_guest") 0x7f7f0001 else super.getIdentifier(name, type, pkg)
            override fun getString(id: Int) = if (id == 0x7f7f0001) "1" else super.getString(id)
        }
    }
    override fun getResources(): Resources = guestOnly
}

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val sdk = DhUSdk.getInstance()
    private val server = GameServer()
    private val results = mutableListOf<String>()
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        server.start()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Gives the device a fixed ANDROID_ID for the login requests.
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        SharedPreferencesUtils.putBoolean(activity, "pgs", true) // no first-run Play Games hand-off
        sdk.attachBaseContext(activity.application)
        sdk.onCreate(activity)
        // the login UI observes the lifecycle (back key) from its creation on; one registration per test
        LifecycleManager.getInstance().run { unRegisterObserver(LoginInterface.getInstance()); registerObserver(LoginInterface.getInstance()) }
        // Sends the login module's server address to the local GameServer.
        sdk.setConfigUrl("""{"vsn_addr":"${server.loginUrl()}"}""")
        // Each answer is recorded as "<name> <code> <msg>", which is the form that result()
        // splits.
        ListenerNotifier.getInstance().setFuncCallback { name, code, msg -> results.add("$name $code $msg") }
    }

    @After
    fun tearDown() {
        // Closes the SDK views left on screen so that the next test starts with a bare decor view.
        ViewGroupManager.getInstance().destroyAll()
        LoginModule.getInstance().ignoreVerify = false
        // init is called before db so the database exists even in a test that never opened it;
        // clearing it removes saved accounts and tokens.
        DbManager.getInstance().apply { init(activity) }.db.clearAllTables()
        server.stop()
        LifecycleManager.getInstance().unRegisterObserver(LoginInterface.getInstance())
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun waitFor(done: () -> Boolean) {
        // Polls for up to 10 s, written in nanoseconds, idling the main looper and then sleeping
        // 20 ms each round. The final assertTrue makes a timeout fail the test.
        val end = System.nanoTime() + 10_000_000_000
        while (!done() && System.nanoTime() < end) {
            idle()
            Thread.sleep(20)
        }
        assertTrue(done())
    }

    private fun id(name: String) = activity.resources.getIdentifier(name, "id", activity.packageName)

    /** A view of the screen on top. */
    private fun <T : View> view(name: String): T {
        // The newest screen is the last child of the decor view, so lookups never reach a screen
        // underneath it.
        val decor = activity.window.decorView as ViewGroup
        return decor.getChildAt(decor.childCount - 1).findViewById(id(name))
    }

    private fun type(name: String, text: String) { view<InputLayout>(name).text = text }

    private fun click(name: String) { view<View>(name).performClick(); idle() }

    private fun toast() = (ShadowToast.getLatestToast().view as TextView).text.toString()

    /**
     * Requires that the last answer for name has code 0; for example "Login_login 0 {...}" returns
     * "{...}". Any other code fails with the whole entry as the message.
     */
    private fun result(name: String) = results.last().also { assertTrue(it, it.startsWith("$name 0 ")) }.substringAfter(" 0 ")

    private fun loginButton(plat: String) {
        val list = view<RecyclerView>("loginGv")
        val forms = (list.adapter as ThirdLoginReAdapter).list.map { it.loginPlat }
        // Fixes the order of the login list, so indexOf gives the adapter position; for example
        // guest is position 6.
        assertEquals(listOf("google", "facebook", "apple", "tiktok", "pgs", "mail", "guest"), forms)
        // Measuring and laying out the RecyclerView by hand makes it create the view holders that
        // findViewHolderForAdapterPosition looks up.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(forms.indexOf(plat))!!.itemView.performClick()
        idle()
    }

    private fun guestLogin(): JSONObject {
        sdk.callFuncWithCallback("Login_login", "")
        loginButton("guest")
        waitFor { results.isNotEmpty() }
        // The login answer is a JSON object carrying fields such as guest, acc_type and
        // dh_account.
        return JSONObject(result("Login_login"))
    }

    /** Fills the mail form on top (register or reset) with the code the server sent. */
    private fun codeForm(mail: String, password: String) {
        type("accountIl", mail)
        // The second child of the code input is its send-code button, which also shows the
        // countdown.
        val getCode = view<ViewGroup>("verCodeCil").getChildAt(1) as TextView
        getCode.performClick()
        waitFor { getCode.text == "59 s" } // the 60 s countdown runs once the server sent the code
        // Types the code the server generated for this mail, then the password twice.
        type("verCodeCil", server.lastCode(mail))
        type("passwordIl", password)
        type("passwordRpIl", password)
        click("submitTv")
    }

    /**
     * Leaves the registration's Login_login answer in results for the caller to read.
     */
    private fun register(mail: String, password: String) {
        sdk.callFuncWithCallback("Login_login", "")
        loginButton("mail")
        click("registerTv")
        codeForm(mail, password)
        waitFor { results.isNotEmpty() }
    }

    /** Logs out (so no saved-token login follows) and opens the mail login screen. */
    private fun openMailLogin() {
        sdk.callFuncWithCallback("Login_logout", "")
        results.clear()
        sdk.callFuncWithCallback("Login_login", "")
        loginButton("mail")
    }

    /** Deletes the first row of the saved-account drop-down, confirming the prompt. */
    private fun deleteFirstSavedAccount() {
        // The second child of the account field opens the saved-account drop-down as a popup
        // window.
        view<ViewGroup>("accountSil").getChildAt(1).performClick()
        val list = shadowOf(activity.application).latestPopupWindow.contentView.findViewById<ListView>(id("accountListLl"))
        list.adapter.getView(0, null, list).findViewById<View>(id("accountDelIv")).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(id("dialogPositive")).performClick()
    }

    @Test
    fun guestLoginFromTheLoginScreenThenAccountTypeAndBindNeed() {
        val login = guestLogin()
        assertTrue(login.getBoolean("guest"))
        assertEquals(1, login.getInt("acc_type"))
        assertEquals("guest", sdk.callFunc("Login_getAccountType", ""))
        assertEquals("true", sdk.callFunc("Login_isAccountNeedBind", ""))
        // After a guest login the login screen is gone, leaving only the activity's own content
        // under the decor view.
        assertEquals(1, (activity.window.decorView as ViewGroup).childCount)
    }

    @Test
    fun onlyGuestLoginThatFailsEndsTheLogin() {
        // Makes the SDK see a game that offers only guest login. With the server stopped, that
        // guest login fails with -1, and no login screen is left to fall back to.
        UsdkInfoManager.getInstance().gameActivity = WeakReference(Robolectric.buildActivity(GuestOnlyActivity::class.java).setup().get())
        server.stop()
        sdk.callFuncWithCallback("Login_login", "")
        waitFor { results.isNotEmpty() }
        assertTrue(results.single().startsWith("Login_login -1 "))
    }

    @Test
    fun autoLoginWithTheSavedToken() {
        val account = guestLogin().getString("dh_account")
        results.clear()
        sdk.callFuncWithCallback("Login_login", "")
        waitFor { results.isNotEmpty() }
        assertEquals(account, JSONObject(result("Login_login")).getString("dh_account"))
        // The second login shows no screen and reuses the saved token, as the last server request
        // login/fast shows.
        assertTrue(server.requests().last().startsWith("login/fast "))
    }

    @Test
    fun mailRegisterThenLoginAndWrongPasswordRefused() {
        register("a@b.c", "abc12345")
        val account = JSONObject(result("Login_login")).getString("dh_account")
        results.clear()
        openMailLogin()
        type("passwordIl", "wrong1234")
        click("submitTv")
        // Waits for both the mail login request and the toast, because the refusal arrives
        // asynchronously.
        waitFor { server.requests().last().startsWith("login/mail") && ShadowToast.getLatestToast() != null }
        assertEquals("Wrong mail or password", toast())
        // A wrong password only shows a toast and sends no answer to the caller.
        assertTrue(results.isEmpty())
        type("passwordIl", "abc12345")
        click("submitTv")
        waitFor { results.isNotEmpty() }
        assertEquals(account, JSONObject(result("Login_login")).getString("dh_account"))
    }

    @Test
    fun passwordReset() {
        register("r@b.c", "abc12345")
        results.clear()
        openMailLogin()
        click("resetTv")
        // The reset screen starts with the mail from the login screen already filled in.
        assertEquals("r@b.c", view<InputLayout>("accountIl").text)
        codeForm("r@b.c", "new12345")
        waitFor { toast() == "Password changed" }
        type("passwordIl", "new12345")
        click("submitTv")
        waitFor { results.isNotEmpty() }
        // result() fails the test unless the login with the new password answered with code 0.
        result("Login_login")
    }

    @Test
    fun codeInputEndsWhereItsButtonStarts() {
        sdk.callFuncWithCallback("Login_login", "")
        loginButton("mail")
        click("registerTv")
        val code = view<CodeInputLayout>("verCodeCil")
        // The input's right edge must meet the send-code button's left edge exactly.
        assertEquals(code.getChildAt(1).left, code.mInputView.right)
    }

    @Test
    fun scaledDrawablesWithHeightMinusOneKeepTheirShape() {
        val id = activity.resources.getIdentifier("dhusdk_login_close", "drawable", activity.packageName)
        // With -1 as the height, a width of 48 is expected to give a height of 48, for both the
        // plain and the nine-patch loader.
        assertEquals(48, DrawableUtils.getDrawable(activity, id, 48f, -1f)!!.bounds.height())
        assertEquals(48, DrawableUtils.getNineDrawable(activity, id, 48f, -1f)!!.bounds.height())
    }

    @Test
    fun savedAccountDeletedAfterConfirmation() {
        register("d@b.c", "abc12345")
        openMailLogin()
        // The saved account from the registration fills the account field on its own.
        assertEquals("d@b.c", view<InputLayout>("accountSil").text)
        deleteFirstSavedAccount()
        assertEquals("", view<InputLayout>("accountSil").text)
        // Deleting the account removes it from the database as well as from the screen.
        assertTrue(DbManager.getInstance().db.getAccountDao().getAllAccounts().isEmpty())
    }

    @Test
    fun deletingTheShownAccountLogsInTheNextThroughItsSavedToken() {
        register("d@b.c", "abc12345")
        openMailLogin()
        register("e@b.c", "abc12345")
        val account = JSONObject(result("Login_login")).getString("dh_account")
        openMailLogin()
        deleteFirstSavedAccount()
        // After the first row is deleted, the field shows the other saved mail.
        assertEquals("e@b.c", view<InputLayout>("accountSil").text)
        // Submitted without a password: the login goes through the account's saved token, which
        // the login/fast request confirms.
        click("submitTv")
        waitFor { results.isNotEmpty() }
        assertEquals(account, JSONObject(result("Login_login")).getString("dh_account"))
        assertTrue(server.requests().last().startsWith("login/fast "))
    }

    @Test
    fun emptyMailRefusedOnScreen() {
        openMailLogin()
        // The request count taken before the submit shows that the empty mail was refused without
        // contacting the server.
        val sent = server.requests().size
        type("accountSil", "")
        type("passwordIl", "abc12345")
        click("submitTv")
        assertEquals("Please enter your mail", toast())
        assertEquals(sent, server.requests().size)
    }

    @Test
    fun thirdBindOpensBindViewAndBindsAMail() {
        guestLogin()
        results.clear()
        sdk.callFuncWithCallback("Login_thirdBind", "")
        assertEquals(View.VISIBLE, view<View>("emailBindIv").visibility)
        click("emailBindIv")
        codeForm("g@b.c", "abc12345")
        waitFor { results.isNotEmpty() }
        // A bind answers only through Login_thirdBind, and afterwards the account type lists both
        // guest and dh_account.
        assertEquals("Login_thirdBind 0 Binding succeeded", results.single())
        assertEquals("guest|dh_account", sdk.callFunc("Login_getAccountType", ""))
    }

    @Test
    fun thirdPartySignInIsVerifiedByTheLoginCentre() {
        // Feeds a finished Google sign-in straight into the callback; the server's login/third
        // request is what turns it into an SDK login.
        LoginCallback.loginSuccessWithVerify("google", "Ann", "g-1", "id-token")
        waitFor { results.isNotEmpty() }
        val login = JSONObject(result("Login_login"))
        assertEquals("google", login.getString("third_plat"))
        assertEquals(2, login.getInt("acc_type"))
        assertTrue(server.requests().last().startsWith("login/third "))
    }

    @Test
    fun playGamesAccountChoiceKeepsTheDhAccount() {
        // The server's check returns the DH account dh9 with token t-9. Its pgs_uid p-other
        // differs from the p-1 being signed in, and the test shows that this is the case where the
        // account choice appears.
        val checked = JSONObject().put("code", 0).put("dh_token", "t-9").put("dh_account", "dh9").put("acc_type", 17)
            .put("extend_data", JSONObject().put("nick", "Nick").put("pgs_uid", "p-other"))
        UiLifecycle.instance.selectAccount("", "p-1", "auth-code", "Player", checked)
        assertEquals("Player", view<TextView>("accountPgs").text)
        // Choosing the DH account logs in dh9 and saves its token t-9.
        click("accountDh")
        assertEquals("dh9", JSONObject(result("Login_login")).getString("dh_account"))
        assertEquals("t-9", SpUtils.getSpDhToken(activity))
    }

    @Test
    fun backOnTheLoginScreenCancels() {
        sdk.callFuncWithCallback("Login_login", "")
        // Back on the login screen answers with code 1 and the message MODULE_LOGIN_UI.
        sdk.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        assertEquals("Login_login 1 MODULE_LOGIN_UI", results.single())
    }

    @Test
    fun logoutExitAndExitWindow() {
        sdk.callFuncWithCallback("Login_logout", "")
        sdk.callFuncWithCallback("Login_exit", "")
        // Both calls answer code 0 with an empty message, which is the reason for the trailing
        // space after the 0.
        assertEquals(listOf("Login_logout 0 ", "Login_exit 0 "), results)
        assertFalse(sdk.isShowExitWindow())
    }
}
