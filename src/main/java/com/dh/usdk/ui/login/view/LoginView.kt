/*
 * Builds the main third-party login screen inside a ViewContainer. onCrate reads "params" and
 * "bind_state" from the bundle, inflates the login layout, then initView builds the buttons,
 * title, close handler and a nine-patch background. addLoginButtons gathers the platforms from the
 * asset "Login" module, plus optional mail and guest entries controlled by resource flags. The
 * list can be reordered, and it is rendered through ThirdReLogins. A click records the platform on
 * LoginInterface and starts guest login, email login or the "Login_login" surface call. Closing or
 * pressing back reports a login cancel through LoginCallback.
 */
package com.dh.usdk.ui.login.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.manager.R
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.getSpIsBind
import com.dh.usdk.ui.login.view.loginlist.LoginForm
import com.dh.usdk.ui.login.view.loginlist.ThirdReLogins
import com.dh.usdk.function.webview.viewcontainer.ViewContainer

import org.json.JSONException
import org.json.JSONObject

class LoginView(context: Activity) : ViewContainer(context) {

    /**
     * Buttons in display order, filled by addItem and replaced when the list is reordered.
     */
    private val loginForms = ArrayList<LoginForm>()
    /**
     * Name-to-button lookup used only by the reorder block. A duplicate plugin name keeps one map
     * entry but two list entries.
     */
    private val loginFormsMap = HashMap<String, LoginForm>()
    /**
     * JSON string from the bundle, used as the base of every login request.
     */
    private var params: String? = null
    var bindState = 0

    override fun onCrate(bundle: Bundle?) {
        super.onCrate(bundle)
        params = bundle?.getString("params")
        if (bundle != null)
            bindState = bundle.getInt("bind_state")
        // There is no exception handling here, so a failed inflation or view lookup propagates out
        // of onCrate.
        addRootView(
            LayoutInflater.from(mActivity).inflate(
                R.layout.dhusdk_login_overseas,
                null, false
            ) as ViewGroup?
        )
        initView()
    }

    private fun initView() {
        // Buttons are built first. The title lookup is wrapped, so a missing title view or string
        // only prints a stack trace.
        addLoginButtons()
        try {
            findViewById<TextView>(R.id.loginTitleTV).text =
                LanguageManager.getInstance().getString("oversea_login_ways")
        } catch (e: Exception) {
            e.printStackTrace()
        }

        findViewById<ImageView>(R.id.closeIv).setOnClickListener {
            // The view is destroyed before the cancel callback fires.
            onDestroy()
            LoginCallback.loginCancel("MODULE_LOGIN_UI")
        }
        val rootLL = findViewById<LinearLayout>(R.id.rootViewLL)
        // The same pixel stroke is passed for both nine-drawable dimensions.
        val stroke = mActivity.resources.getDimensionPixelSize(R.dimen.dhusdk_login_overseas_background_stroke)
        val res = ResUtils.getResId(mActivity, "drawable", "dhusdk_login_overseas_alertlandbg")
        // A resource id of 0 means the drawable was not found, and the layout's own background is
        // kept.
        if (res != 0)
            rootLL.background = DrawableUtils.getNineDrawable(mActivity, res, stroke.toFloat(), stroke.toFloat())
    }

    override fun onBackPressed() {
        super.onBackPressed()
        LoginCallback.loginCancel("MODULE_LOGIN_UI")
    }

