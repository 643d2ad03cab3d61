package com.dh.usdk.ui.login.viewcontainer.manager

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import com.dh.usdk.function.webview.viewcontainer.ViewContainer

/**
 * The stack of open login screens, newest last. A screen that closed itself (its root view is gone)
 * drops out of the stack.
 */
class ViewGroupManager private constructor() {

    private val views = ArrayList<ViewContainer>()

    private fun open(): List<ViewContainer> {
        views.removeAll { it.mRootView == null }
        return views.toList()
    }

    /** Opens a screen on top; an open screen of the same class is closed first. */
    fun start(activity: Activity, clazz: Class<out ViewContainer>, bundle: Bundle? = null) {
        destroy(clazz)
        val view = clazz.getConstructor(Activity::class.java).newInstance(activity)
        view.onCrate(bundle)
        views.add(view)
        view.onStart()
    }

    fun destroy(clazz: Class<out ViewContainer>) {
        open().filter { it.javaClass == clazz }.forEach { it.onDestroy() }
    }

    fun destroyAll() {
        open().forEach { it.onDestroy() }
        views.clear()
    }

    /** Back goes to the top screen; true when a screen took it. */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode != KeyEvent.KEYCODE_BACK) return false
        val top = open().lastOrNull() ?: return false
        top.onBackPressed()
        return true
    }

    private object Holder {
        val holder = ViewGroupManager()
    }

    companion object {
        @JvmStatic
        fun getInstance(): ViewGroupManager = Holder.holder
    }
}
