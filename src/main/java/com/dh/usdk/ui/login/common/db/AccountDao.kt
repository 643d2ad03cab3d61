/*
 * Room queries on the Account table. The single-row lookups return the row with the largest
 * lastLoginTime, or null when no row matches.
 */
package com.dh.usdk.ui.login.common.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface AccountDao {

    @Query("SELECT * FROM Account")
    fun getAllAccounts(): MutableList<Account>

    @Query("SELECT * FROM Account WHERE loginPlat = :plat ORDER BY lastLoginTime DESC LIMIT 1")
    fun getPlatAccount(plat: String): Account?

    @Query("DELETE FROM Account WHERE loginAccount= :loginAccount")
    fun deleteByLoginAccount(loginAccount: String)

    /**
     * dhAccount is not the primary key, so this removes every row that shares the value.
     */
    @Query("DELETE FROM Account WHERE dhAccount= :dhAccount")
    fun deleteAccount(dhAccount: String)

    @Query("SELECT COUNT(*) from Account")
    fun count(): Int

    @Query("SELECT * FROM Account ORDER BY lastLoginTime DESC LIMIT 1")
    fun getFirstAccount(): Account?

    @Insert(onConflict = OnConflictStrategy.REPLACE)//主键冲突进行覆盖替换，也就是更新数据
    fun saveOrUpdateAccount(account: Account)

}
