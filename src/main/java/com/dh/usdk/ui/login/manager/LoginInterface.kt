/*
 * Runs the SDK's login screens and account binding as one shared instance: login tries a stored
 * token first, then falls back to a plugin login, a guest-only login or the in-SDK login and bind
 * views, and reports results through LoginCallback and ListenerNotifier. The account-type flags in
 * mBindState are set on login success, bind success or setBindState, and they decide
 * getAccountType, canBind and the state handed to the views. The binding and bindWithPlat flags
 * mark a bind in progress, and closeLogin or bindingEnd clear them. loadingDialog is created only
 * by the token path of login, so fastLogin and guestLogin show a dialog only after that path has
 * run.
 */
package com.dh.usdk.ui.login.manager

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.SharedPreferencesUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.ListenerNotifier
import com.dh.usdk.core.internal.USdkSurface
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.module.login.LoginModule
import com.dh.usdk.module.login.internal.LoginCallback
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import com.dh.usdk.module.login.internal.interfaces.module.IUILoginCycle
import com.dh.usdk.module.login.internal.uiboard.UiLifecycle
import com.dh.usdk.module.login.internal.utils.CaUtils
import com.dh.usdk.module.login.internal.utils.LoginNet
import com.dh.usdk.module.login.internal.utils.SpUtils
import com.dh.usdk.module.login.internal.utils.ULogUtils
import com.dh.usdk.support.ugson.Gson
import com.dh.usdk.ui.login.log.LoginLogTools
import com.dh.usdk.ui.login.utils.ResUtils
import com.dh.usdk.ui.login.utils.netToast
import com.dh.usdk.ui.login.utils.putSpIsBind
import com.dh.usdk.ui.login.utils.setMapNetCode
import com.dh.usdk.ui.login.view.BindView
import com.dh.usdk.ui.login.view.LoginView
import com.dh.usdk.ui.login.view.SelectAccountView
import com.dh.usdk.ui.login.viewcontainer.LoadingDialog
import com.dh.usdk.ui.login.viewcontainer.manager.ViewGroupManager
import java.net.URLDecoder
import java.util.HashMap
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * Lifecycle observer and login-cycle implementation; callers reach it through getInstance.
 */
class LoginInterface : LifecycleObserver(), IUILoginCycle {
    /**
     * Set to true by thirdBind just before the bind UI opens, read by isBinding, and cleared by
     * either bindingEnd overload or by closeLogin.
     */
    var binding = false
    /**
     * True only while a bind has been passed to the plugin's Login_login call; the no-argument
     * bindingEnd reports a thirdBind result only when this is set.
     */
    private var bindWithPlat : Boolean = false

    /**
     * Account-type flag value taken from a result's acc_type and tested only through CaUtils
     * predicates; it starts at 0.
     */
    private var mBindState = 0

    var loginPlat: String = "pgs"

    /**
     * Kotlin initialises this object on first access, so the single LoginInterface is built the
     * first time getInstance is called.
     */
    object Holder {
        val holder: LoginInterface = LoginInterface()
    }

    //是否是游客
    var guest = false

    /**
     * Registering at construction lets the instance receive lifecycle callbacks such as onResume
     * from creation onward.
     */
    init {
        LifecycleManager.getInstance().registerObserver(this)
    }

    /**
     * Replaced with a new dialog on each token-path login; may be null, so it is always used
     * through safe calls.
     */
    var loadingDialog: LoadingDialog? = null

    override fun openLogin(params: String) {

    }

    /**
     * Clears the bind flags without sending any callback, drops the dialog, destroys every managed
     * view and resets the net code map.
     */
    override fun closeLogin(params: String) {
        bindingEnd(false)
        loadingDialog = null
        ViewGroupManager.getInstance().destroyAll()
        setMapNetCode(null)
    }

    override fun onResume() {
        loadingClose()
    }

    /**
     * Joins the name of each flag that is present with "|", always in the order guest, dh_account,
     * third; a state with only the guest and third flags gives "guest|third", and a state with no
     * flag gives "".
     */
    override fun getAccountType(): String {
        val sb = StringBuilder()
        if (CaUtils.isGuest(mBindState)) {
            if (sb.isNotEmpty()) {
                sb.append("|")
            }
            sb.append("guest")
        }
        if (CaUtils.isDhUser(mBindState)) {
            if (sb.isNotEmpty()) {
                sb.append("|")
            }
            sb.append("dh_account")
        }
        if (CaUtils.isThird(mBindState)) {
            if (sb.isNotEmpty()) {
                sb.append("|")
            }
            sb.append("third")
        }
        return sb.toString()
    }

