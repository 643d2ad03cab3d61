package com.dh.usdk.module.pay.internal.data

/**
 * 支付校验（client_check_payment）应答
 */
class CheckData : BasePayEntity()
