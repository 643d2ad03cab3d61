package com.dh.usdk.module.pay.internal.utils

import com.dh.usdk.module.pay.internal.data.CheckData

/**
 * 一次支付校验轮询的状态；time 为第几次尝试
 */
class CheckMessage(
    val channelName: String, val orderId: String, var time: Int, val ext: Map<String, Any>?,
    val callback: ((CheckData?) -> Unit)?, val autoCallback: Boolean, val isHideLoading: Boolean
)
