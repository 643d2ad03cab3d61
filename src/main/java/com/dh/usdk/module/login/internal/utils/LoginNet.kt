/*
 * Builds and sends the login-center HTTP requests for SMS, mail, visitor, quick and third-party
 * login, account binding and password reset, and also supplies the cached error-code message
 * table. Each request method fills a fresh HashMap with the client and game info from
 * DeviceInfoUtils, adds its own fields, lets an optional ext map overwrite them, logs the URL and
 * body, and posts the map through HttpHelper to a path under UsdkInfoManager's loginCenterUrl. Two
 * lazily filled caches live on the object: the platform-name map used by getNetPlat and the
 * error-message map used by getErrCodeMap. Both can be read or replaced through their getters and
 * setters.
 */
package com.dh.usdk.module.login.internal.utils

import android.content.Context
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.HttpHelper
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.utils.SystemFuncUtils
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.usdk.core.internal.utils.DeviceInfoUtils
import com.dh.usdk.core.internal.utils.DeviceUtil
import com.dh.usdk.module.login.R
import com.dh.usdk.module.login.internal.constants.LoginConst
import com.dh.usdk.module.login.internal.entity.AccInfoEntity
import com.dh.usdk.support.ugson.Gson
import org.json.JSONObject

internal object LoginNet {
    /**
     * Cache behind getErrCodeMap. It stays null until the first build, and setting it back to null
     * through setMutableMap makes the next call rebuild it.
     */
    private var mutableMap: HashMap<Int, String>? = null
    /**
     * Cache of the LoginConst.NetPlat properties dumped by SystemFuncUtils, filled on the first
     * getNetPlat call and replaceable through setMapNetPlat.
     */
    private var mapNetPlat: Map<String, Any>? = null

    /**
     * Asks the server to send an SMS code to phoneNum. It shares the login/sms endpoint with
     * loginBySMSReq and differs only by the step value.
     */
    fun <T> sendCodeReq(context: Context, phoneNum: String, httpCallback: IHttpCallback<T?>) {
        //发送验证码参数
        val sendCodeInfo: MutableMap<String, Any> = HashMap()
        sendCodeInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        sendCodeInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        // "verify" requests a code, while loginBySMSReq sends "login" together with the code the
        // user received.
        sendCodeInfo["step"] = "verify"
        sendCodeInfo["phone"] = phoneNum

        //发送验证码URL
        val sendCodeUrl = getSMSUrl()
        LogUtils.d("sendCodeUrl:$sendCodeUrl")
        LogUtils.d("sendCodeInfo:$sendCodeInfo")
        // The built map is the request body, and the server reply is delivered to httpCallback.
        HttpHelper.post(sendCodeUrl, null, sendCodeInfo, httpCallback)
    }

    /**
     * Logs in with a phone number and the SMS code sent earlier by sendCodeReq.
     */
    fun <T> loginBySMSReq(
        context: Context,
        phoneNum: String,
        verifyCode: String,
        httpCallback: IHttpCallback<T?>
    ) {
        //短信登录参数
        val sendCodeInfo: MutableMap<String, Any> = HashMap()
        sendCodeInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        sendCodeInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        sendCodeInfo["step"] = "login"
        sendCodeInfo["phone"] = phoneNum
        sendCodeInfo["verifycode"] = verifyCode

        //短信登录URL
        val sendCodeUrl = getSMSUrl()
        LogUtils.d("loginBySMSUrl:$sendCodeUrl")
        LogUtils.d("loginBySMSInfo:$sendCodeInfo")
        HttpHelper.post(sendCodeUrl, null, sendCodeInfo, httpCallback)
    }

    /**
     * Posts an existing dh_token to login/fast together with the client and game info.
     */
    fun <T> fastLoginReq(
        context: Context,
        dhToken: String,
        httpCallback: IHttpCallback<T?>
    ) {
        //补充账号信息参数
        val fastInfo: MutableMap<String, Any> = HashMap()
        fastInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        fastInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        fastInfo["dh_token"] = dhToken

        //补充账号信息URL
        val fastUrl = getFastUrl()
        LogUtils.d("sendCodeUrl:$fastUrl")
        LogUtils.d("sendCodeInfo:$fastInfo")
        HttpHelper.post(fastUrl, null, fastInfo, httpCallback)
    }

