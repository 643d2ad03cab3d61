/*
 * Declares email register, bind and login entry points, each given an activity and optional
 * extras.
 */
package com.dh.usdk.ui.login.email.interfaces

import android.app.Activity
import android.os.Bundle

interface IEmail {

    fun register(activity: Activity, bundle: Bundle?)

    fun bind(activity: Activity, bundle: Bundle?)

    fun login(activity: Activity, bundle: Bundle?)
}
