package com.dh.usdk.module.login.internal.entity

/**
 * A login centre answer; the property names are the JSON keys (acc_type bits: 1 guest, 2 third,
 * 4 dh account, 16 PGS).
 */
class LoginNetResultEntity {
    var code: Int = -1
    var errmsg: String = ""
    var dh_token: String = ""
    var dh_account: String = ""
    var sm_id: Long = 0
    var guest: Boolean = false
    var acc_type: Int = 0
    var third_plat: String = ""
    var third_uid: String? = null
    var extend_data: ExtendDataEntity = ExtendDataEntity()

    override fun toString() = "LoginNetResultEntity(code=$code, errmsg=$errmsg, dh_account=$dh_account, acc_type=$acc_type, " +
            "guest=$guest, third_plat=$third_plat)"
}

class ExtendDataEntity {
    var nick: String = ""
    var pgs_uid: String = ""
    var pgs_name: String = ""
}

class AccInfoEntity {
    var dh_account: String = ""
    var dh_token: String = ""
}
