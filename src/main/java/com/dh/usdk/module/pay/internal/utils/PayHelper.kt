/*
 * Starts payment orders and confirms their result against a pay server whose base address comes
 * from the "upay_addr" URL config. The two prepay overloads post the order to
 * "<base>/prepay/<channel>" and differ only in how a missing address or failure reaches the
 * caller. Confirmation goes through a main-looper Handler: checkPayResult wraps its arguments in a
 * CheckMessage and posts it. The handler then runs one server check per message and reposts a new
 * message when the check fails, until a success or the attempt limit ends the sequence.
 */
package com.dh.usdk.module.pay.internal.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils

import com.dh.ulibrary.UsdkInfoManager
import com.dh.ulibrary.common.utils.ApiException
import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.common.utils.HttpHelper
import com.dh.ulibrary.common.utils.IHttpCallback
import com.dh.ulibrary.common.view.LoadingHelper
import com.dh.ulibrary.internal.log.LogUtils
import com.dh.ulibrary.model.ulog.ULogClient
import com.dh.usdk.module.pay.internal.PayCallback
import com.dh.usdk.module.pay.internal.data.BasePayEntity
import com.dh.usdk.module.pay.internal.data.CheckData

object PayHelper {

    /**
     * Wait between a failed check and the next one, in milliseconds; the first check waits for the
     * caller's delayTime instead.
     */
    private const val DELAY_TIME = 2000L
    /**
     * Attempts 1 to 3 query the server, and a message with time 4 ends the sequence as failed.
     */
    private const val MAX_TIMES = 3

    /**
     * Each posted CheckMessage is handled here, with time counting attempts from 1. Example: if
     * every check fails, times 1, 2 and 3 each send a request, and the message with time 4 hides
     * loading and reports failure, through PayCallback.payFailed when autoCallback is set and
     * otherwise by passing null to the caller's callback.
     */
    private var mHandler = Handler(Looper.getMainLooper(), Handler.Callback { msg ->
        val message = msg.obj as CheckMessage
        // Loading is shown only on the first attempt so that retries don't show it again;
        // isHideLoading turns off both the show and the hide.
        if (message.time == 1 && !message.isHideLoading) {
            LoadingHelper.show(UsdkInfoManager.getInstance().activity)
        }
        if (message.time > MAX_TIMES) {
            if (!message.isHideLoading) {
                LoadingHelper.hide()
            }
            if (message.autoCallback) {
                PayCallback.payFailed("pay failed")
            } else {
                message.callback?.invoke(null)
            }
            return@Callback true
        }
        checkPayResultOnce(message.channelName, message.orderId, message.ext) {
            if (it == null || !it.isSuccessful) {
                // A null result (an HTTP failure or missing role info) or an unsuccessful one
                // schedules the next attempt 2000 ms later with the incremented time.
                checkPayResult(message.channelName, message.orderId, message.ext, message.callback, ++message.time,
                        message.autoCallback, DELAY_TIME, message.isHideLoading)
                return@checkPayResultOnce
            }
            if (!message.isHideLoading) {
                LoadingHelper.hide()
            }
            // On success the caller's callback gets the data, and with autoCallback
            // PayCallback.paySuccess is fired as well.
            message.callback?.invoke(it)
            if (message.autoCallback) {
                PayCallback.paySuccess("pay success")
            }
        }
        // Returning true marks the message as handled by this callback.
        return@Callback true
    })

    //region support interface PrepayCallback<T>
    @JvmStatic
    fun <T : BasePayEntity> prepay(channelName: String, orderId: String, ext: Map<String, Any>? = null, callback: PrepayCallback<T>) {
        val url = getPrepayUrl(channelName)
        if (TextUtils.isEmpty(url)) {
            callback.onResult(null)
            return
        }

        // The body carries the SDK package id and the order id; ext is merged afterwards, so its
        // keys replace either of them. An empty base address and an HTTP failure both reach the
        // caller as a null result.
        HttpHelper.post(url, null, mutableMapOf<String, Any>("package" to UsdkInfoManager.getInstance().usdkId, "order_id" to orderId).apply {
            if (ext != null) {
                putAll(ext)
            }
        }, object : IHttpCallback<T> {
            override fun onSuccess(data: T) {
                callback.onResult(data)
            }

            override fun onFailed(apiException: ApiException) {
                callback.onResult(null)
            }
        })
    }
    //endregion