    /**
     * With the use-email resource set to "1", binding is refused only when the dh-user and third
     * flags are both set; otherwise it is refused whenever the third flag is set.
     */
    private fun canBind(): Boolean {
        val useEmail =
            ResUtils.getResString(
                UsdkInfoManager.getInstance().activity,
                "dhusdk_login_overseas_use_email"
            )
        return if (useEmail == "1") {
            !CaUtils.isDhUser(mBindState) || !CaUtils.isThird(mBindState)
        } else {
            !CaUtils.isThird(mBindState)
        }
    }

    /**
     * Returns the answer as the text "true" or "false" rather than a Boolean, and canBind is
     * evaluated twice.
     */
    override fun isAccountNeedBind(): String {
        LogUtils.d("isAccountNeedBind:" + canBind())
        return if (canBind()) {
            "true"
        } else {
            "false"
        }
    }

    override fun isLoginByType(): Boolean {
        return false;
    }

    /**
     * Overwrites the whole flag value; earlier flags are not merged in.
     */
    override fun setBindState(accType: Int) {
        LogUtils.d("set bindState accType:$accType")
        mBindState = accType
    }

    private fun setIsGuest(isGuest: Boolean) {
        guest = isGuest
    }

    /**
     * When binding is not allowed it fails at once with the localized already-bound message and
     * opens no view.
     */
    override fun thirdBind(params: String?) {
        if (canBind()) {
            // The game activity is held weakly; if it has been collected, nothing happens, no
            // binding is marked and no callback is sent.
            val gameActivityWeak = UsdkInfoManager.getInstance().gameActivity
            if (gameActivityWeak != null) {
                gameActivityWeak.get()?.let { binding = true; loginByUi(it, params, true) }
            }
        } else {
            LoginCallback.thirdBindFailed(
                LanguageManager.getInstance().getString(
                    "dhu_overseas_login_bind_already"
                )
            )
        }
    }

    override fun isBinding(): Boolean {
        return binding
    }

    fun bindingEnd(isBinNew : Boolean){
        binding = false
        bindWithPlat = false
    }

    /**
     * Has no effect unless a plugin bind is pending; otherwise it clears both flags and reports
     * thirdBind finished with code -1 and an empty message.
     */
    override fun bindingEnd() {
        if (bindWithPlat) {
            binding = false
            bindWithPlat = false
            ListenerNotifier.getInstance()
                    .funcFinished(LoginCallback.getFullFuncName("thirdBind"), -1, "")
        }
    }

    override fun exit() {
        LoginCallback.exitSuccess("")
    }

    /**
     * If the PGS uid in the server result matches pgsUid, the original JSON is forwarded as a
     * successful login. Otherwise an account that already has the PGS flag is sent to the
     * switch-account view, and any other account first tries to bind the PGS account to dhToken.
     */
    override fun selectAccount(
        dhToken: String,
        pgsUid: String,
        pgsToken: String,
        pgsName: String,
        jsonObject: JSONObject
    ) {
        // The callbacks below forward the original jsonObject, not this parsed copy.
        val result = Gson().fromJson(jsonObject.toString(), LoginNetResultEntity::class.java)
        if (result.extend_data.pgs_uid == pgsUid) {
            //可以直接登录
            ListenerNotifier.getInstance()
                .funcFinished(
                    LoginCallback.getFullFuncName("login"),
                    0,
                    jsonObject.toString()
                )
        } else {
            if (CaUtils.isPGS(result.acc_type)) {
                //切换帐号
                startSelectAccountView(pgsUid, pgsName, jsonObject)
            } else {
                LoginNet.bindDhAccountReq(
                    UsdkInfoManager.getInstance().activity, 1, "", "", dhToken,
                    0, 2, "", "", pgsUid, pgsToken, null,
                    object : IHttpCallback<LoginNetResultEntity> {
                        override fun onSuccess(result: LoginNetResultEntity) {
                            if (result.code == 0) {
                                LogUtils.d("bind PGS succeed")
                                ListenerNotifier.getInstance()
                                    .funcFinished(
                                        LoginCallback.getFullFuncName("login"),
                                        0,
                                        jsonObject.toString()
                                    )
                            } else {
                                // A server refusal of the bind sends the user to the
                                // switch-account view instead of reporting a failure.
                                startSelectAccountView(pgsUid, pgsName, jsonObject);
                                LogUtils.d("bing PGS failed: ${result.code} msg:${result.errmsg}")
                            }
                        }

                        override fun onFailed(apiException: ApiException) {
                            LogUtils.d("bing PGS failed: ${apiException.code} msg:${apiException.msg}")
                            // A network failure ends the login with code 0 and the exception's
                            // code and message in the text.
                            LoginCallback.loginFailed(
                                0,
                                "bing PGS failed: ${apiException.code} msg:${apiException.msg}"
                            )
                        }
                    }
                )
            }
        }
    }

