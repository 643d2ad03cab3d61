/*
 * Login plugin contract over IPlugin: open login with optional string parameters, log out, exit,
 * and answer two yes/no capability queries.
 */
package com.dh.usdk.module.login.internal.interfaces.module

import com.dh.usdk.core.internal.interfaces.module.IPlugin

interface ILoginTemplate : IPlugin {

    /**
     * 进入登录页面
     */
    fun login(params: String = "")


    /**
     * 是否拥有退出拉窗功能
     */
    fun hasExitWindow(): Boolean


    /**
     *判断是否需要登录接口
     */
    fun isLoginByType(): Boolean

    /**
     *退出登录接口
     */
    fun logout()


    /**
     *退出接口
     */
    fun exit()

}
