package com.dh.usdk.core.internal.interfaces.module

import com.dh.usdk.core.internal.interfaces.callback.IInternalCallback

/**
 * params defaults to an empty string, so callers may omit it. Names here do not follow the
 * `模块名_功能名` format.
 */
interface IInternalFunc {

    /**
     * 用于内部约定的功能调用
     * @param funcName 功能名称
     * @param params 参数信息（不强制传入）
     */
    fun callInternalFuncName(funcName: String, params: String = ""): String

    /**
     * 同上
     * 异步回调函数
     * @param funcName 功能名称
     * @param params 参数信息
     * @param callback 回调接口
     */
    fun callInternalFuncNameWithCallback(
        funcName: String,
        params: String = "",
        callback: IInternalCallback?
    )

}