    /**
     * 切换帐号页拉起
     */
    internal fun startSelectAccountView(pgsUid: String?, pgsName: String?, jsonObject: JSONObject?) {
        // On a null jsonObject, Kotlin's nullable toString stores the text "null"; the name and
        // uid may be stored as null.
        val bundle = Bundle()
        bundle.putString("PGS_CHECK_LOGIN_MSG", jsonObject.toString())
        bundle.putString("PGS_PLAYER_NAME", pgsName)
        bundle.putString("PGS_PLAYER_ID", pgsUid)
        ViewGroupManager.getInstance().start(
            UsdkInfoManager.getInstance().activity,
            SelectAccountView::class.java, bundle
        )
    }

    /**
     * Without a live game activity it fails with -1. With ignoreVerify set it goes straight to the
     * UI. Otherwise it tries a fast login with a stored token and falls back to the UI when there
     * is no token or when any step throws.
     */
    override fun login(params: String) {
        val logMsg = "LoginInterface login:$params"
        LogUtils.d(logMsg)
        LoginLogTools.sendLog(logMsg)
        val gameActivityWeak = UsdkInfoManager.getInstance().gameActivity
        var activity: Activity? = null
        if (gameActivityWeak != null) {
            activity = gameActivityWeak.get()
        }
        if (activity != null) {
            if (LoginModule.getInstance().ignoreVerify) {
                loginByUi(activity, params)
            } else {
                // Only this path creates the dialog; with ignoreVerify the previous dialog,
                // possibly null, is kept.
                loadingDialog = LoadingDialog(activity)
                try {
                    // The primary token store is read first; the Unity store is consulted only
                    // when this is empty.
                    var dhToken = SpUtils.getSpDhToken(activity)
                    "LoginInterface login: dhToken =${if (dhToken.isEmpty()) "" else "***"}".also {
                        LogUtils.d(it)
                        LoginLogTools.sendLog(it)
                    }
                    if (dhToken.isEmpty()) {
                        val spToken = SpUtils.getSpUnityDhToken(activity)
                        if (spToken.isNotEmpty()) {
                            // The Unity value is URL-decoded JSON whose DHToken field holds the
                            // token; a missing field gives "" through optString, which leads to
                            // the UI login.
                            val decode = URLDecoder.decode(spToken, "UTF-8")
                            "LoginInterface login: dhUnityToken =${if (decode.isEmpty()) "" else "***"}".also {
                                LogUtils.d(it)
                                LoginLogTools.sendLog(it)
                            }
                            val jsonObject = JSONObject(decode)
                            dhToken = jsonObject.optString("DHToken")
                        }
                        LogUtils.d("LoginInterface login:${if (dhToken.isEmpty()) "" else "***"}")
                    }
                    if (dhToken.isNotEmpty()) {
                        fastLogin(activity, dhToken, params)
                    } else {
                        loginByUi(activity, params)
                    }
                } catch (e: Exception) {
                    loginByUi(activity, params)
                }
            }
        } else {
            LoginCallback.loginFailed(-1, "Not initialized")
        }
    }

    /**
     * Only the guest flag is reset; mBindState and the stored token are left as they are.
     */
    override fun logout() {
        LogUtils.d("LoginInterface logout")
        setIsGuest(false)
        LoginCallback.logoutSuccess()
    }

