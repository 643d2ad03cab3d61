/*
 * Builds an account-binding screen inside a ViewContainer. onCrate reads a "params" JSON string
 * and a "bind_state" int from the bundle, inflates the bind layout and wires its views. The
 * third-party buttons come from the "Login" module entries in the asset parameters and can be
 * reordered by a resource flag. They are shown in the RecyclerView through ThirdReLogins, and a
 * click merges the chosen platform into params as "loginType" before passing it on. CaUtils checks
 * on bindState decide whether the email row and the third-party section are shown, and closing or
 * pressing back reports a bind cancel through LoginCallback.
 */
package com.dh.usdk.ui.login.view

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.ToastUtils
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.utils.CaUtils
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.view.loginlist.LoginForm
import com.dh.usdk.ui.login.view.loginlist.ThirdReLogins
import com.dh.usdk.function.webview.viewcontainer.ViewContainer

import org.json.JSONException
import org.json.JSONObject

class BindView(context: Activity) : ViewContainer(context) {

    /**
     * Buttons in display order, rebuilt by addThirdButtons either in asset order or in the fixed
     * reorder sequence.
     */
    private val loginForms = ArrayList<LoginForm>()
    /**
     * Lookup by platform name, used only for reordering. A repeated plugin name overwrites its map
     * entry but adds a second list entry.
     */
    private val loginFormsMap = HashMap<String, LoginForm>()
    private var directionsTv: TextView? = null
    private lateinit var gridView: RecyclerView
    private var thirdTv: TextView? = null
    private var emailTv: TextView? = null
    private var emailBindIv: ImageView? = null
    private var bindItemLL: LinearLayout? = null
    /**
     * Raw JSON from the bundle, parsed again on each click, so every request starts from the same
     * base fields.
     */
    private var params: String? = null
    /**
     * Account type from "bind_state"; it stays 0 when the bundle is null and decides which
     * sections are visible.
     */
    var bindState = 0

    override fun onCrate(bundle: Bundle?) {
        super.onCrate(bundle)
        params = bundle?.getString("params")
        if (bundle != null)
            bindState = bundle.getInt("bind_state")
        LogUtils.d("BindView bindState accType:$bindState")

        try {
            // If the layout or any view id used in initView cannot be resolved, the catch destroys
            // the view, with a toast only in debug builds.
            addRootView(
                LayoutInflater.from(mActivity).inflate(
                    ResUtils.getResId(mActivity, "layout", "dhusdk_bind_overseas"), null, false
                ) as ViewGroup?
            )
            // Must run after addRootView, because every findViewById lookup depends on the
            // inflated layout.
            initView()
        } catch (e: Exception) {
            if (LogUtils.isDebug()) {
                ToastUtils.show(mActivity, "BindView not exits")
            }
            onDestroy()
        }
    }

