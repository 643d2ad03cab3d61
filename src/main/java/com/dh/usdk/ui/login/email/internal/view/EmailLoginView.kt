/*
 * Builds the email login screen, fills the account field from the newest saved account or from
 * passed extras, and sends the entered data through EmailSurface when submit is tapped. The fields
 * dhToken and mAccount pair a saved token with its account and are changed by extras, history
 * selection, deletion and submit. While the password field still shows the asterisk placeholder
 * and the typed account equals mAccount, submit sends a token fast login; otherwise it sends a
 * normal login. Reset and register links open sibling views through ViewGroupManager. onCrate must
 * inflate the layout before initView looks up views, and both input fields are assigned before the
 * history list reads them.
 */
package com.dh.usdk.ui.login.email.internal.view

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.ui.login.common.baseview.InputLayout
import com.dh.usdk.ui.login.common.baseview.ListPop
import com.dh.usdk.ui.login.common.baseview.SelectInputLayout
import com.dh.usdk.ui.login.common.baseview.TextFitButton
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.utils.NoSpaceFilter
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.function.webview.viewcontainer.ViewContainer
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager

class EmailLoginView(activity: Activity) : ViewContainer(activity) {
    /**
     * 历史记录列表
     */
    var listPop: ListPop? = null
    /**
     * Assigned in initView before accountSelectListInit and every click handler read it.
     */
    lateinit var passwordIl: InputLayout
    lateinit var accountSil: SelectInputLayout

    /**
     * Token of the account currently shown with the placeholder; empty means submit cannot take
     * the fast-login path.
     */
    var dhToken = ""
    /**
     * Account the token belongs to; editing the account field so it no longer matches sends a
     * password login instead.
     */
    var mAccount = ""
    override fun onCrate(bundle: Bundle?) {
        super.onCrate(bundle)
        // Layout is looked up by name at runtime and must be added before initView, whose lookups
        // need these views.
        addRootView(LayoutInflater.from(mActivity).inflate(ResUtils.getResId(mActivity, "layout", "dhusdk_mail_login_frame"), null, false) as ViewGroup)
        initView()
    }

    private fun initView() {
        titleButtons()

        val resetTv = findViewById<TextView>(ResUtils.getResId(mActivity, "id", "resetTv"))
        resetTv.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_forget_pwd")
        resetTv.setOnClickListener {
            val params = Bundle()
            params.putString("account", accountSil.text)
            // The reset screen gets whatever is typed in the account field, even if empty.
            ViewGroupManager.getInstance().start(mActivity, EmailResetView::class.java, params)
        }

        val registerTv = findViewById<TextView>(ResUtils.getResId(mActivity, "id", "registerTv"))
        registerTv.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_register")
        registerTv.setOnClickListener {
            ViewGroupManager.getInstance().start(mActivity, EmailRegisterView::class.java)
        }

        accountSil = findViewById(ResUtils.getResId(mActivity, "id", "accountSil"))!!
        // Replaces the whole filter array, so NoSpaceFilter is the only filter on the account
        // input.
        accountSil.mInputView.filters = arrayOf<InputFilter>(NoSpaceFilter())
        accountSil.mInputView.hint = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_email")
        passwordIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordIl"))!!
        passwordIl.mInputView.hint = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_pwd")

        accountSil.mInputView.hint = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_email")
        passwordIl.mInputView.hint = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_pwd")
        passwordIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        // A passed account clears the token so a password from extras goes through normal login,
        // though the history fill below can set a token again.
        if (mBundle != null) {
            mAccount = mBundle!!.getString("account", "")
            if (mAccount != "") {
                dhToken = ""
                accountSil.text = mAccount
                val password = mBundle!!.getString("password", "")
                passwordIl.text = password
            }
        }

        // 自动绑定选择列表  账号的支持 选择历史登录
        accountSelectListInit()

        // 填充传递下来的账号
        val account = mBundle?.getString("account", "")
        // Runs after the history fill, so a passed account overrides the newest saved one; the
        // password is emptied, so the placeholder cannot trigger a fast login.
        if (account != null && account.isNotEmpty()) {
            accountSil.text = account
            passwordIl.text = ""
        }

        val submitTv = findViewById<TextFitButton>(ResUtils.getResId(mActivity, "id", "submitTv"))
        submitTv.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_login")
        submitTv.setOnClickListener {
            val msg = ELoginMsg()
            msg.account = accountSil.text
            msg.password = passwordIl.text
            msg.step = 2
            // Empty account is checked before empty password; in either case only a toast is shown
            // and nothing is sent.
            if ((msg.account).isEmpty()) {
                mActivity.netToast(LanguageManager.getInstance().getString("dhu_overseas_login_email_email_empty"))
            } else if ((msg.password).isEmpty()) {
                mActivity.netToast(LanguageManager.getInstance().getString("dhu_overseas_login_email_password_empty"))
            } else {
                // All three must hold: a token, an unchanged account, and the untouched
                // placeholder; picking a saved account and then typing the real password sends a
                // normal login.
                if (dhToken != "" && mAccount == msg.account && "***************" == msg.password) {
                    msg.dhToken = dhToken
                    EmailSurface.getInstance().fastLoginReq(mActivity, msg)
                    // Token, account and the placeholder are cleared after one fast login, so a
                    // second tap asks for the password instead of sending the placeholder.
                    dhToken = ""
                    mAccount = ""
                    passwordIl.text = ""
                } else {
                    EmailSurface.getInstance().loginReq(mActivity, msg)
                }
            }
        }
    }

