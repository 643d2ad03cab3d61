/*
 * Single-method callback for a prepay result of type T, which may be null.
 */
package com.dh.usdk.module.pay.internal.utils

/**
 * 预下单结果；请求失败或未配置地址时为 null
 */
interface PrepayCallback<T> {
    fun onResult(data: T?)
}