    //region support interface IHttpCallback
    @JvmStatic
    fun <T : BasePayEntity> prepay(channelName: String, orderId: String, ext: Map<String, Any>? = null, callback: IHttpCallback<T>) {
        val url = getPrepayUrl(channelName)
        if (TextUtils.isEmpty(url)) {
            LogUtils.e("url is empty")
            ULogClient.sendHighEvent("module_pay", CommonUtil.getUpFuncMessage(), "url is empty")
            // Unlike the PrepayCallback overload, a missing address is logged, sent as a high
            // event and passed on as an ApiException with code -1.
            callback.onFailed(ApiException(-1, "url is empty"))
            return
        }

        HttpHelper.post(url, null, mutableMapOf<String, Any>("package" to UsdkInfoManager.getInstance().usdkId, "order_id" to orderId).apply {
            if (ext != null) {
                putAll(ext)
            }
        }, callback)
    }
    //endregion

    private fun getPrepayUrl(channelName: String): String {
        val urlConfigPayUrl = UsdkInfoManager.getInstance().getUrlConfigUrl("upay_addr")
        if (TextUtils.isEmpty(urlConfigPayUrl)) {
            return ""
        }
        // A slash is added only when the base lacks one, so bases "a/b" and "a/b/" both give
        // "a/b/prepay/<channel>".
        return """${if (urlConfigPayUrl?.endsWith("/") == true) "$urlConfigPayUrl" else "$urlConfigPayUrl/"}prepay/$channelName"""
    }

    private fun getPayCheckUrl(channelName: String): String {
        val urlConfigPayUrl = UsdkInfoManager.getInstance().getUrlConfigUrl("upay_addr")
        if (TextUtils.isEmpty(urlConfigPayUrl)) {
            return ""
        }
        // Same base handling as the prepay address, but ending in client_check_payment/<channel>.
        return "${if (urlConfigPayUrl!!.endsWith("/")) "$urlConfigPayUrl" else "$urlConfigPayUrl/"}client_check_payment/$channelName"
    }

    @JvmStatic
    fun checkPayResult(channelName: String, orderId: String, ext: Map<String, Any>? = null, callback: ((CheckData?) -> Unit)? = null, time: Int = 1, autoCallback: Boolean = false, delayTime: Long = 0L, isHideLoading: Boolean = false) {
        val checkMessage = CheckMessage(channelName, orderId, time, ext, callback, autoCallback, isHideLoading)
        // The message is bound to mHandler, so mHandler's callback processes it after delayTime,
        // with the CheckMessage as its obj.
        val msg = Message.obtain(mHandler, 291, checkMessage)
        mHandler.sendMessageDelayed(msg, delayTime)
    }

    private fun checkPayResultOnce(channelName: String, orderId: String, ext: Map<String, Any>?, callback: (CheckData?) -> Unit) {
        val url = getPayCheckUrl(channelName)
        // If the role info has no sid, the check is skipped and null is returned, which the
        // handler treats as a failed attempt and retries.
        if (!checkRoleInfoValid()) {
            callback(null)
            return
        }
        val roleInfo = UsdkInfoManager.getInstance().roleInfo
        // account and uid are sent as strings, and sid as an Int parsed from its string form; ext
        // is merged last and overrides any of these keys.
        HttpHelper.post(url, null, hashMapOf<String, Any>(
                "account" to roleInfo["accountId"].toString(),
                "uid" to roleInfo["userId"].toString(),
                "sid" to roleInfo["sid"].toString().toInt(),
                "order_id" to orderId,
                "third_receipt" to "",
                "order_create" to false,
                "package" to UsdkInfoManager.getInstance().usdkId
        ).apply {
            if (ext != null) {
                putAll(ext)
            }
        }, object : IHttpCallback<CheckData> {
            override fun onSuccess(data: CheckData) {
                callback(data)
            }

            override fun onFailed(apiException: ApiException) {
                callback(null)
            }
        })
    }

    private fun checkRoleInfoValid(): Boolean {
        val roleInfo = UsdkInfoManager.getInstance().roleInfo
        // Only sid is required; accountId and userId are read without being checked here.
        return roleInfo.isNotEmpty() && roleInfo.containsKey("sid")
    }
}