    /**
     * Visitor login or registration with an explicit account. It forwards with isServerRegister =
     * false, so the account, password and a step ("register" when isRegister is true, otherwise
     * "login") are added to the body.
     */
    fun <T> visitorLoginReq(
        context: Context, loginAccount: String = "", password: String = "", isRegister: Boolean = false,
        httpCallback: IHttpCallback<T?>
    ) {
        visitorAutoLoginReq(context, loginAccount, password, false, isRegister, httpCallback)
    }

    /**
     * With the default isServerRegister = true, the body holds only client, game and dhid, and
     * loginAccount, password and isRegister are ignored.
     */
    fun <T> visitorAutoLoginReq(
        context: Context, loginAccount: String = "", password: String = "", isServerRegister: Boolean = true,
        isRegister: Boolean = false, httpCallback: IHttpCallback<T?>
    ) {
        //新游客登录参数
        val visitorInfo: MutableMap<String, Any> = HashMap()
        visitorInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        visitorInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        val dhId = DeviceUtil.getShuMeiDroidHangID()
        visitorInfo["dhid"] = dhId

        // Only the explicit-account path sends credentials and a step. For example,
        // isServerRegister = false and isRegister = true produce step "register".
        if (!isServerRegister) {
            visitorInfo["account"] = loginAccount
            visitorInfo["password"] = password

            if (isRegister) {
                visitorInfo["step"] = "register"
            } else {
                visitorInfo["step"] = "login"
            }
        }

        //新游客登录URL
        val visitorUrl = getVisitorLoginUrl()
        LogUtils.d("sendCodeUrl:$visitorUrl")
        // Subtracting the key builds a copy without "password" for the log only, while the map
        // that gets posted still contains the password.
        LogUtils.d("sendCodeInfo:${visitorInfo - "password"}")
        HttpHelper.post(visitorUrl, null, visitorInfo, httpCallback)
    }

    /**
     * Logs in with a third-party identity. thirdPlat is first mapped through getNetPlat to the
     * value the server expects.
     */
    fun <T> thirdLoginReq(
        context: Context,
        thirdPlat: String,
        thirdUid: String,
        thirdToken: String,
        accessToken: String,
        ext:Map<String,Any>? = null,
        httpCallback: IHttpCallback<T?>
    ) {
        //第三方登录参数
        val thirdInfo: MutableMap<String, Any> = HashMap()
        thirdInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        thirdInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        // getNetPlat returns the NetPlat value when one is found, and otherwise returns thirdPlat
        // unchanged.
        val netPlat = getNetPlat(thirdPlat)
        thirdInfo["third_plat"] = netPlat ?: "Phone"
        thirdInfo["third_uid"] = thirdUid
        thirdInfo["third_token"] = thirdToken
        thirdInfo["access_token"] = accessToken

        //扩展参数
        ext?.let {
            thirdInfo.putAll(it)
        }

        //第三方登录URL
        val thirdLoginUrl = getThirdLoginUrl()
        LogUtils.d("sendCodeUrl:$thirdLoginUrl")
        LogUtils.d("sendCodeInfo:$thirdInfo")
        HttpHelper.post(thirdLoginUrl, null, thirdInfo, httpCallback)
    }

    /**
     * Binds a third-party identity to the account behind dhToken. The optional source, thirdName
     * and dhUserAccount are always sent, as 0 or an empty string when left at their defaults.
     */
    fun <T> bindThirdReq(
        context: Context,
        thirdPlat: String,
        thirdUid: String,
        thirdToken: String,
        accessToken: String,
        dhToken: String,
        source: Int = 0,
        thirdName: String = "",
        dhUserAccount: String = "",
        ext:Map<String,Any>? = null,
        httpCallback: IHttpCallback<T?>
    ) {
        //第三方绑定参数
        val thirdInfo: MutableMap<String, Any> = HashMap()
        thirdInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        thirdInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        val netPlat = getNetPlat(thirdPlat)
        thirdInfo["third_plat"] = netPlat ?: "Phone"
        thirdInfo["third_uid"] = thirdUid
        thirdInfo["third_token"] = thirdToken
        thirdInfo["access_token"] = accessToken
        thirdInfo["dh_token"] = dhToken
        thirdInfo["source"] = source
        thirdInfo["third_name"] = thirdName
        thirdInfo["source_account"] = dhUserAccount

        //扩展参数
        ext?.let {
            thirdInfo.putAll(it)
        }

        //第三方绑定URL
        val thirdLoginUrl = getBindThirdUrl()
        LogUtils.d("sendCodeUrl:$thirdLoginUrl")
        LogUtils.d("sendCodeInfo:$thirdInfo")
        HttpHelper.post(thirdLoginUrl, null, thirdInfo, httpCallback)
    }

