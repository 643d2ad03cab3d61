/*
 * Room database at schema version 1 that holds only the Account table. Room generates the
 * implementation of getAccountDao.
 */
package com.dh.usdk.ui.login.common.db

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = arrayOf(Account::class), version = 1, exportSchema = false)
abstract class AppDatabase: RoomDatabase() {
    abstract fun getAccountDao(): AccountDao
}
