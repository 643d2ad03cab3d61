package com.dh.usdk.module.login.internal.utils

/**
 * Tests single bits of an account-type mask: 1 guest, 2 third-party, 4 dh account, 16 PGS; for
 * example, 6 is both third-party and dh.
 */
object CaUtils {
    //游客
    fun isGuest(accType: Int): Boolean {
        return 1 == (accType and 1)
    }

    //第三方
    fun isThird(accType: Int): Boolean {
        return 2 == (accType and 2)
    }

    //dh帐号
    fun isDhUser(accType: Int): Boolean {
        return 4 == (accType and 4)
    }

    //PGS
    fun isPGS(accType: Int): Boolean {
        return 16 == (accType and 16)
    }
}
