/*
 * Mirrors Android Activity callbacks for a component driven by a host activity; only onCreate
 * receives the Activity, so later callbacks have only what was kept from there.
 */
package com.dh.usdk.core.internal.interfaces.lifecycle

import android.app.Activity
import android.content.Intent
import android.view.KeyEvent

interface IActivityLifecycle {
    fun onCreate(activity: Activity)
    fun onNewIntent(intent: Intent?)
    fun onStart()
    fun onResume()
    fun onPause()
    fun onStop()
    fun onRestart()
    fun onDestroy()
    fun onBackPressed()
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)
    fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String?>?,
        grantResults: IntArray?
    )
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean
}