    /**
     * Moves a third-party binding from the account in unBindInfo to the account in bindInfo. The
     * fixed type is 0, src_info and des_info each carry an account and a token, and third_info
     * carries the serialized thirdInfo entity.
     */
    fun <T> changeThirdBindReq(
        context: Context,
        unBindInfo: AccInfoEntity,
        bindInfo: AccInfoEntity,
        thirdInfo: AccInfoEntity,
        ext:Map<String,Any>? = null,
        httpCallback: IHttpCallback<T?>
    ) {

        //切换第三方绑定参数
        val changeReqInfo: MutableMap<String, Any> = HashMap()
        changeReqInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        changeReqInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        changeReqInfo["type"] = 0
        // Gson is used only to turn the thirdInfo entity into JSON text.
        val gson = Gson()
        //解绑的账号信息
        val src_info = JSONObject()
        src_info.put("account", unBindInfo.dh_account)
        src_info.put("token", unBindInfo.dh_token)
        changeReqInfo["src_info"] = src_info

        //绑定的账号信息
        val des_info = JSONObject()
        des_info.put("account", bindInfo.dh_account)
        des_info.put("token", bindInfo.dh_token)
        changeReqInfo["des_info"] = des_info
        // Serializing with Gson and re-parsing into a JSONObject lets the entity sit in the body
        // as a nested JSON object instead of a plain string.
        val thirdInfoStr = gson.toJson(thirdInfo)
        val thirdObj = JSONObject(thirdInfoStr)
        changeReqInfo["third_info"] = thirdObj

        //扩展参数
        ext?.let {
            changeReqInfo.putAll(it)
        }

        //切换第三方绑定URL
        val thirdLoginUrl = getChangeBindThirdUrl()
        LogUtils.d("sendCodeUrl:$thirdLoginUrl")
        LogUtils.d("sendCodeInfo:$changeReqInfo")
        HttpHelper.post(thirdLoginUrl, null, changeReqInfo, httpCallback)
    }

    /**
     * Binds a self-owned account. Every parameter has a default, so callers set only the fields
     * their step needs, but every key is still posted, with empty strings or 0 for the rest.
     */
    fun <T> bindDhAccountReq(
        context: Context,
        step: Int = 0,
        account: String = "",
        verifyCode: String = "",
        dhToken: String = "",
        source: Int = 0,
        target: Int = 0,
        password: String = "",
        thirdPlat: String = "",
        thirdUid: String = "",
        thirdToken: String = "",
        ext: Map<String, Any>? = null,
        callback: IHttpCallback<T?>
    ) {
        //自有账号绑定参数
        val thirdInfo: MutableMap<String, Any> = HashMap()
        thirdInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        thirdInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        val netPlat = getNetPlat(thirdPlat)
        // The resolved platform value is sent even when thirdPlat is left at its empty default.
        val thirdNetPlat = netPlat ?: "Phone"

        thirdInfo["step"] = step
        thirdInfo["account"] = account
        thirdInfo["verifycode"] = verifyCode
        thirdInfo["dh_token"] = dhToken
        thirdInfo["target"] = target
        thirdInfo["source"] = source
        thirdInfo["password"] = password
        thirdInfo["third_plat"] = thirdNetPlat
        thirdInfo["third_uid"] = thirdUid
        thirdInfo["third_token"] = thirdToken

        //扩展参数
        ext?.let {
            thirdInfo.putAll(it)
        }

        //自有账号绑定URL
        val thirdLoginUrl = getBindOwnUrl()
        LogUtils.d("sendCodeUrl:$thirdLoginUrl")
        // As in visitorAutoLoginReq, only the logged copy drops the password.
        LogUtils.d("sendCodeInfo:${thirdInfo - "password"}")
        HttpHelper.post(thirdLoginUrl, null, thirdInfo, callback)
    }