    /**
     * Null params fail the bind at once. Missing third-party fields become "" through optString,
     * and source is 1 when the dh-user flag is set, else 0.
     */
    override fun bindReq(params: JSONObject?) {
        if (params == null) {
            LoginCallback.thirdBindFailed()
            return
        }
        val currentActivity = UsdkInfoManager.getInstance().activity
        val source = if (CaUtils.isDhUser(mBindState)) 1 else 0
        val thirdPlatId = params.optString("third_plat")
        val thirdUid = params.optString("third_uid")
        val thirdToken = params.optString("third_token")
        val accessToken = params.optString("access_token")
        val spToken = SpUtils.getSpDhToken(currentActivity)
        val name = params.optString("third_name")
        LoginNet.bindThirdReq(
            currentActivity,
            thirdPlatId,
            thirdUid,
            thirdToken,
            accessToken,
            spToken,
            source,
            name,
            "",
            null,
            object : IHttpCallback<LoginNetResultEntity> {
                override fun onSuccess(result: LoginNetResultEntity) {
                    bindNetResultSucceed(currentActivity, result)
                }

                override fun onFailed(apiException: ApiException) {
                    bindNetResultFailed(currentActivity, apiException)
                    // The connection failure is reported after the bind failure has already been
                    // sent.
                    ULogUtils.sendReportNetConnectFailed("guest", null, apiException, "bind/third");
                }

            }
        )
    }

    /**
     * 快速登录
     *
     * @param activity 当前页面
     * @param token
     * @param params 方法调用参数
     */
    private fun fastLogin(
        activity: Activity,
        token: String,
        params: String?
    ) {
        // The dialog is dismissed on every result path before control goes on, so the UI never
        // opens under a showing dialog.
        loadingDialog?.show()
        LoginNet.fastLoginReq(activity, token, object : IHttpCallback<LoginNetResultEntity> {
            override fun onSuccess(result: LoginNetResultEntity) {
                val logMsg = "快速登陆成功：$result"
                LogUtils.d(logMsg)
                LoginLogTools.sendLog(logMsg)
                loadingDialog?.dismiss()
                // Code 0 logs in with isFastLogin true, so the saved player name is kept; any
                // other code reopens the login UI.
                when (result.code) {
                    0 -> {
                        loginNetResultSucceedCallBack(activity, result, true)
                    }

                    else -> {
                        // These two codes are left out of the warning log but still lead to the UI
                        // login.
                        if (result.code != -20010405 && result.code != -20010404) {
                            LoginLogTools.sendWarningLoginLog(result.toString(), "101")
                        }
                        loginByUi(activity, params)
                    }
                }
            }

            override fun onFailed(apiException: ApiException) {
                val errorMsg = "快速登陆失败：${apiException.msg}"
                // The warning log is sent only when netIsWork() is true; the UI login follows
                // either way.
                if (apiException.netIsWork()) {
                    LoginLogTools.sendWarningLoginLog(errorMsg, "101")
                }

                LogUtils.d(errorMsg)
                LoginLogTools.sendLog(errorMsg)
                loadingDialog?.dismiss()
                loginByUi(activity, params)
            }
        })
    }

    /**
     * 游客快登录
     *
     * @param activity 当前页面
     * @param params 方法调用参数
     */
    fun guestLogin(
        activity: Activity,
        params: String
    ) {
        // With only guest login there is no login view to fall back to when the request fails.
        val onlyGuest = ResUtils.getResString(activity, "dhusdk_login_only_guest") == "1"
        // Shows the dialog only if login() has created it earlier.
        loadingDialog?.show()
        LoginNet.visitorAutoLoginReq(
            activity,
            "",
            "",
            false,
            false,
            object : IHttpCallback<LoginNetResultEntity> {
                override fun onSuccess(result: LoginNetResultEntity) {
                    val logMsg = "快速登陆成功：$result"
                    LogUtils.d(logMsg)
                    LoginLogTools.sendLog(logMsg)
                    loadingDialog?.dismiss()
                    when (result.code) {
                        0 -> {
                            //填充名称
                            result.extend_data.nick = result.dh_account
                            loginNetResultSucceedCallBack(activity, result)
                        }

                        else -> {
                            if (result.code != -20010405 && result.code != -20010404) {
                                ULogUtils.sendReportNetConnectFailed("guest",result, null, "login/visitor");
                            }
                            // The failure ends a guest-only login instead of sending the same request again.
                            if (onlyGuest) LoginCallback.loginFailed(result.code, result.errmsg) else loginByUi(activity, params)
                        }
                    }
                }

                override fun onFailed(apiException: ApiException) {
                    ULogUtils.sendReportNetConnectFailed("guest", null, apiException, "login/visitor")
                    LogUtils.d(apiException.msg)
                    loadingDialog?.dismiss()
                    if (onlyGuest) LoginCallback.loginFailed(apiException.code, apiException.msg) else loginByUi(activity, params)
                }
            })
    }

