/*
 * Declares four request callbacks (password login, token fast login, password reset, account
 * binding), each taking the calling activity and an ELoginMsg.
 */
package com.dh.usdk.ui.login.email.interfaces

import android.app.Activity
import com.dh.usdk.ui.login.email.internal.bean.ELoginMsg

interface IEmailObserver {
    /**
     * 登录请求
     */
    fun loginReq(activity: Activity, params: ELoginMsg)

    /**
     * 快速登录，携带已保存的 dhToken
     */
    fun fastLoginReq(activity: Activity, params: ELoginMsg)

    /**
     * 重置密码请求
     */
    fun resetReq(activity: Activity, params: ELoginMsg)

    /**
     * 绑定账号
     */
    fun bindReq(activity: Activity, params: ELoginMsg)
}