    /**
     * 标题栏：关闭按钮、隐藏返回按钮、标题
     */
    private fun titleButtons() {
        val closeIv = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "closeIv"))
        // Close tears the view down directly through onDestroy.
        closeIv.setOnClickListener { v: View? -> onDestroy() }
        val backIv = findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "backIv"))
        backIv.visibility = View.GONE
        val titleTV = findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV"))
        titleTV.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_login_title")
    }

    /**
     * 填充最近登录的账号，并绑定历史账号选择列表
     */
    private fun accountSelectListInit() {
        // Read once; this same snapshot is what ListPop shows, and index 0 is treated as the
        // latest login.
        val accountList = EmailSurface.getInstance().accountDao.getAllAccounts()
        if (accountList.isNotEmpty()) {
            // 只显示最新登录的账号
            val tempAccount = accountList[0]
            dhToken = tempAccount.token
            mAccount = tempAccount.loginAccount
            accountSil.text = tempAccount.loginAccount
            // The placeholder is matched literally at submit, so a saved account can log in by
            // token without any stored password.
            passwordIl.text = "***************"
        }
        // Runs on every tap: the arrow turns up here and back down when the popup is dismissed.
        accountSil.onSelectViewClickListener = {
            LogUtils.d("点击输入选择按钮")
            accountSil.setSelectBg(SelectInputLayout.SelectType.UP)
            if (listPop == null) {
                // Width is taken at the first tap only, because the popup is then reused.
                val width = accountSil.width
                // Runs after an entry is deleted. If none remain, both fields are cleared and
                // dhToken is left as it is, while the empty password keeps fast login off. If the
                // deleted entry was the one shown, the first stored account, its token and the
                // placeholder replace it. Otherwise the fields are not changed.
                listPop = ListPop(mActivity, accountList, width, ViewGroup.LayoutParams.WRAP_CONTENT) { account: Account ->
                    LogUtils.d("删除了账号")
                    if (EmailSurface.getInstance().accountDao.getAllAccounts().isEmpty()) {
                        accountSil.text = ""
                        passwordIl.text = ""
                    } else {
                        if ((accountSil.text == account.loginAccount)) {
                            accountSil.text = EmailSurface.getInstance().accountDao.getFirstAccount()?.loginAccount ?: ""
                            dhToken = EmailSurface.getInstance().accountDao.getFirstAccount()?.token ?: dhToken
                            mAccount = accountSil.text
                            passwordIl.text = "***************"
                        }
                    }
                }
            }
            if (listPop != null) {
                // Set again on each tap, replacing the previous dismiss listener.
                listPop!!.setOnDismissListener { accountSil.setSelectBg(SelectInputLayout.SelectType.DOWN) }
            }
            if (listPop != null) {
                listPop!!.setItemListener(object : ListPop.ItemListener {
                    // Picking an entry loads its account, token and placeholder, so submit
                    // fast-logs in unless the user edits either field.
                    override fun back(position: Int, account: Account) {
                        accountSil.text = account.loginAccount
                        dhToken = account.token
                        mAccount = account.loginAccount
                        passwordIl.text = "***************"
                        listPop!!.dismiss()
                    }
                })
            }
            if (listPop != null) {
                // Shown anchored under the account field.
                listPop!!.show(accountSil)
            }
        }
    }
}
