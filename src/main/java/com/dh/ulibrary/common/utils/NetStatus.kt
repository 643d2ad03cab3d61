/*
 * Keeps a text label for the type of the current default network. A ConnectivityManager callback
 * updates it from registerNetwork until unRegisterNetwork. One shared instance holds both the
 * manager and the label.
 */
package com.dh.ulibrary.common.utils

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities

/**
 * 网络状态：注册后跟踪当前默认网络的类型
 */
class NetStatus private constructor() {

    /**
     * "wifi", "mobile", "ethernet", "other" or "none"; "" until registered.
     */
    var signal: String = ""
        private set

    private var manager: ConnectivityManager? = null

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
            signal = when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "mobile"
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> "ethernet"
                else -> "other"
            }
        }

        override fun onLost(network: Network) {
            signal = "none"
        }
    }

    fun registerNetwork(activity: Activity) {
        // A second call is ignored, because registering the same callback object twice makes
        // ConnectivityManager throw.
        if (manager != null) return
        val cm = activity.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the label becomes "none" at once. Otherwise the callback sets it,
        // since the system invokes it for the current default network right after registration.
        signal = if (cm.activeNetwork == null) "none" else signal
        cm.registerDefaultNetworkCallback(callback)
        manager = cm
    }

    fun unRegisterNetwork() {
        manager?.unregisterNetworkCallback(callback)
        manager = null
    }

    private object Holder {
        val holder = NetStatus()
    }

    companion object {
        @JvmStatic
        fun getInstance(): NetStatus = Holder.holder
    }
}
