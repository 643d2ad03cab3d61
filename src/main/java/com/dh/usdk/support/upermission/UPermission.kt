/*
 * Requests one runtime permission for an activity and reports the outcome through result. If the
 * permission is already held, or is granted at install, the answer comes at once. Otherwise an
 * explanatory NoticeDialog may come first, then a UPermissionFragment asks the system and routes
 * the answer to onPermissionResult. A denial with no rationale is remembered in a stored flag, and
 * later such denials offer the settings page. callback removes the fragment and then calls result.
 */
package com.dh.usdk.support.upermission

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat
import com.safedk.android.utils.Logger

class UPermission {
    companion object {
        const val LOCAL_UPERMISSION_KEY = "local_upermission_key"
    }

    private var fragmentTag: String = globalFragmentTag

    fun request(activity: Activity, permission: String, result: ((Boolean) -> Unit)) {
        // Stored first so that the early callback just below already reaches the caller.
        this.result = result
        // Below API 23, or when the app targets below it, permissions are granted at install, so
        // the answer is yes. activity stays null here, so callback has no fragment to remove.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || activity.applicationInfo.targetSdkVersion < Build.VERSION_CODES.M) {
            callback(true)
            return
        }
        this.activity = activity
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED
        ) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                permissionReason?.let { pr ->
                    val noticeDialog = NoticeDialog(
                        pr.title ?: "",
                        pr.message ?: "",
                        pr.ensure ?: "",
                        pr.cancel ?: "",
                        activity
                    )
                    noticeDialog.show()
                    noticeDialog.onClickListener = { isEnsure ->
                        if (isEnsure) {
                            internalRequest(activity, permission)
                        } else {
                            callback(false)
                        }
                    }
                } ?: run {
                    // Without reason texts, the system request is made directly.
                    internalRequest(activity, permission)
                }
            }
        } else {
            callback(true)
        }
    }

    private fun internalRequest(activity: Activity, permission: String) {
        addFragment(activity)
        // The permission request waits until the fragment's view exists, since the fragment must
        // be attached before it can ask.
        fragment?.setOnViewCreatedListener {
            fragment?.requestPermissions(arrayOf(permission), request)
        }
        // This fires after the settings page returns, and the permission is checked again instead
        // of trusting the result code.
        fragment?.setOnActivityResultListener { requestCode, _, _ ->
            if (requestCode == request) {
                callback(
                    ContextCompat.checkSelfPermission(
                        activity,
                        permission
                    ) == PackageManager.PERMISSION_GRANTED
                )
            }
        }
    }

    internal fun callback(isSuccessful: Boolean) {
        // The fragment is removed only when one was added; the caller is told the outcome either
        // way.
        if (activity != null && fragment != null) {
            val ft = fragment!!.fragmentManager.beginTransaction()
            ft.remove(fragment!!)
            ft.commit()
        }
        result(isSuccessful)
    }

    /**
     * apply returns the counter's value before the increment, so each instance gets its own code.
     * With globalRequestCode at 5, request is 5 and the counter becomes 6.
     */
    internal var request = globalRequestCode.apply {
        globalRequestCode += 1
    }
    internal var activity: Activity? = null
    var fragment: UPermissionFragment? = null
    var permissionReason: PermissionReason? = null
    var result: ((Boolean) -> Unit) = {}
    /**
     * Texts for the dialog that offers the settings page; permissionReason supplies the dialog
     * shown before the first request.
     */
    var title: String? = null
    var msg: String? = null
    var ensureText: String? = null
    var cancelText: String? = null

    // When the permission is denied without a rationale, the first time only records it;
    // later denials offer to open the app's settings page.
    private val onPermissionResult = { requestCode: Int, permissions: Array<String>, grantResults: IntArray ->
        if (requestCode == request) {
            // An empty grant array, as for an interrupted request, counts as a denial.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callback(true)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (permissions.isEmpty()) {
                    callback(false)
                } else {
                    if (!fragment!!.shouldShowRequestPermissionRationale(permissions[0])) {
                        // The flag is never cleared here, so once it is saved, every later denial
                        // without rationale goes to the settings dialog.
                        if (!getBool(activity!!, LOCAL_UPERMISSION_KEY, false)) {
                            saveBool(activity!!, LOCAL_UPERMISSION_KEY, true)
                            callback(false)
                        } else {
                            val alertDialog = NoticeDialog(
                                title ?: "",
                                msg ?: "",
                                ensureText ?: "",
                                cancelText ?: "",
                                activity!!
                            )
                            alertDialog.show()
                            alertDialog.onClickListener = { isEnsure ->
                                if (isEnsure) {
                                    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                                    intent.data =
                                        Uri.fromParts("package", activity!!.applicationContext.packageName, null)
                                    // The settings page is started with the same request code, so
                                    // the activity-result listener set in internalRequest
                                    // re-checks the permission when the user comes back.
                                    startFragmentActivityForResult(
                                        fragment!!,
                                        intent,
                                        request
                                    )
                                } else {
                                    callback(false)
                                }
                            }
                        }
                    } else {
                        // When a rationale can be shown, the denial is reported as it is.
                        callback(false)
                    }
                }
            }
        }
    }

    private fun addFragment(activity: Activity) {
        val fm = activity.fragmentManager
        // Each request adds its own fragment, so the answer reaches this instance's result handler.
        fragment = UPermissionFragment().apply {
            arguments = IntentBundle.create("result_key",onPermissionResult)
        }
        // commitAllowingStateLoss lets the fragment be added even after the activity has saved its
        // state.
        fm.beginTransaction().add(fragment, fragmentTag).commitAllowingStateLoss()
    }


    private fun startFragmentActivityForResult(fragment: UPermissionFragment, intent: Intent?, requestCode: Int) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dh/usdk/support/upermission/UPermissionFragment;->startActivityForResult(Landroid/content/Intent;I)V")
        if (intent == null) return
        fragment.startActivityForResult(intent, requestCode)
    }

}
