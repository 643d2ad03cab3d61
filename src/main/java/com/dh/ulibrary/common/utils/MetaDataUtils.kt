package com.dh.ulibrary.common.utils

import android.content.Context
import android.content.pm.PackageManager

object MetaDataUtils {

    /**
     * The manifest <meta-data> value of key as text (numbers too), "" when absent.
     */
    @JvmStatic
    fun getValue(context: Context, key: String): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }
}
