/*
 * Room entity for one saved login, keyed by loginAccount, so each login account has at most one
 * row and saving it again replaces that row. AccountDao uses lastLoginTime to find the most recent
 * rows.
 */
package com.dh.usdk.ui.login.common.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Account(
    @PrimaryKey @ColumnInfo(name = "loginAccount") val loginAccount: String,
    @ColumnInfo(name = "token") val token: String,
    @ColumnInfo(name = "dhAccount") val dhAccount: String,
    @ColumnInfo(name = "lastLoginTime") val lastLoginTime: Long,
    @ColumnInfo(name = "loginPlat") val loginPlat: String,
    @ColumnInfo(name = "authenticationStatus") val authenticationStatus: Int
)
