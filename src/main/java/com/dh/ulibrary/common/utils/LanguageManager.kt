/*
 * Holds one optional locale, shared through a singleton, and resolves string resources by name
 * against the current game activity in that locale.
 */
package com.dh.ulibrary.common.utils

import android.content.res.Configuration
import com.dh.ulibrary.UsdkInfoManager
import java.util.Locale

/**
 * 多语言：按 init 配置里的 "language" 取字符串资源
 */
class LanguageManager private constructor() {

    private var locale: Locale? = null

    fun update(language: String) {
        // "zh_CN" becomes the tag "zh-CN"; an empty string clears the locale so lookups use the
        // activity's own configuration.
        locale = if (language.isEmpty()) null else Locale.forLanguageTag(language.replace('_', '-'))
    }

    /**
     * The string resource of that name in the current language, else in the default one, else "".
     */
    fun getString(name: String): String {
        val context = UsdkInfoManager.getInstance().gameActivity?.get() ?: return ""
        val id = context.resources.getIdentifier(name, "string", context.packageName)
        if (id == 0) return ""
        val current = locale ?: return context.getString(id)
        val config = Configuration(context.resources.configuration)
        config.setLocale(current)
        // A copied configuration with the locale swapped in gives a new context that resolves that
        // language's values; the activity's own configuration is not changed.
        return context.createConfigurationContext(config).getString(id)
    }

    private object Holder {
        val holder = LanguageManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): LanguageManager = Holder.holder
    }
}
