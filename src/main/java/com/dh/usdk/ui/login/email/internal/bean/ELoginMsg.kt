/*
 * Mutable holder for one email request's fields, filled in before a request.
 */
package com.dh.usdk.ui.login.email.internal.bean

class ELoginMsg {
    var source = 0
    var account: String = "" // 登录账号
    var password: String = "" // 登录密码
    var dhToken: String = "" // 通行证token
    var verCode: String = ""
    var step = -1
}
