/*
 * Process-wide singleton holding SDK state: weak references to the host activity and application,
 * role info, server URL configs and init configs. Putting a "language" entry into the init configs
 * also forwards it to LanguageManager. Getters derive an id, a sandbox flag and URLs that always
 * end with a slash.
 */
package com.dh.ulibrary

import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.internal.ParameterManager
import com.dh.ulibrary.internal.log.LogUtils
import java.lang.ref.WeakReference

/**
 * usdk 信息管理类
 *
 */
class UsdkInfoManager private constructor() {

    /**
     * 外部Activity
     */
    var gameActivity: WeakReference<Activity>? = null

    /**
     * Application
     */
    var application: WeakReference<Application>? = null

    /**
     * 角色信息
     */
    var roleInfo: MutableMap<String, Any> = mutableMapOf()

    /**
     * 中心服地址
     */
    var urlConfigs: MutableMap<String, Any> = mutableMapOf()

    /**
     * 初始化配置
     */
    var initConfigs: MutableMap<String, Any> = object : HashMap<String, Any>() {
        // Only single put calls are intercepted here; the language is pushed to LanguageManager
        // before it is stored.
        override fun put(key: String, value: Any): Any? {
            // 语言变更时同步到语言管理器
            if (key == "language") {
                LanguageManager.getInstance().update(value.toString())
            }
            return super.put(key, value)
        }
    }

    val usdkId: String get() {
        var id: String? = ""
        try {
            id = ParameterManager.getInstance().assetsData.usdkId
            // An empty configured id falls back to the host activity's package name; any exception
            // is logged and the id so far is returned, or "" for null.
            if (TextUtils.isEmpty(id)) {
                id = gameActivity?.get()?.packageName
            }
        } catch (e: Exception) {
            LogUtils.e("get usdk id error", e)
        }
        return id ?: ""
    }

    /**
     * Matches only an Int 0, so a "0" string or Long 0 counts as not sandbox.
     */
    fun isSandBox() = instance.initConfigs["environment"] == 0

    val activity: Activity get() {
        // Throws NullPointerException if the reference was never set or the activity was
        // collected.
        return gameActivity?.get()!!
    }

    fun getApplication(): Application {
        return application?.get()!!
    }

    val loginCenterUrl: String get() {
        // Spaces are removed and a slash appended, so "a b" becomes "ab/".
        val url = urlConfigs["vsn_addr"].toString().replace(" ", "")
        return if (url.endsWith("/", ignoreCase = false)) {
            url
        } else {
            "$url/"
        }
    }

    fun getUrlConfigUrl(key: String): String? {
        return if (urlConfigs.containsKey(key)) {
            // Unlike loginCenterUrl, spaces are kept; an absent key gives null.
            val url = urlConfigs[key].toString()
            return if (url.endsWith("/", false)) url else "$url/"
        } else null
    }

    object Holder {
        val holder: UsdkInfoManager = UsdkInfoManager()
    }

    companion object {
        @JvmField
        val instance = Holder.holder

        @JvmStatic
        fun getInstance(): UsdkInfoManager = instance
    }
}
