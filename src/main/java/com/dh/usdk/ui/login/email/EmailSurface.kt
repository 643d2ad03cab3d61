/*
 * Drives the email account flows (login, registration, binding and password reset) as one shared
 * instance. The screen entries call DbManager init and then open an email view through
 * ViewGroupManager. Each *Req method shows a LoadingDialog, sends the matching LoginNet request
 * and dismisses the dialog in both callbacks. On result code 0, login and fast login save the
 * account through accountDao and pass the result to LoginInterface, while reset deletes the saved
 * account and reopens the login view. Other codes show a toast and, except for -20010405 and
 * -20010404, send a warning log tagged "101".
 */
package com.dh.usdk.ui.login.email

import android.app.Activity
import android.os.Bundle
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.ui.login.common.db.Account
import com.dh.usdk.ui.login.common.db.AccountDao
import com.dh.usdk.ui.login.common.db.DbManager
import com.dh.usdk.ui.login.email.interfaces.IEmail
import com.dh.usdk.ui.login.email.interfaces.IEmailObserver
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg
import com.dh.usdk.ui.login.email.internal.view.EmailLoginView
import com.dh.usdk.ui.login.email.internal.view.EmailRegisterView
import com.dh.usdk.ui.login.email.internal.view.EmailResetView
import com.dh.usdk.ui.login.log.LoginLogTools
import com.dh.usdk.ui.login.manager.LoginInterface
import com.dh.usdk.ui.login.utils.MD5Util
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager

/**
 * 邮箱页管理类
 * 用户获取跳转到邮箱不同页面的页面管理类
 *
 * [bundle]参数如下:
 *   * [String] 登录页面参数 { account }
 */
class EmailSurface : IEmail, IEmailObserver {

    /**
     * instance and getInstance both return the one object held by Holder, so every caller shares
     * the same EmailSurface.
     */
    companion object {
        /**
         * Exposes instance as a static field, so Java callers can read EmailSurface.instance
         * without going through Companion.
         */
        @JvmField
        val instance: EmailSurface = Holder.holder
        /**
         * Lets Java call EmailSurface.getInstance() directly.
         */
        @JvmStatic
        fun getInstance() = instance
    }

    private object Holder {
        val holder = EmailSurface()
    }

    /**
     * The bundle is passed through unchanged; per the class doc, it may carry an "account" string
     * for the login page.
     */
    override fun login(activity: Activity, bundle: Bundle?) {
        DbManager.getInstance().init(activity)
        ViewGroupManager.getInstance().start(activity, EmailLoginView::class.java, bundle)
    }

    override fun register(activity: Activity, bundle: Bundle?) {
        DbManager.getInstance().init(activity)
        ViewGroupManager.getInstance().start(activity, EmailRegisterView::class.java, bundle)
    }

    override fun bind(activity: Activity, bundle: Bundle?) {
        DbManager.getInstance().init(activity)
        // When bundle is null, no "isBind" flag is added, and this opens EmailRegisterView exactly
        // as register does.
        bundle?.apply {
            putBoolean("isBind", true)
        }
        ViewGroupManager.getInstance().start(activity, EmailRegisterView::class.java, bundle)
    }


    override fun loginReq(activity: Activity, msg: ELoginMsg) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()

