/*
 * Forwards four Application lifecycle callbacks to the DhUSdk singleton, and each one runs only
 * after the framework's own super call.
 */
package com.dh.usdk.interactive.unity

import android.app.Application
import android.content.Context
import android.content.res.Configuration
import com.dh.usdk.core.DhUSdk

/**
 * The game's Application: hands the app lifecycle to the SDK.
 */
open class DhUApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // Runs after super, so the base context is already attached when the SDK receives it.
        DhUSdk.getInstance().attachBaseContext(base)
    }

    override fun onCreate() {
        super.onCreate()
        DhUSdk.getInstance().appOnCreate(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        DhUSdk.getInstance().onConfigurationChanged(this, newConfig)
    }

    /**
     * Android calls onTerminate only in emulated processes, so nothing should depend on this
     * reaching the SDK on real devices.
     */
    override fun onTerminate() {
        super.onTerminate()
        DhUSdk.getInstance().onTerminate(this)
    }
}
