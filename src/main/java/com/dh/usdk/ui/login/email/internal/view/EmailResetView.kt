/*
 * Shows the screen that resets an email account's password. It inflates the layout, sets up the
 * account, code and two password fields, and wires the buttons. onCrate inflates the view and then
 * calls initView, which sets the title buttons before the fields. A submit tap builds an
 * ELoginMsg, checks the fields in order and passes the message to EmailSurface.resetReq. A
 * get-code tap calls LoginNet.resetPasswordReq, and the reqCode flag allows only one request in
 * flight at a time.
 */
package com.dh.usdk.ui.login.email.internal.view

import android.app.Activity
import android.os.Bundle
import android.text.InputFilter
import android.text.method.PasswordTransformationMethod
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.ToastUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.ui.login.common.baseview.CodeInputLayout
import com.dh.usdk.ui.login.common.baseview.InputLayout
import com.dh.usdk.ui.login.common.baseview.TextFitButton
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.utils.LengthFilter
import com.dh.usdk.ui.login.email.internal.utils.LetterFilter
import com.dh.usdk.ui.login.email.internal.utils.NoSpaceFilter
import com.dh.usdk.ui.login.log.LoginLogTools
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.function.webview.viewcontainer.ViewContainer

/**
 * 忘记密码重置界面
 */
class EmailResetView(activity: Activity) : ViewContainer(activity) {
    /**
     * These lateinit fields are set only in initView, and the click listeners read them, so
     * nothing may use them before onCrate has run.
     */
    private lateinit var accountIl: InputLayout
    private lateinit var verCodeCil: CodeInputLayout
    private lateinit var passwordIl: InputLayout
    private lateinit var passwordRpIl: InputLayout
    /**
     * Set to true just before a code request is sent and back to false in both callbacks. While it
     * is true, further get-code taps do nothing.
     */
    var reqCode = false
    /**
     * The root view must be added before initView runs, because every findViewById there looks up
     * ids in this inflated layout.
     */
    override fun onCrate(bundle: Bundle?) {
        super.onCrate(bundle)
        addRootView(
            LayoutInflater.from(mActivity).inflate(
                ResUtils.getResId(mActivity, "layout", "dhusdk_mail_reset_frame"),
                null,
                false
            ) as ViewGroup
        )
        initView()
    }

