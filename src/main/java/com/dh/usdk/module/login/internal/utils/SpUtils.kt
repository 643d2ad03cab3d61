package com.dh.usdk.module.login.internal.utils

import android.app.Activity
import com.dh.ulibrary.common.utils.SharedPreferencesUtils

/**
 * Reads, writes and removes the logged-in token and player name in one shared-preferences file
 * named after the app package plus ".v2.playerprefs", for example com.example.game.v2.playerprefs.
 * Each method delegates in one call to SharedPreferencesUtils, and the put and remove methods pass
 * its Boolean result through unchanged.
 */
object SpUtils {
    /**
     * 获取已登录的唯一标记
     */
    fun getSpDhToken(activity: Activity): String {
        return SharedPreferencesUtils.getSpString(
            activity,
            activity.packageName + ".v2.playerprefs",
            "DHToken"
        )
    }
    /**
     * 获取已登录的v1_token的唯一标记
     */
    fun getSpUnityDhToken(activity: Activity): String {
        // Same file, but a separate "ULogin_Auto_Login_Key" entry; nothing in this object writes
        // or removes it.
        return SharedPreferencesUtils.getSpString(
            activity,
            activity.packageName + ".v2.playerprefs",
            "ULogin_Auto_Login_Key"
        )
    }
    /**
     * 保存已登录的唯一标记
     */
    fun putSpDhToken(activity: Activity, token: String): Boolean {
        // Writes under "DHToken", the key that getSpDhToken reads and removeDhToken deletes.
        return SharedPreferencesUtils.putSpString(
            activity,
            activity.packageName + ".v2.playerprefs",
            "DHToken", token
        )
    }
    /**
     * 清除已登录的唯一标记
     */
    fun removeDhToken(activity: Activity): Boolean {
        return SharedPreferencesUtils.removeSpKey(
            activity,
            activity.packageName + ".v2.playerprefs",
            "DHToken"
        )
    }
    /**
     * 获取登录用户名
     */
    fun getSpPlayerName(activity: Activity): String {
        return SharedPreferencesUtils.getSpString(
            activity,
            activity.packageName + ".v2.playerprefs",
            "PlayerName"
        )
    }
    /**
     * 保存用户名
     */
    fun putSpPlayerName(activity: Activity, name: String): Boolean {
        // Pairs with getSpPlayerName and removePlayerName through the shared "PlayerName" key.
        return SharedPreferencesUtils.putSpString(
            activity,
            activity.packageName + ".v2.playerprefs",
            "PlayerName", name
        )
    }
    /**
     * 清除已保存的用户名
     */
    fun removePlayerName(activity: Activity): Boolean {
        return SharedPreferencesUtils.removeSpKey(
            activity,
            activity.packageName + ".v2.playerprefs",
            "PlayerName"
        )
    }
}
