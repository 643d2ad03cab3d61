package com.dh.usdk.core.internal.interfaces.module

/**
 * callFunc returns its result as a String, while callFuncWithCallback returns nothing.
 */
interface IBaseFunc {

    /**
     * 功能接口调用
     * @param funcName 名称格式 `模块名_功能名`，例：Login_login
     * @param params 参数信息
     */
    fun callFunc(funcName: String?, params: String?): String?

    /**
     *　功能异步调用
     *　@param funcName 名称格式 `模块名_功能名`，例：Login_login
     *　@param params 参数信息
     */
    fun callFuncWithCallback(funcName: String?, params: String?)

}