    private fun initView() {
        titleButtons()
        // If the bundle is missing or has no "account" key, the account field stays empty instead
        // of being prefilled.
        val account = mBundle?.getString("account", "")
        accountIl = findViewById(ResUtils.getResId(mActivity, "id", "accountIl"))
        // Assigning a new array replaces any filters the input view already had.
        accountIl.mInputView.filters = arrayOf(NoSpaceFilter())
        accountIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_email")
        if (!account.isNullOrEmpty()) {
            accountIl.text = account
        }
        verCodeCil = findViewById(ResUtils.getResId(mActivity, "id", "verCodeCil"))
        verCodeCil.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_code")
        passwordIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordIl"))
        passwordIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_login_input_new_pwd")
        passwordIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordRpIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordRpIl"))
        passwordRpIl.mInputView.hint =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_input_ensure_pwd")
        passwordRpIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        val submitTv = findViewById<TextFitButton>(
            ResUtils.getResId(
                mActivity,
                "id",
                "submitTv"
            )
        )
        submitTv.text =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_reset_btn")
        // The checks run in a fixed order. The first one that fails shows its toast and returns,
        // so the user sees one message per tap and no request is sent.
        submitTv.setOnClickListener {
            val msg = ELoginMsg()
            msg.account = accountIl.text
            msg.verCode = verCodeCil.text
            msg.password = passwordIl.text
            msg.source = 1
            msg.step = 1
            if (msg.account.isEmpty()) {
                netToast(
                    mActivity,
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_email_empty")
                )
                return@setOnClickListener
            }

            if (msg.verCode.isEmpty()) {
                netToast(
                    mActivity,
                    LanguageManager.getInstance().getString("dhu_overseas_login_email_code_empty")
                )
                return@setOnClickListener
            }

            if (msg.password.isEmpty()) {
                netToast(
                    mActivity,
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_password_empty")
                )
                return@setOnClickListener
            }
            // The repeated password is only compared here and is never put into msg.
            val passwordRepeat = passwordRpIl.text
            if (passwordRepeat != passwordIl.text) {
                netToast(
                    mActivity,
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_password_not_equal")
                )
                return@setOnClickListener
            }
            // The anchors make containsMatchIn require the whole password to match: 8 to 15 ASCII
            // letters or digits. For example, "abc12345" (8 characters) passes, "abc1234" (7)
            // fails, and "abc_12345" fails because of the underscore.
            if (!Regex("^[A-Za-z0-9]{8,15}$").containsMatchIn(msg.password)) {
                netToast(
                    mActivity,
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_pwd_format_error_toast")
                )
                return@setOnClickListener
            }
            EmailSurface.getInstance().resetReq(mActivity, msg)
        }
        // These filters apply only to the verification code input. The submit handler relies on
        // them to shape the code and does not check its format itself.
        verCodeCil.setFilters(
            arrayOf<InputFilter>(LengthFilter(10), LetterFilter())
        )
        // A request is sent only when the account field is non-empty and no request is pending. An
        // empty account shows a toast. A tap while a request is pending is ignored without
        // feedback.
        verCodeCil.onGetCodeClickListener = {
            val typedAccount = accountIl.text
            if (typedAccount.isNotEmpty() && !reqCode) {
                reqCode = true
                // The dialog is dismissed in both onFailed and onSuccess, so every outcome of the
                // request closes it.
                val loadingDialog = LoadingDialog(mActivity)
                // The only values taken from the screen are the fixed 1 and the typed account. The
                // other arguments are empty strings, 0 or null.
                LoginNet.resetPasswordReq(
                    mActivity, 1, "", typedAccount,
                    "", 0, "", null, object : IHttpCallback<LoginNetResultEntity> {
                        override fun onFailed(apiException: ApiException) {
                            loadingDialog.dismiss()
                            // The warning log is sent only when netIsWork reports true. The toast
                            // and the reset of reqCode happen either way.
                            if (apiException.netIsWork()) {
                                LoginLogTools.sendWarningLoginLog(apiException.msg, "103")
                            }
                            LogUtils.d("获取验证码失败：${apiException.code} msg:${apiException.msg}")
                            netToast(
                                mActivity,
                                apiException.code,
                                LanguageManager.getInstance()
                                    .getString("dhu_overseas_login_failed_tips")
                            )
                            reqCode = false
                        }

                        override fun onSuccess(data: LoginNetResultEntity) {
                            loadingDialog.dismiss()
                            // Only code 0 starts the countdown on the code field. Any other code
                            // shows a toast built from that code.
                            if (data.code == 0) {
                                verCodeCil.startCountDown()
                            } else {
                                // Code -20010408 skips the warning log but still shows the toast
                                // below.
                                if (data.code != -20010408) {
                                    LoginLogTools.sendWarningLoginLog(data.errmsg, "103")
                                }
                                netToast(
                                    mActivity, data.code,
                                    LanguageManager.getInstance()
                                        .getString("dhu_overseas_login_failed_tips")
                                )
                            }
                            // Cleared after both branches, so a new code can be requested as soon
                            // as this response is handled, even during the countdown.
                            reqCode = false
                        }
                    })
            } else if (!reqCode) {
                // An empty account uses ToastUtils.show with a fixed message, while network
                // results go through netToast.
                ToastUtils.show(
                    mActivity,
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_email_empty")
                )
            }
        }
    }

    /**
     * Both the close and the back icon call onDestroy, so they behave the same. This method also
     * sets the title text from LanguageManager.
     */
    private fun titleButtons() {
        val closeIv =
            findViewById<ImageView>(ResUtils.getResId(mActivity, "id", "closeIv"))
        closeIv.setOnClickListener {
            onDestroy()
        }
        val backIv = findViewById<ImageView>(
            ResUtils.getResId(mActivity, "id", "backIv")
        )
        backIv.setOnClickListener {
            onDestroy()
        }
        val forgotTitle =
            findViewById<TextView>(ResUtils.getResId(mActivity, "id", "titleTV"))
        forgotTitle.text =
            LanguageManager.getInstance().getString("dhu_overseas_login_email_reset_reset")
    }
}
