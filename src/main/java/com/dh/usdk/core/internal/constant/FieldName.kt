package com.dh.usdk.core.internal.constant

/**
 * 内部约定的字段参数
 */
object FieldName {
    /**
     * 功能调用方发起请求时携带的参数
     */
    const val PARAMS = "params"
}