    private fun addLoginButtons() {

        // Clearing both collections first prevents duplicate buttons if this runs again.
        clearItem()
        ParameterManager.getInstance().getAssetsData().modules["Login"]?.let {
            for (pEntity in it) {
                when (pEntity.pluginName) {
                    "google" -> addItem(
                        "google", ResUtils.getResId(
                            mActivity, "drawable", "dhusdk_login_overseas_button_google"
                        )
                    )
                    "twitter" -> addItem(
                        "twitter", ResUtils.getResId(
                            mActivity, "drawable", "dhusdk_login_overseas_button_twitter"
                        )
                    )
                    "tiktok" -> addItem(
                        "tiktok", ResUtils.getResId(
                            mActivity, "drawable", "dhusdk_login_overseas_button_tiktok"
                        )
                    )
                    "vk" -> addItem(
                        "vk", ResUtils.getResId(
                            mActivity, "drawable", "dhusdk_login_overseas_button_vk"
                        )
                    )
                    "pgs" -> addItem(
                        "pgs", ResUtils.getResId(
                            mActivity, "drawable", "dhusdk_login_overseas_button_pgs"
                        )
                    )
                    "apple" -> addItem(
                        "apple", ResUtils.getResId(
                            mActivity, "drawable", "dhusdk_login_overseas_button_apple"
                        )
                    )
                    "facebook" -> addItem(
                        "facebook", ResUtils.getResId(
                            mActivity, "drawable", "dhusdk_login_overseas_button_facebook"
                        )
                    )
                }
            }
            // Mail and guest are checked inside the let, so they appear only when the "Login"
            // module exists. They are appended after the asset platforms.
            if ("1" == ResUtils.getResString(mActivity, "dhusdk_login_overseas_use_email")
            ) {
                addItem(
                    "mail", ResUtils.getResId(
                        mActivity, "drawable", "dhusdk_login_overseas_button_mail"
                    )
                )
            }
            // Guest is offered only when its flag is "1" and getSpIsBind reports false.
            if ("1" == ResUtils.getResString(mActivity, "dhusdk_login_overseas_use_guest") && !getSpIsBind(mActivity)
            ) {
                addItem(
                    "guest", ResUtils.getResId(
                        mActivity, "drawable", "dhusdk_login_overseas_button_guest"
                    )
                )
            }
        }

        val gridView: RecyclerView = findViewById(R.id.loginGv)

        // add orders
        if ("1" == ResUtils.getResString(mActivity, "reorder_login_list")) {
            // With the flag at "1", the order becomes pgs, apple, google, mail, tiktok, facebook,
            // vk, twitter, guest. Entries not in the map are skipped, and no bindState filter
            // applies here.
            loginForms.clear()
            if (loginFormsMap.containsKey("pgs"))
                loginFormsMap["pgs"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("apple"))
                loginFormsMap["apple"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("google"))
                loginFormsMap["google"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("mail"))
                loginFormsMap["mail"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("tiktok"))
                loginFormsMap["tiktok"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("facebook"))
                loginFormsMap["facebook"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("vk"))
                loginFormsMap["vk"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("twitter"))
                loginFormsMap["twitter"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("guest"))
                loginFormsMap["guest"]?.let { loginForms.add(it) }
        }
        val gridNumStr = ResUtils.getResString(mActivity, "gridview_columns_number")
        // An empty resource gives one column. A non-numeric value throws NumberFormatException,
        // which is not caught here.
        val gridNum = if (gridNumStr.isNotEmpty()) gridNumStr.toInt() else 1
        ThirdReLogins(mActivity, loginForms, gridView, gridNum)
            .setLoginTypeListener(object : ThirdReLogins.LoginTypeListener {
                override fun loginPlat(type: Any) {
                    try {
                        val content = if (params.isNullOrEmpty()) {
                            JSONObject()
                        } else {
                            // Malformed params throws JSONException, which is logged, and nothing
                            // is dispatched.
                            JSONObject(params)
                        }
                        content.put("loginType", type)
                        // The platform is recorded before dispatch on all three paths, but only
                        // after params has parsed.
                        LoginInterface.getInstance().loginPlat = type.toString()
                        if (type == "guest") {
                            LoginInterface.getInstance().guestLogin(mActivity, content.toString())
                        } else if (type == "mail") {
                            // Mail login receives the container bundle, not content, so the merged
                            // loginType is not passed along on this path.
                            EmailSurface.getInstance().login(mActivity, mBundle)
                        } else {
                            USdkSurface.getInstance().callFuncWithCallback(
                                "Login_login",
                                content.toString()
                            )
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        LogUtils.e("func addLoginButtons loginPlat:$e")
                    }
                }

            })
    }

    private fun addFormMap(plat: String, id: Int) {
        loginFormsMap[plat] = LoginForm(plat, id)
    }

    private fun addItem(plat: String, id: Int) {
        // The list and the map hold separate LoginForm instances until reordering copies the map's
        // instances into the list.
        loginForms.add(LoginForm(plat, id))
        loginFormsMap[plat] = LoginForm(plat, id)
    }

    private fun clearItem() {
        loginForms.clear()
        loginFormsMap.clear()
    }

}
