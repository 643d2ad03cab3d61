/*
 * Runs an email form that works in one of two modes, chosen by the "isBind" flag read from the
 * bundle: binding an email account, or the non-bind email request. onCrate inflates the layout and
 * reads the bundle, then initView wires the inputs, the submit button and the get-code action.
 * Submit checks the fields locally and sends an ELoginMsg with step 1 to EmailSurface's bindReq or
 * loginReq. Get-code sends one of two network requests, and the shared reqCode flag lets only one
 * run at a time. Closing the form in bind mode reports bindingEnd(false).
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
import com.dh.usdk.module.login.internal.utils.CaUtils
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.ui.login.common.baseview.CodeInputLayout
import com.dh.usdk.ui.login.common.baseview.InputLayout
import com.dh.usdk.ui.login.common.baseview.TextFitButton
import com.dh.usdk.ui.login.email.EmailSurface
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.utils.LengthFilter
import com.dh.usdk.ui.login.email.internal.utils.LetterFilter
import com.dh.usdk.ui.login.email.internal.utils.NoSpaceFilter
import com.dh.usdk.ui.login.log.LoginLogTools
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.manager.R
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.function.webview.viewcontainer.ViewContainer

class EmailRegisterView(activity: Activity) : ViewContainer(activity) {

    //是否请求验证码中
    var reqCode = false

    /**
     * Chooses the bind or non-bind path for the title, the button text, the submit call and the
     * code request. It stays false when there is no bundle or the key is missing.
     */
    private var isBind = false
    /**
     * Only used through CaUtils.isThird to pick source 1 or 0. It is 0 when the bundle lacks the
     * key.
     */
    private var mBindState = 0

    /**
     * These four fields are assigned in initView, so reading them before onCrate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var accountIl: InputLayout
    private lateinit var verCodeCil: CodeInputLayout
    private lateinit var passwordIl: InputLayout
    private lateinit var passwordRpIl: InputLayout

    override fun onCrate(bundle: Bundle?) {
        super.onCrate(bundle)

        val view = LayoutInflater.from(mActivity)
            .inflate(ResUtils.getResId(mActivity, "layout", "dhusdk_mail_register_frame"), null, false)

        // The bundle is read before initView because initView and titleButtons choose their texts
        // from isBind. Reading it later would leave the non-bind texts in place.
        mBundle?.let {
            isBind = it.getBoolean("isBind")
            mBindState = it.getInt("bind_state")
        }
        // The root view is added before initView, which looks up every child view by id.
        addRootView(view as ViewGroup)
        initView()
    }


    private fun initView() {
        titleButtons()

        accountIl = findViewById(ResUtils.getResId(mActivity, "id", "accountIl"))
        // This assignment replaces any filters the account input already had with just
        // NoSpaceFilter.
        accountIl.mInputView.filters = arrayOf<InputFilter>(NoSpaceFilter())
        accountIl.mInputView.hint =
            LanguageManager.getInstance()
                .getString("dhu_overseas_login_email_login_input_email")

        verCodeCil = findViewById(ResUtils.getResId(mActivity, "id", "verCodeCil"))
        verCodeCil.mInputView.hint =
            LanguageManager.getInstance()
                .getString("dhu_overseas_login_email_code")
        passwordIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordIl"))
        passwordIl.mInputView.hint =
            LanguageManager.getInstance()
                .getString("dhu_overseas_login_email_login_input_pwd")
        // Both password inputs are masked. Only the first one is copied into the message; the
        // second is used only for the equality check.
        passwordIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()
        passwordRpIl = findViewById(ResUtils.getResId(mActivity, "id", "passwordRpIl"))
        passwordRpIl.mInputView.hint =
            LanguageManager.getInstance()
                .getString("dhu_overseas_login_email_input_ensure_pwd")
        passwordRpIl.mInputView.transformationMethod = PasswordTransformationMethod.getInstance()

        val submitTv: TextFitButton = findViewById(ResUtils.getResId(mActivity, "id", "submitTv"))
        submitTv.text = if (isBind) LanguageManager.getInstance()
            .getString("dhu_overseas_login_bind_btn")
        else LanguageManager.getInstance()
            .getString("dhu_overseas_login_email_reset_btn")

        // The checks run in order: account, code, password, repeat match, then format. The first
        // failure shows one toast and returns, so no request is sent and only one message appears
        // per tap.
        submitTv.setOnClickListener {
            val msg = ELoginMsg()
            msg.account = accountIl.text
            msg.verCode = verCodeCil.text
            msg.password = passwordIl.text
            // Source is 1 when CaUtils.isThird(mBindState) is true, otherwise 0. reqCodeBind uses
            // the same rule.
            msg.source = if (CaUtils.isThird(mBindState)) 1 else 0

            if (msg.account.isEmpty()) {
                mActivity.netToast(
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_email_empty")
                )
                return@setOnClickListener
            }
            if (msg.verCode.isEmpty()) {
                mActivity.netToast(
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_code_empty")
                )
                return@setOnClickListener
            }
            if (msg.password.isEmpty()) {
                mActivity.netToast(
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_password_empty")
                )
                return@setOnClickListener
            }
            val password2 = passwordRpIl.text
            // This is an exact string comparison, so "abcd1234" and "abcd1234 " count as
            // different.
            if (password2 != passwordIl.text) {
                mActivity.netToast(
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_password_not_equal")
                )
                return@setOnClickListener
            }

            // The anchors make the whole password match. It needs 8 to 15 ASCII letters or digits.
            // For example, "abcd1234" (8 chars) passes, "abc123" (6 chars) fails, and "abcd_1234"
            // fails because of the underscore.
            if (!Regex("^[A-Za-z0-9]{8,15}$").containsMatchIn(msg.password)) {
                mActivity.netToast(
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_pwd_format_error_toast")
                )
                return@setOnClickListener
            }

            // Both branches set step 1; only the EmailSurface call differs.
            if (isBind) {
                msg.step = 1
                EmailSurface.getInstance().bindReq(mActivity, msg)

            } else {
                msg.step = 1
                EmailSurface.getInstance().loginReq(mActivity, msg)
            }

        }

        // Sets the length and letter filters on the code input through CodeInputLayout.setFilters.
        verCodeCil.setFilters(arrayOf(LengthFilter(10), LetterFilter()))
        verCodeCil.onGetCodeClickListener = {
            val account = accountIl.text
            if (account.isNotEmpty()) {
                // While reqCode is true, extra taps are ignored. Every callback of both request
                // methods sets it back to false.
                if (!reqCode) {
                    reqCode = true

                    if (isBind)
                        reqCodeBind(mActivity, verCodeCil, account)
                    else
                        reqCodeLogin(mActivity, verCodeCil, account)
                }
            } else {
                // An empty account shows a toast through ToastUtils instead of netToast. reqCode
                // is left unchanged, so the next tap can try again.
                ToastUtils.show(
                    verCodeCil.context,
                    LanguageManager.getInstance()
                        .getString("dhu_overseas_login_email_email_empty")
                )
            }
        }
    }

    private fun titleButtons() {

        val closeIv: ImageView = findViewById(ResUtils.getResId(mActivity, "id", "closeIv"))
        // Close and back both call onDestroy, so in bind mode either one reports
        // bindingEnd(false).
        closeIv.setOnClickListener { onDestroy() }

        val backIv: ImageView = findViewById(ResUtils.getResId(mActivity, "id", "backIv"))
        backIv.setOnClickListener { onDestroy() }

        val titleTv: TextView = findViewById(ResUtils.getResId(mActivity, "id", "titleTV"))
        titleTv.text = if (isBind) LanguageManager.getInstance()
            .getString("dhu_overseas_login_bind_title")
        else LanguageManager.getInstance()
            .getString("dhu_overseas_login_email_register_register")
    }


    /**
     * 通过邮箱登录 请求验证码
     *
     * @param context 上下文
     * @param codeIL  验证码控件
     * @param account 邮箱账号
     */
    private fun reqCodeLogin(context: Activity, codeIL: CodeInputLayout, account: String) {
        // The dialog is dismissed first thing in both callbacks, whatever the outcome.
        val loadingDialog = LoadingDialog(context)

        // Sends 0 and the account, with empty strings and null for the other request arguments.
        LoginNet.loginByMailReq(context, 0, account, "", "", null, object : IHttpCallback<LoginNetResultEntity> {
            override fun onSuccess(data: LoginNetResultEntity) {
                loadingDialog.dismiss()
                // A result code of 0 starts the resend countdown. Any other code is treated as a
                // failure, gets a toast, and is sometimes logged as a warning.
                if (data.code == 0)
                    codeIL.startCountDown()
                else {
                    // Code -20010408 is left out of the warning log but still gets the toast
                    // below.
                    if (data.code != -20010408) {
                        LoginLogTools.sendWarningLoginLog(data.errmsg, "103")
                    }

                    mActivity.netToast(
                        data.code,
                        LanguageManager.getInstance()
                            .getString("dhu_overseas_login_email_code_get_failed")
                    )
                }

                // Cleared after success and after server-side failure alike, so the get-code
                // action works again.
                reqCode = false
            }

            override fun onFailed(apiException: ApiException) {
                loadingDialog.dismiss()

                // The warning log is sent only when netIsWork() is true. The debug log and the
                // toast happen either way.
                if (apiException.netIsWork()) {
                    LoginLogTools.sendWarningLoginLog(apiException.msg, "103")
                }

                LogUtils.d("获取验证码失败：${apiException.code} msg:${apiException.msg}")
                mActivity.netToast(
                    apiException.code,
                    LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips")
                )
                reqCode = false
            }
        })
    }

    /**
     * Same flow as reqCodeLogin, but for binding. The source comes from mBindState, the token from
     * SpUtils, and error texts come first from LoginNet's error code map.
     */
    private fun reqCodeBind(context: Activity, codeIL: CodeInputLayout, account: String) {
        val loadingDialog = LoadingDialog(context)
        val source = if (CaUtils.isThird(mBindState)) 1 else 0
        val dhToken = SpUtils.getSpDhToken(context)

        LoginNet.bindDhAccountReq(
            context, 0, account, "", dhToken, source, 0, callback = object : IHttpCallback<LoginNetResultEntity> {
                override fun onSuccess(data: LoginNetResultEntity) {
                    loadingDialog.dismiss()
                    if (data.code == 0)
                        codeIL.startCountDown()
                    else {
                        if (data.code != -20010408) {
                            LoginLogTools.sendWarningLoginLog(data.errmsg, "103")
                        }

                        // If the code is a key in the map but its value is null, failedStr?.let
                        // skips, and no toast is shown.
                        if (LoginNet.getErrCodeMap(context).containsKey(data.code)) {
                            val failedStr = LoginNet.getErrCodeMap(context)[data.code]
                            failedStr?.let {
                                context.netToast(
                                    data.code,
                                    it
                                )
                            }

                        } else {
                            // Codes missing from the map fall back to an Android string resource
                            // rather than LanguageManager.
                            context.netToast(
                                data.code,
                                context.getString(R.string.dhusdk_login_remind_sms_get_code_failed)
                            )
                        }
                    }

                    reqCode = false
                }

                override fun onFailed(apiException: ApiException) {
                    loadingDialog.dismiss()

                    if (apiException.netIsWork()) {
                        LoginLogTools.sendWarningLoginLog(apiException.msg, "103")
                    }

                    LogUtils.d("获取验证码失败：${apiException.code} msg:${apiException.msg}")
                    // Uses mActivity rather than context. Both are the same activity here, because
                    // the only caller passes mActivity.
                    mActivity.netToast(
                        apiException.code,
                        LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips")
                    )

                    reqCode = false
                }

            })
    }


    /**
     * bindingEnd(false) is reported only in bind mode, and before super.onDestroy runs.
     */
    override fun onDestroy() {
        if (isBind)
            LoginInterface.getInstance().bindingEnd(false)
        super.onDestroy()
    }

}
