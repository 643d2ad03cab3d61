/*
 * Mirrors Application-level callbacks; attachBaseContext gets a non-null Context, while
 * onConfigurationChanged and onTerminate accept null.
 */
package com.dh.usdk.core.internal.interfaces.lifecycle

import android.app.Application
import android.content.Context
import android.content.res.Configuration

interface IAppLifecycle {
    fun appOnCreate(application: Application)
    fun attachBaseContext(context: Context)
    fun onConfigurationChanged(context: Context?, newConfig: Configuration?)
    fun onTerminate(context: Context?)
}
