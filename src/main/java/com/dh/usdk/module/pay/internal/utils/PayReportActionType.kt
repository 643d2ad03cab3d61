/*
 * Numeric action_type values that ULogUtils.payReport writes into the pay_report event.
 */
package com.dh.usdk.module.pay.internal.utils

/**
 * 支付上报的动作类型
 */
object PayReportActionType {
    const val START_USDK_PAY = 1
    const val START_THIRD_PAY = 2
    const val THIRD_PAY_RESULT = 3
    const val GET_UN_COMPLETE_RESULT = 4
    const val START_CONSUME_ORDER = 5
    const val CONSUME_RESULT = 6
}
