/*
 * Shows a dialog that lets the player choose between two accounts after a login check: one built
 * from a JSON login result in the bundle, and one whose name comes from the bundle's
 * "PGS_PLAYER_NAME". onCrate inflates the layout and calls initView. initView sets the title and
 * framed background, hides the close and back buttons, decodes the result, picks a display name
 * and wires both entries. Choosing the first entry saves the name and any token and reports the
 * login as finished with the original JSON; choosing the second starts a fresh login of type
 * "pgs". A shared clicked flag lets only the first tap act, and back presses are ignored, so the
 * dialog is left only through a choice.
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
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.entity.ExtendDataEntity
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.support.ugson.Gson
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.manager.R
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.function.webview.viewcontainer.ViewContainer
import org.json.JSONObject

class SelectAccountView(context: Activity) : ViewContainer(context) {

    private lateinit var accountDh: TextView
    private lateinit var accountPgs: TextView
    /**
     * Set by whichever entry is tapped first and never reset, so every later tap on either entry
     * does nothing.
     */
    private var clicked: Boolean = false

    /**
     * The root view must be added before initView, because every findViewById there looks inside
     * this layout, which is found by name at runtime.
     */
    override fun onCrate(bundle: Bundle?) {
        super.onCrate(bundle)
        // 添加主界面
        addRootView(
            LayoutInflater.from(mActivity).inflate(
                ResUtils.getResId(mActivity, "layout", "dhusdk_login_overseas_select_account"), null, false
            ) as ViewGroup
        )
        // 填充界面元素
        initView()
    }

    // 选择账户
    private fun initView() {
        // If this view or string lookup fails, the stack trace is only printed and the rest of the
        // setup still runs.
        try {
            val loginTitleTv=findViewById<TextView>(ResUtils.getResId(mActivity, "id", "loginTitleTV"))
            loginTitleTv.text = LanguageManager.getInstance().getString("oversea_login_ways")
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val rootLl = findViewById<LinearLayout>(R.id.rootViewLL)
        //设置包含线条的背景
        val strokeWidth =
            mActivity.resources.getDimensionPixelSize(R.dimen.dhusdk_login_overseas_background_stroke)
        val alertDialogBgResId = ResUtils.getResId(
            mActivity,
            "drawable",  "dhusdk_login_overseas_alertlandbg"
        )
        // A resource id of 0 is treated as no such drawable, and the layout keeps its own
        // background.
        if (alertDialogBgResId != 0) {
            rootLl.background =
                DrawableUtils.getNineDrawable(
                    mActivity,
                    alertDialogBgResId,
                    strokeWidth.toFloat(),
                    strokeWidth.toFloat()
                )
        }

        titleButtons()

        accountDh = findViewById(ResUtils.getResId(mActivity, "id", "accountDh"))
        accountPgs = findViewById(ResUtils.getResId(mActivity, "id", "accountPgs"))

        //显示
        val strCheckMsg = mBundle?.getString("PGS_CHECK_LOGIN_MSG")
        mBundle?.getString("PGS_PLAYER_ID")
        // If the bundle has no "PGS_CHECK_LOGIN_MSG", the entity, extendData and dhToken are all
        // null.
        val loginNetResultEntity: LoginNetResultEntity? =
            strCheckMsg?.let { Gson().fromJson(it, LoginNetResultEntity::class.java) }
        val extendData: ExtendDataEntity? = loginNetResultEntity?.extend_data
        val dhToken: String? = loginNetResultEntity?.dh_token

        //显示名字
        val dhPlayerName: String = if(extendData==null){
            SpUtils.getSpPlayerName(UsdkInfoManager.getInstance().activity)
        }else{
            var rs: String
            if (extendData.nick.isNullOrEmpty()) {
                rs = extendData.pgs_name
            } else {
                rs = extendData.nick
            }
            if (rs.isNullOrEmpty()) {
                rs = SpUtils.getSpPlayerName(UsdkInfoManager.getInstance().activity)
            }
            rs
        }
        // An empty name falls back to dh_account. The !! throws a NullPointerException if the
        // entity or its dh_account is null.
        val dhNameOrAccount: String = if(dhPlayerName.isNullOrEmpty()){
            loginNetResultEntity?.dh_account!!
        }else{
            dhPlayerName
        }
        accountDh.text = dhNameOrAccount.showPlayerName()
        accountPgs.text = mBundle?.getString("PGS_PLAYER_NAME")?.showPlayerName()

        // Stores the chosen name, which becomes the stored-name fallback used above on later runs.
        // Stores the token only when present. Then reports the "login" function finished with code
        // 0 and the raw JSON string, and closes.
        accountDh.setOnClickListener {
            if (!clicked) {
                clicked = true
                SpUtils.putSpPlayerName(mActivity, dhNameOrAccount)
                if (dhToken != null) {
                    SpUtils.putSpDhToken(mActivity, dhToken)
                }
                ListenerNotifier.getInstance().funcFinished(
                    LoginCallback.getFullFuncName("login"), 0, strCheckMsg
                )
                close()
            }
        }
        // Instead of finishing a login, this issues a new "Login_login" call with
        // {"loginType":"pgs"}, then closes this view.
        accountPgs.setOnClickListener {
            if (!clicked) {
                clicked = true
                val data = JSONObject()
                data.put("loginType", "pgs")
                USdkSurface.getInstance().callFuncWithCallback(
                    "Login_login",
                    data.toString()
                )
                close()
            }
        }
    }

    /**
     * Empty on purpose in effect: the back key is swallowed, so it cannot dismiss the dialog.
     */
    override fun onBackPressed() {}

    /**
     * 关于窗口和取消 按钮功能
     */
    private fun titleButtons() {
        // The close button is hidden, but its listener, if it runs, destroys this view and reports
        // a third-party bind cancel tagged "MODULE_LOGIN_UI".
        val close = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "closeIv"))
        close.visibility = View.GONE
        close.setOnClickListener(View.OnClickListener {
            onDestroy()
            LoginCallback.thirdBindCancel("MODULE_LOGIN_UI")
        })
        val back = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "backIv"))
        back.visibility = View.GONE

        val title = findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV"))
        title.text=LanguageManager.getInstance().getString("oversea_login_ways")
    }

    /**
     * Measures length in UTF-8 bytes. Under 18 bytes the string is returned unchanged. Otherwise
     * the first 6 and last 6 bytes are kept around six asterisks. Example: the 20-byte
     * "abcdefghijklmnopqrst" becomes "abcdef******opqrst". With 3-byte characters, six of them (18
     * bytes) keep two characters at each end.
     */
    private fun String.showPlayerName(): String {
        return if (this.toByteArray().size < 18) { //长度小于18不用处理
            this

        } else {
            val upData = this.toByteArray().copyOfRange(0, 6) //提取前6个字节 0-6
            val downData =
                this.toByteArray().copyOfRange(this.toByteArray().size - 6, this.toByteArray().size)
            // a character cut by the byte bounds is dropped rather than shown as a broken one
            "${String(upData).trimEnd('\uFFFD')}******${String(downData).trimStart('\uFFFD')}"
        }
    }

    /**
     * Both entries close through LoginInterface rather than onDestroy.
     */
    private fun close() {
        LoginInterface.getInstance().closeLogin()
    }
}