    /**
     * 绑定结果-成功
     *
     * @param activity    当前页面
     * @param result      网络请求结果
     */
    fun bindNetResultSucceed(
        activity: Activity,
        result: LoginNetResultEntity
    ) {
        // On code 0 the flag state is replaced by the server's acc_type, the bind flag is
        // persisted when isBind holds, and success is reported and toasted.
        if (result.code == 0) {
            mBindState = result.acc_type
            if (isBind(result.acc_type)) {
                putSpIsBind(activity, true)
            }

            LoginCallback.thirdBindSucceed(
                LanguageManager.getInstance().getString("dhu_overseas_login_bind_succeed")
            )

            netToast(
                activity,
                result.code,
                    LanguageManager.getInstance().getString("dhu_overseas_login_email_bind_success_toast")
            )
        } else {
            // Failure text comes from the code: -20010415 gives the localized already-bound text,
            // and the callback then receives "<text>(-20010415)"; -20010455 uses a fixed literal
            // rather than LanguageManager.
            var errMsg = when (result.code) {
                -20010455 -> {
                    "邮箱账号已绑定"
                }

                -20010450 -> LanguageManager.getInstance()
                    .getString("dhu_overseas_login_has_expired")
                //账号已绑定
                -20010415 -> LanguageManager.getInstance()
                    .getString("dhu_overseas_login_bind_already")
                else -> LanguageManager.getInstance()
                    .getString("dhu_overseas_login_bind_failed")
            }

            netToast(activity, result.code, errMsg)
            LoginCallback.thirdBindFailed(
                "$errMsg(${result.code})")
        }
    }


    /**
     * 绑定请求网络结果-失败
     *
     * @param activity     当前页面
     * @param apiException 请求结果
     */
    fun bindNetResultFailed(activity: Activity, apiException: ApiException) {
        // Network failures send the callback a JSON object with code and msg, while server-side
        // failures above send plain text.
        val jsonObject = JSONObject()
        jsonObject.put("code", apiException.code)
        jsonObject.put("msg", apiException.msg)
        val errMsg = LanguageManager.getInstance()
            .getString("dhu_overseas_login_bind_failed")
        netToast(activity, apiException.code, errMsg)
        LoginCallback.thirdBindFailed(
            jsonObject.toString()
        )
    }

    /**
     * 登录结果-成功回调
     *
     * @param activity    当前页面
     * @param result      网络请求结果
     */
    fun loginNetResultSucceedCallBack(
        activity: Activity,
        result: LoginNetResultEntity,
        isFastLogin: Boolean = false
    ) {
        // Setting the "pgs" preference stops later loginByUi calls from taking the plugin-login
        // branch.
        SharedPreferencesUtils.putBoolean(activity,"pgs",true)
        setIsGuest(result.guest)
        LogUtils.d("loginNetResultSucceedCallBack setBindState")
        setBindState(result.acc_type)

        if (isBind(result.acc_type)) {
            putSpIsBind(activity, true)
        }
        // Builds the success payload; extend_data goes through Gson and then JSONObject, so the
        // map holds a JSONObject rather than the entity.
        val map: MutableMap<String, Any?> = HashMap()
        map["dh_token"] = result.dh_token
        map["dh_account"] = result.dh_account
        map["sm_id"] = result.sm_id
        map["guest"] = result.guest
        map["acc_type"] = result.acc_type
        map["third_plat"] = result.third_plat
        val strExtendData = Gson().toJson(result.extend_data)
        val jsonObject = JSONObject(strExtendData)
        map["extend_data"] = jsonObject
        // Fast login keeps the nickname saved earlier; the token is saved on every success path.
        if (!isFastLogin) { // 不是快速登陆则保存游戏角色昵称
            // 保存玩家昵称
            SpUtils.putSpPlayerName(activity, result.extend_data.nick)
        }
        // 保存玩家登录token
        SpUtils.putSpDhToken(activity, result.dh_token)
        LoginCallback.loginSuccess(null, null, result.third_uid, null, map)
    }