    /**
     * Mail login whose stage is chosen by the caller's numeric step. The mail, verifycode and
     * password fields are sent at every step.
     */
    fun <T>loginByMailReq(
        context: Context,
        step:Int,
        mail:String,
        verifyCode:String,
        password: String,
        ext:Map<String,Any>? = null,
        httpCallback: IHttpCallback<T?>
    ) {
        //邮箱登录参数
        val loginMailInfo: MutableMap<String, Any> = HashMap()
        loginMailInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        loginMailInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        loginMailInfo["step"] = step
        loginMailInfo["mail"] = mail
        loginMailInfo["verifycode"] = verifyCode
        loginMailInfo["password"] = password

        //扩展参数
        ext?.let {
            loginMailInfo.putAll(it)
        }

        //邮箱登录URL
        val loginMailUrl = getLoginMailUrl()
        LogUtils.d("sendCodeUrl:$loginMailUrl")
        LogUtils.d("sendCodeInfo:${loginMailInfo - "password"}")
        HttpHelper.post(loginMailUrl, null, loginMailInfo, httpCallback)
    }

    /**
     * Resets or changes a password, identifying the account by account, dh_token and source, with
     * the stage chosen by step and verifycode.
     */
    fun <T> resetPasswordReq(
        context: Context,
        source: Int,
        dhToken: String,
        account: String,
        password: String,
        step: Int,
        verifyCode: String,
        ext: Map<String, Any>? = null,
        httpCallback: IHttpCallback<T?>
    ) {
        //修改密码参数
        val resetInfo: MutableMap<String, Any> = HashMap()
        resetInfo["client"] = DeviceInfoUtils.getClientInfo(context)
        resetInfo["game"] = DeviceInfoUtils.getGameInfo(context)
        resetInfo["source"] = source
        resetInfo["dh_token"] = dhToken
        resetInfo["account"] = account
        resetInfo["password"] = password
        resetInfo["step"] = step
        resetInfo["verifycode"] = verifyCode

        //扩展参数
        ext?.let {
            resetInfo.putAll(it)
        }

        //修改密码URL
        val resetUrl = getResetPasswordUrl()
        LogUtils.d("sendCodeUrl:$resetUrl")
        LogUtils.d("sendCodeInfo:${resetInfo - "password"}")
        HttpHelper.post(resetUrl, null, resetInfo, httpCallback)
    }

    /**
     * Maps a caller-side platform name to the server's platform value. It first looks up the
     * property name under which LoginConst.Plat holds thirdPlat, then reads the value stored under
     * that same name in the NetPlat map.
     */
    private fun getNetPlat(thirdPlat: String): Any? {
        val plat_key = SystemFuncUtils.getPropertyName(LoginConst.Plat::class.java, thirdPlat)
        // Dumped only once and reused by later calls, until it is replaced through setMapNetPlat.
        if (mapNetPlat == null) mapNetPlat =
            SystemFuncUtils.dumpProperty2Map(LoginConst.NetPlat::class.java)
        // Falls back to thirdPlat itself when no Plat property name is found or NetPlat has no
        // entry for it.
        return if (plat_key != null && mapNetPlat!!.containsKey(plat_key)) mapNetPlat!![plat_key] else thirdPlat
    }

    /**
     * 获取短信接口
     *
     * @return login_center_url/login/sms
     */
    private fun getSMSUrl(): String = "${getLoginCenterUrl()}login/sms"

    /**
     * 获取补充账号信息接口
     *
     * @return login_center_url/login/fast
     */
    private fun getFastUrl(): String = "${getLoginCenterUrl()}login/fast"

    /**
     * 获取第三方登录接口
     *
     * @return login_center_url/login/third
     */
    private fun getThirdLoginUrl(): String = "${getLoginCenterUrl()}login/third"

