/*
 * Pay plugin contract. pay receives the order and returns nothing.
 */
package com.dh.usdk.module.pay.internal.interfaces.module

import com.dh.ulibrary.bean.UOrderInfo
import com.dh.usdk.core.internal.interfaces.module.IPlugin

/**
 * 支付插件接口；结果通过 PayCallback 回传
 */
interface IPayTemplate : IPlugin {
    fun pay(orderInfo: UOrderInfo)
}