    /**
     * 拉起登录页面
     *
     * @param activity 当前页面
     * @param params 方法调用参数
     * @param isBind 是否绑定
     */
    private fun loginByUi(activity: Activity, params: String?, isBind: Boolean = false) {
        // All existing views are destroyed first, so at most one login or bind view is open.
        ViewGroupManager.getInstance().destroyAll()
        // When the "pgs" login method exists and its preference is still false, the plugin login
        // runs once with loginType "pgs" added to params. The preference is then set, and the
        // method returns before the bind check, so a bind call can end up here too.
        if (LoginModule.getInstance().isLoginMethodExist("pgs")){
            if(!SharedPreferencesUtils.getBoolean(activity,"pgs")){
                val json: JSONObject
                if (params.isNullOrEmpty()) {
                    json = JSONObject()
                } else {
                    // Params that are not valid JSON throw JSONException; the caller receives it.
                    json = JSONObject(params)
                }
                json.put("loginType","pgs")

                //执行pgs插件登陆方法
                USdkSurface.getInstance().callFuncWithCallback("Login_login",json.toString())

                UiLifecycle.instance.uiIsExist = false
                SharedPreferencesUtils.putBoolean(activity, "pgs", true)
                return
            }
        }


        val bundle = Bundle()
        bundle.putString("params", params)
        // The views get a snapshot of the flag state at the moment they open; later changes do not
        // reach them.
        bundle.putInt("bind_state", mBindState)
        if (isBind) {
            bundle.putBoolean("isBind", true)
            val json: JSONObject
            if (params.isNullOrEmpty()) {
                json = JSONObject()
            } else {
                json = JSONObject(params)
            }
            // A loginType in the bind params passes the bind to the plugin and sets bindWithPlat,
            // so bindingEnd() will report the result; without it the in-SDK BindView opens.
            if (json.has("loginType")){
                bindWithPlat = true
                //当前为进行第三方绑定选择
                USdkSurface.getInstance().callFuncWithCallback("Login_login",json.toString())
            } else {
                ViewGroupManager.getInstance().start(activity, BindView::class.java, bundle)
            }
        } else {
            val onlyGuest =
                ResUtils.getResString(
                    UsdkInfoManager.getInstance().activity,
                    "dhusdk_login_only_guest"
                )
            // When the guest-only resource is "1", no login view opens; a guest login request runs
            // instead, with null params passed as "".
            if (onlyGuest == "1") {
                guestLogin(activity, params ?: "")
            } else {
                ViewGroupManager.getInstance().start(activity, LoginView::class.java, bundle)
            }
        }
    }

    private fun isBind(accType: Int): Boolean {
        // True only when the guest flag is set and a bit above the lowest one is set: 1 shr 1 is
        // 0, so 1 gives false; 3 shr 1 is 1, so 3 gives CaUtils.isGuest(3); negative values stay
        // negative after shr and give false.
        return CaUtils.isGuest(accType) && accType shr 1 > 0
    }

    override fun hasExitWindow(): Boolean {
        //是否有退出界面
        return false
    }

    override fun getPluginVersion(): String {
        return "1.4.1"
    }

    override fun getChannelVersion(): String {
        return "1.4.1"
    }

    override fun loadingStart() {

    }

    override fun loadingClose() {

    }

    override fun setPluginName(pluginName: String) {

    }

    override fun onKeyDown(keyCode : Int, event: KeyEvent?) : Boolean{
        // Returns whether the view manager consumed the key event.
        return ViewGroupManager.getInstance().onKeyDown(keyCode,event)
    }

    companion object {
        @JvmStatic
        fun getInstance(): LoginInterface = Holder.holder
    }

}
