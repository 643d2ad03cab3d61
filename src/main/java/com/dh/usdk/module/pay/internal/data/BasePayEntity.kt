/*
 * Base of the pay server replies. code starts at -1, so a fresh entity reads unsuccessful until
 * code is 0.
 */
package com.dh.usdk.module.pay.internal.data

/**
 * 支付服务端应答：code 为 0 表示成功
 */
open class BasePayEntity {
    var code: Int = -1
    var errmsg: String = ""

    val isSuccessful: Boolean get() = code == 0

    override fun toString(): String = "${javaClass.simpleName}(code=$code, errmsg=$errmsg)"
}
