/*
 * Forwards network registration, unregistration and signal reads to the shared NetStatus instance.
 */
package com.dh.ulibrary.common.utils

import android.app.Activity

object NetStatusUtil {
    fun registerNetwork(activity: Activity) {
        NetStatus.getInstance().registerNetwork(activity)
    }

    fun unRegisterNetwork() = NetStatus.getInstance().unRegisterNetwork()

    fun getSignal() = NetStatus.getInstance().signal
}