    private fun initView() {
        directionsTv = findViewById(ResUtils.getResId(mActivity, "id", "directionsTv"))
        thirdTv = findViewById(ResUtils.getResId(mActivity, "id", "thirdTv"))
        gridView = findViewById(ResUtils.getResId(mActivity, "id", "loginGv"))
        emailTv = findViewById(ResUtils.getResId(mActivity, "id", "emailTv"))
        emailBindIv = findViewById(ResUtils.getResId(mActivity, "id", "emailBindIv"))
        bindItemLL = findViewById(ResUtils.getResId(mActivity, "id", "bindItemLL"))
        titleButtons()
        directionsTv?.text = LanguageManager.getInstance().getString("dhu_overseas_login_bind_directions")
        addThirdButtons()
        emailTv?.text = LanguageManager.getInstance().getString("dhu_overseas_login_bind_title")
        // Hands the container's bundle unchanged to the email bind flow.
        emailBindIv?.setOnClickListener {
            EmailSurface.getInstance().bind(mActivity, mBundle)
        }

        val emailRes = ResUtils.getResString(mActivity, "dhusdk_login_overseas_use_email")
        // Email binding is offered only when the resource flag is exactly "1" and
        // CaUtils.isDhUser(bindState) is false. A flag of "0" hides it for every bindState.
        if (!CaUtils.isDhUser(bindState) && "1" == emailRes) {
            emailTv?.visibility = View.VISIBLE
            emailBindIv?.visibility = View.VISIBLE
        } else {
            emailTv?.visibility = View.GONE
            emailBindIv?.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The cancel callback fires after the base class has handled the back press.
        LoginCallback.thirdBindCancel("MODULE_LOGIN_UI")
    }

    private fun titleButtons() {
        findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "closeIv")).setOnClickListener {
            onDestroy()
            LoginCallback.thirdBindCancel("MODULE_LOGIN_UI")
        }
        // The back arrow is hidden, so the close icon and the system back key are the cancel paths
        // on this screen.
        findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "backIv")).visibility =
            View.GONE
        findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV")).text =
            LanguageManager.getInstance().getString("dhu_overseas_login_bind_account_title")
    }

    private fun addThirdButtons() {
        thirdTv?.text = LanguageManager.getInstance().getString("dhu_overseas_login_bind_third_title")
        // When bindState already marks a third-party account, the whole section is hidden and no
        // buttons or click listener are built.
        if (CaUtils.isThird(bindState)) {
            thirdTv?.visibility = View.GONE
            gridView.visibility = View.GONE
            return
        }
        thirdTv?.visibility = View.VISIBLE
        gridView.visibility = View.VISIBLE

        // Clearing both collections keeps a repeated call from duplicating buttons.
        clearItem()

        // Plugin names outside the seven listed are skipped. A missing "Login" module leaves both
        // collections empty.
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
        }
        // add orders
        if ("1" == ResUtils.getResString(mActivity, "reorder_login_list")) {
            // With the flag at "1", the list is rebuilt from the map in a fixed order and asset
            // order is dropped. "pgs" is left out when CaUtils.isPGS(bindState) holds. For
            // example, assets [facebook, pgs, google] with a PGS bind state give [google,
            // facebook].
            loginForms.clear()
            if (loginFormsMap.containsKey("google"))
                loginFormsMap["google"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("apple"))
                loginFormsMap["apple"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("tiktok"))
                loginFormsMap["tiktok"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("facebook"))
                loginFormsMap["facebook"]?.let { loginForms.add(it) }
            if (!CaUtils.isPGS(bindState) && loginFormsMap.containsKey("pgs"))
                loginFormsMap["pgs"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("twitter"))
                loginFormsMap["twitter"]?.let { loginForms.add(it) }
            if (loginFormsMap.containsKey("vk"))
                loginFormsMap["vk"]?.let { loginForms.add(it) }
        }

        // The resource must be numeric. An empty or non-numeric value throws
        // NumberFormatException, which reaches the catch in onCrate and destroys the view.
        val gridNum = ResUtils.getResString(mActivity, "gridview_columns_number").toInt()

        // Columns are capped at 2: a value of 3 gives 2, and 1 stays 1.
        ThirdReLogins(mActivity, loginForms, gridView, if (gridNum > 2) 2 else gridNum, false)
                .setLoginTypeListener(object : ThirdReLogins.LoginTypeListener {
                    override fun loginPlat(type: Any) {
                        try {
                            // Null or empty params starts from an empty object. Malformed params
                            // raises JSONException, which is logged, and the click then does
                            // nothing.
                            val content = if (params.isNullOrEmpty()) {
                                JSONObject()
                            } else {
                                JSONObject(params!!)
                            }
                            // Overwrites any "loginType" already present in params.
                            content.put("loginType", type)
                            // No "guest" entry is added in this class, so this branch runs only if
                            // ThirdReLogins reports that type itself.
                            if (type == "guest") {
                                LoginInterface.getInstance().guestLogin(mActivity, content.toString())
                            } else {
                                USdkSurface.getInstance().callFuncWithCallback(
                                        "Login_login",
                                        content.toString()
                                )
                            }
                        } catch (e : JSONException) {
                            e.printStackTrace()
                            LogUtils.e("func addLoginButtons loginPlat:$e")
                        }
                    }
                })
    }

    private fun addItem(plat: String, id: Int) {
        // The list and the map get separate LoginForm instances; reordering then fills the list
        // with the map's instances.
        loginForms.add(LoginForm(plat, id))
        loginFormsMap[plat] = LoginForm(plat, id)
    }

    private fun clearItem() {
        loginForms.clear()
        loginFormsMap.clear()
    }
}
