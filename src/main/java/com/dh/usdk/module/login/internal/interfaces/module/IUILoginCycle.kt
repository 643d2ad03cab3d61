/*
 * Extends the login contract with the callbacks a login UI receives: opening and closing its
 * screen, showing and hiding a loading indicator, and driving account binding from request to end.
 * It also adds queries on binding progress, bind need and account type, and a notice when an
 * account is chosen. UiLifecycle forwards its calls to an instance of this interface.
 */
package com.dh.usdk.module.login.internal.interfaces.module

import org.json.JSONObject

interface IUILoginCycle : ILoginTemplate {

    /**
     * 开始登录（打开UI）
     */
    fun openLogin(params: String = "")

    /**
     * 正常关闭登录（关闭UI）
     */
    fun closeLogin(params: String = "")

    /**
     * 打开loading
     */
    fun loadingStart()

    /**
     * 关闭loading
     */
    fun loadingClose()

    /**
     * 通知绑定状态变
     */
    fun thirdBind(params: String?)

    /**
     * 绑定请求
     */
    fun bindReq(params: JSONObject?)

    /**
     * 绑定过程结束
     */
    fun bindingEnd()

    /**
     * 是否绑定请求正在进行时
     * @return boolean
     */
    fun isBinding(): Boolean

    /**
     * 是否绑定过原有账号
     * @return String
     */
    fun isAccountNeedBind(): String

    /**
     * 设置账号绑定状态
     */
    fun setBindState(accType: Int)

    /**
     * 选择账号事件 (接入方拉起UI，选择账号成功后，通知接入方)
     */
    fun selectAccount(
            dhToken: String,
            pgsUid: String,
            pgsToken: String,
            pgsName: String,
            json: JSONObject
    )

    /**
     * 获取jsonParams内的登录类型
     */
    fun getAccountType(): String
}
