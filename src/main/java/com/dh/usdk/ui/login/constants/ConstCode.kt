package com.dh.usdk.ui.login.constants

/**
 * Login centre codes that get their own toast; ConstString holds the text under the same names.
 */
object ConstCode {
    const val CODE_ERROR = -20010113
    const val TOKEN_ERROR = -20010406
    const val ACCOUNT_PWD_ERROR = -20010440
    const val ACCOUNT_EXIST = -20010441

    object ConstString {
        const val CODE_ERROR = "Wrong verification code"
        const val TOKEN_ERROR = "Login expired, please log in again"
        const val ACCOUNT_PWD_ERROR = "Wrong mail or password"
        const val ACCOUNT_EXIST = "This mail is already registered"
    }
}
