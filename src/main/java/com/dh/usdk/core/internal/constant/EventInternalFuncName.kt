package com.dh.usdk.core.internal.constant

/**
 * 统计内部功能调用名称
 * 存在以下格式，请注意区分
 * 例：setOaid
 */
object EventInternalFuncName {
    /**
     *　SET_OAID 设置oaid
     */
    const val SET_OAID = "setOaid"
}