        // Only the MD5 hash of the password is passed to LoginNet.
        val md5Psw = MD5Util.md5(msg.password)
        LoginNet.loginByMailReq(activity, msg.step, msg.account, msg.verCode, md5Psw, null, object : IHttpCallback<LoginNetResultEntity> {
            override fun onSuccess(data: LoginNetResultEntity) {
                loadingDialog.dismiss()

                if(data.code==0){
                    // The saved row holds the email, the returned token and dh_account, and the
                    // current time in milliseconds, with "" and 0 as its last two fields.
                    val account = Account(msg.account, data.dh_token, data.dh_account, System.currentTimeMillis(), "", 0)
                    accountDao.saveOrUpdateAccount(account)
                    // The email is written into extend_data.nick before the result is handed on,
                    // so LoginInterface receives the email as the nick.
                    data.extend_data.nick = msg.account

                    LoginInterface.getInstance().loginNetResultSucceedCallBack(activity,data)
                }else{
                    netToast(activity, data.code, LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips"))

                    // 这两个错误码不上报告警日志
                    if (data.code != -20010405 && data.code != -20010404) {
                        LoginLogTools.sendWarningLoginLog(data.toString(), "101")
                    }
                }
            }

            override fun onFailed(apiException: ApiException) {
                loadingDialog.dismiss()
                netToast(activity, apiException.code, LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips"))
                // The message is joined with no separator; for example, code 500 and msg "timeout"
                // give "code:500msg:timeout".
                LoginCallback.loginFailed("code:${apiException.code}"+"msg:${apiException.msg}")
            }
        })
    }

    override fun fastLoginReq(activity: Activity, msg: ELoginMsg) {

        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()

        // Fast login sends only the stored dhToken, with no password or verification code.
        LoginNet.fastLoginReq(activity, msg.dhToken, object : IHttpCallback<LoginNetResultEntity> {
            override fun onSuccess(data: LoginNetResultEntity) {
                // Logs the whole response, whatever its code, to LogUtils and LoginLogTools before
                // the code is checked.
                val log = "快速登陆成功：$data"
                LogUtils.d(log)
                LoginLogTools.sendLog(log)
                loadingDialog.dismiss()

                if (data.code == 0) {
                    val account = Account(msg.account, data.dh_token, data.dh_account, System.currentTimeMillis(), "", 0)
                    accountDao.saveOrUpdateAccount(account)
                    data.extend_data.nick = msg.account
                    /***********************************************************************************************
                     * 登陆成功回调
                     ***********************************************************************************************/
                    LoginInterface.getInstance().loginNetResultSucceedCallBack(activity,data)
                } else {
                    // On a non-zero code, the saved row for this email is removed and the login
                    // view is reopened with the email prefilled, so the user signs in again by
                    // password.
                    accountDao.deleteByLoginAccount(msg.account)
                    netToast(activity, data.code, LanguageManager.getInstance().getString("dhu_overseas_login_email_login_message_error"))

                    val bundle = Bundle()
                    bundle.putString("account", msg.account)
                    ViewGroupManager.getInstance().start(activity, EmailLoginView::class.java, bundle)

                    // 这两个错误码不上报告警日志
                    if (data.code != -20010405 && data.code != -20010404) {
                        LoginLogTools.sendWarningLoginLog(data.toString(), "101")
                    }
                }
            }

            // A transport failure leaves the saved account in place, unlike a non-zero result
            // code, which deletes it.
            override fun onFailed(apiException: ApiException) {
                loadingDialog.dismiss()
                netToast(activity, apiException.code, LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips"))
                LoginCallback.loginFailed("code:${apiException.code}"+"msg:${apiException.msg}")
            }
        })

    }

    override fun resetReq(activity: Activity, msg: ELoginMsg) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()

        val md5Psw = MD5Util.md5(msg.password)
        // Unlike login, reset also sends msg.source and msg.dhToken, and it passes step and
        // verCode after the hashed password.
        LoginNet.resetPasswordReq(activity, msg.source, msg.dhToken, msg.account, md5Psw, msg.step, msg.verCode, null, object : IHttpCallback<LoginNetResultEntity> {
            override fun onSuccess(data: LoginNetResultEntity) {
                loadingDialog.dismiss()
                if(data.code==0){
                    //重置后回到登陆页面
                    val bundle = Bundle()
                    // instance is this same object, so this is the same DAO as accountDao; the old
                    // row for the email is dropped after a successful reset.
                    instance.accountDao.deleteByLoginAccount(msg.account)
                    bundle.putString("account", msg.account)
                    // An empty password is passed so the reopened login page starts with no
                    // password filled in.
                    bundle.putString("password", "")
                    // The reset view is destroyed before login opens EmailLoginView, and the
                    // success toast is shown last.
                    ViewGroupManager.getInstance().destroy(EmailResetView::class.java)
                    this@EmailSurface.login(activity, bundle)
                    netToast(activity, data.code, LanguageManager.getInstance().getString("dhu_overseas_login_email_reset_success"))
                }else{
                    netToast(activity, data.code, LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips"))

                    if (data.code != -20010405 && data.code != -20010404) {
                        LoginLogTools.sendWarningLoginLog(data.toString(), "101")
                    }
                }
            }

            override fun onFailed(apiException: ApiException) {
                loadingDialog.dismiss()
                netToast(activity, apiException.code, LanguageManager.getInstance().getString("dhu_overseas_login_failed_tips"))
                LoginCallback.loginFailed("code:${apiException.code}"+"msg:${apiException.msg}")

            }
        })
    }

    override fun bindReq(activity: Activity, msg: ELoginMsg) {
        val loadingDialog = LoadingDialog(activity)
        loadingDialog.show()

        val md5Psw = MD5Util.md5(msg.password)
        // The token comes from SpUtils storage, not from msg.dhToken as in reset and fast login.
        val spDhToken = SpUtils.getSpDhToken(activity)

        LoginNet.bindDhAccountReq(activity, msg.step, msg.account, msg.verCode, spDhToken, msg.source, 0, md5Psw, callback = object : IHttpCallback<LoginNetResultEntity> {
            override fun onSuccess(data: LoginNetResultEntity) {
                loadingDialog.dismiss()
                // Every response is passed to bindNetResultSucceed, whatever its code; this method
                // does not check the code and does not save an account.
                LoginInterface.getInstance().bindNetResultSucceed(activity, data)
            }

            override fun onFailed(apiException: ApiException) {
                loadingDialog.dismiss()
                LoginInterface.getInstance().bindNetResultFailed(activity, apiException)
            }
        })
    }


    /**
     * Looked up from DbManager on every access rather than cached, so it uses whatever database
     * DbManager holds at call time.
     */
    val accountDao: AccountDao
        get() = DbManager.getInstance().db.getAccountDao()
}
