/*
 * Forwards three system events to callbacks: view creation, activity results and permission
 * results. The permission callback comes from the "result_key" Binder argument in onCreate, while
 * the other two are set through methods. Until a callback is set, its event is ignored.
 */
package com.dh.usdk.support.upermission

import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** Headless fragment that asks for permissions and hands the answers to UPermission. */
class UPermissionFragment : Fragment() {
    private var onViewCreated: (() -> Unit)? = null
    private var onActivityResult: (Int, Int, Intent?) -> Unit = { _, _, _ -> }
    private var onPermissionResult: (Int, Array<String>, IntArray) -> Unit = { _, _, _ -> }

    /**
     * If the view already exists, the listener runs at once, so a listener set late still fires.
     */
    fun setOnViewCreatedListener(listener: () -> Unit) {
        onViewCreated = listener
        if (view != null) listener()
    }

    fun setOnActivityResultListener(listener: (Int, Int, Intent?) -> Unit) {
        onActivityResult = listener
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        (arguments?.getBinder("result_key") as? IntentBundle.Wrapper)?.data?.let {
            onPermissionResult = it as (Int, Array<String>, IntArray) -> Unit
        }
    }

    /**
     * An empty plain View, so that onViewCreated fires.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        View(activity)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated?.invoke()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) =
        onPermissionResult(requestCode, permissions, grantResults)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) = onActivityResult.invoke(requestCode, resultCode, data)
}
