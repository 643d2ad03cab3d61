/*
 * String keys for shared function calls; most join a module prefix and a function name with an
 * underscore, as the callFunc docs describe.
 */
package com.dh.usdk.core.internal.constant

/**
 * 共同功能调用名称
 * 名称格式 `模块名_功能名`
 * 例：Login_login
 * 特殊名称
 *  init
 */
object FuncName {
    const val INIT = "init"

    const val CHECK_CUSTOMER = "Customer_asyncCheckNews"
    /**
     * Breaks the Module_function pattern: like INIT, it has no underscore.
     */
    const val CHECK_CUSTOMER_CALLBACK = "OnNativeHasCustomerNewsCallback"

    const val CHECK_SOCIAL = "Social_checkNews"

    const val LOGIN = "Login_login"
    const val LOGOUT = "Login_logout"
    const val THIRD_BIND = "Login_thirdBind"

    const val AD_ADD = "Advertising_addAd"
    const val AD_SHOW = "Advertising_showAd"

    const val PAY = "Pay_pay"
    const val QUERY_PRODUCT_DETAILS = "Pay_queryProductDetails"
    const val QUERY_UNCOMPLETE_TRANSACTION = "Pay_queryUncompleteTransaction"

    const val AGREEMENT = "Agreement_open"
}