    /**
     * 获取中台 URL
     *
     * @return login_center_url
     */
    private fun getLoginCenterUrl(): String = UsdkInfoManager.getInstance().loginCenterUrl

    /**
     * 获取新游客登录URL
     *
     * @return login_center_url/login/visitor
     */
    private fun getVisitorLoginUrl(): String = "${getLoginCenterUrl()}login/visitor"

    /**
     * 获取第三方账号绑定URL
     *
     * @return login_center_url/bind/third
     */
    private fun getBindThirdUrl(): String = "${getLoginCenterUrl()}bind/third"

    /**
     * 获取自有账号绑定URL
     *
     * @return login_center_url/bind/own
     */
    private fun getBindOwnUrl(): String = "${getLoginCenterUrl()}bind/own"

    /**
     * 获取切换第三方绑定URL
     *
     * @return login_center_url/bind/swap
     */
    private fun getChangeBindThirdUrl(): String = "${getLoginCenterUrl()}bind/swap"


    /**
     * 获取邮箱登录URL
     *
     * @return login_center_url/login/mail
     */
    private fun getLoginMailUrl(): String = "${getLoginCenterUrl()}login/mail"

    /**
     * 获取重置密码URL
     *
     * @return login_center_url/reset/password
     */
    private fun getResetPasswordUrl(): String = "${getLoginCenterUrl()}reset/password"

    /**
     * Exposes the error-message cache, which is null if getErrCodeMap has not run yet.
     */
    fun getMutableMap() = mutableMap

    /**
     * Replaces the error-message cache. Passing null makes the next getErrCodeMap call rebuild it
     * from string resources.
     */
    fun setMutableMap(mutableMap: HashMap<Int, String>?) {
        LoginNet.mutableMap = mutableMap
    }

    /**
     * Exposes the platform map cache, which is null until getNetPlat has run or a map has been
     * set.
     */
    fun getMapNetPlat() = mapNetPlat

    /**
     * Replaces the platform map used by getNetPlat. Passing null makes the next call dump NetPlat
     * again.
     */
    fun setMapNetPlat(mapNetPlat: Map<String, Any>?) {
        LoginNet.mapNetPlat = mapNetPlat
    }

    /**
     * Returns server error codes mapped to localized messages. The context is used only on the
     * first build, so later calls keep the strings resolved then, even if another context or
     * locale is passed.
     */
    fun getErrCodeMap(context: Context): Map<Int, String> {
        // Once built, the same HashMap instance is returned to every caller.
        if (mutableMap != null) {
            return mutableMap!!
        }
        // 错误码与提示文案的映射，只构建一次
        mutableMap = HashMap()
        // Two codes, -20010113 and -20010408, map to the same message resource.
        mutableMap!![-20010113] =
            context.getString(R.string.dhusdk_login_remind_login_code_error)
        mutableMap!![-20010408] =
            context.getString(R.string.dhusdk_login_remind_login_code_error)
        mutableMap!![-20010401] =
            context.getString(R.string.dhusdk_login_remind_login_third_error)
        mutableMap!![-20010402] =
            context.getString(R.string.dhusdk_login_remind_login_plat_error)
        mutableMap!![-20010403] =
            context.getString(R.string.dhusdk_login_remind_login_parameter_error)
        mutableMap!![-20010405] =
            context.getString(R.string.dhusdk_login_remind_login_token_expired)
        mutableMap!![-20010406] =
            context.getString(R.string.dhusdk_login_remind_login_token_error)

        // These three entries hold the SMS-related messages.
        mutableMap!![-20010200] =
            context.getString(R.string.dhusdk_login_remind_sms_send_60)
        mutableMap!![-20010201] =
            context.getString(R.string.dhusdk_login_remind_sms_send_3)
        mutableMap!![-20010407] =
            context.getString(R.string.dhusdk_login_remind_sms_get_code_failed)

        mutableMap!![-20010440] =
                context.getString(R.string.dhusdk_login_remind_login_account_pwd)

        mutableMap!![-20010441] =
                context.getString(R.string.dhusdk_login_remind_login_account_exist)
        // A code that is not among the keys added above has no entry, so callers get null on
        // lookup.
        return mutableMap!!
    }
}
