package com.dh.usdk.module.login.internal.utils

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.HttpHelper
import com.dh.usdk.core.internal.interfaces.module.IPlugin
import com.dh.usdk.module.login.internal.entity.LoginNetResultEntity
import org.json.JSONObject

/**
 * Login-module front for the core logger: plain and warning logs get fixed login tags, and a
 * failed login network call becomes an error report built from the login center host, its resolved
 * IP and the failure details.
 */
object ULogUtils {
    private const val TAG: String = "Login"
    private const val W_TAG: String = "Waring_Login"

    @JvmStatic
    fun sendLog(pluginName: String, plugin: IPlugin, data: String?) {
        com.dh.usdk.core.internal.utils.ULogUtils.sendLog(TAG, pluginName, plugin, data)
    }
    @JvmStatic
    fun sendWarningLog(pluginName: String, plugin: IPlugin, code: String, data: String?) {
        com.dh.usdk.core.internal.utils.ULogUtils.sendWarningLog(W_TAG, pluginName, plugin, code, data)
    }

    fun sendReportNetConnectFailed(plat: String, data: LoginNetResultEntity? = null,
            apiException: ApiException? = null, urlPath: String = "", code: Int=0) {
       val json = JSONObject()
        json.put("type","login_auth_fail")
        // An empty urlPath is reported as the default path "login/third".
        val path = if (urlPath == "") "login/third" else urlPath
        val extra = JSONObject()
        extra.put("third_type", plat)
        extra.put("path", path)
        val host = UsdkInfoManager.getInstance().loginCenterUrl.split(":")[1].split("/")[2]
        extra.put("domain",host)

        val ipStr:String? = HttpHelper.getAddressMap()[host]
        json.put("connect_ip", ipStr)
        apiException?.let {
            json.put("name",it.msg)
            extra.put("code",it.code)
            // The caller's code goes in as backend_info only together with an apiException, and
            // only when it is nonzero.
            if(code != 0 )
                extra.put("backend_info", code)
        }
        // This runs after the exception branch, so when both are passed, the entity's errmsg and
        // code overwrite name and code.
        data?.let {
            json.put("name",it.errmsg)
            extra.put("code",200)
            extra.put("backend_info", it.code)
        }
        // extra is nested as a JSON string, not as an object.
        json.put("extra", extra.toString())
        com.dh.usdk.core.internal.utils.ULogUtils.sendReportEvent(
            "error",
            "user_define_error",
            "2100410009",
            json.toString()
        )
    }
}
