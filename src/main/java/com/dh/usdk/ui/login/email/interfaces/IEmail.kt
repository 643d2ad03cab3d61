package com.dh.usdk.ui.login.email.interfaces

import android.app.Activity
import android.os.Bundle

/**
 * Email account actions, each given an Activity and a Bundle of arguments.
 */
interface IEmail {

    fun register(activity: Activity, `object`: Bundle?)

    fun bind(activity: Activity, `object`: Bundle?)

    fun login(activity: Activity, `object`: Bundle?)
}
