/*
 * Process-wide holder of the Room database. The instance comes from the nested DBHolder object,
 * init stores the application context, and db is built lazily on its first read. init must
 * therefore run before db is first used, or context!! throws.
 */
package com.dh.usdk.ui.login.common.db

import android.content.Context
import androidx.room.Room

class DbManager {

    object DBHolder{
        val holder = DbManager()
    }

    companion object {
        fun getInstance() = DBHolder.holder
        const val DB_NAME = "usdk_overseas_account"
    }

    private var context: Context? = null
    fun init(context: Context){
        this.context = context.applicationContext
    }

    val db: AppDatabase by lazy {
        // allowMainThreadQueries lets DAO calls run on the UI thread without Room raising an
        // error.
        Room.databaseBuilder(context!!, AppDatabase::class.java, DB_NAME)
            .allowMainThreadQueries().build()
    }

}
