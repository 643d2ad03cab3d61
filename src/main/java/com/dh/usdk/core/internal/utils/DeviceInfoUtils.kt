/*
 * Builds the client (device) and game JSON objects from DeviceUtil readings, the USDK id and the
 * stored channel data.
 */
package com.dh.usdk.core.internal.utils

import android.content.Context
import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.internal.ParameterManager
import org.json.JSONObject

/**
 * "client" and "game" objects that go with every login-centre request
 */
object DeviceInfoUtils {

    /**
     * Values come straight from DeviceUtil, e.g. os "Android 13" and resolution "1080*2400".
     */
    fun getClientInfo(context: Context): JSONObject = JSONObject()
        .put("os", DeviceUtil.getOS())
        .put("model", DeviceUtil.getDeviceModel())
        .put("device_name", DeviceUtil.getDeviceName())
        .put("android_id", DeviceUtil.getAndroidId(context))
        .put("resolution", DeviceUtil.getResolution(context))
        .put("country", DeviceUtil.getCountry(context))
        .put("app_version", DeviceUtil.getAppVersionName(context))

    fun getGameInfo(context: Context): JSONObject {
        val assets = ParameterManager.getInstance().assetsData
        // Missing assets data gives "" for both channel keys. A null usdkId leaves usdk_id out of
        // the object, under org.json rules.
        return JSONObject()
            .put("usdk_id", UsdkInfoManager.getInstance().usdkId)
            .put("package", context.packageName)
            .put("ch_id", assets?.chId ?: "")
            .put("ch_version", assets?.chVersion ?: "")
    }
}
