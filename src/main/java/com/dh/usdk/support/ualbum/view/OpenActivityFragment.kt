/*
 * A fragment that starts the camera screen or the image preview screen for a result and passes
 * what comes back to a single listener. The listener is set through the setter, or in onCreate
 * from an ObjectWrapperForBinder stored in the arguments under RESULT_KEY. Until then, a default
 * listener ignores every result. openCamera asks for the camera permission first, and starts
 * UAlbumCameraActivity only when it is granted. openPreviewActivity starts UAlbumPreviewActivity
 * straight away. onActivityResult forwards only CAMERA_REQUEST_CODE and PREVIEW_REQUEST_CODE, so
 * results under any other code never reach the listener.
 */
package com.dh.usdk.support.ualbum.view

import android.Manifest
import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dh.usdk.support.ualbum.R
import com.dh.usdk.support.ualbum.common.ObjectWrapperForBinder
import com.dh.usdk.support.ualbum.common.getAppName
import com.dh.usdk.support.upermission.UPermission
import com.safedk.android.utils.Logger

class OpenActivityFragment : Fragment() {
    companion object {
        /**
         * 拍照请求码
         */
        const val CAMERA_REQUEST_CODE = 100

        /**
         * 预览请求码
         */
        const val PREVIEW_REQUEST_CODE = 200

        /**
         * 伴随Fragment的数据传递
         */
        const val RESULT_KEY = "result_key"

        /**
         * 默认空实现的ActivityResult回调
         */
        private fun defaultActivityResultListener(): (Int, Int, Intent?) -> Unit {
            // The returned lambda ignores all three arguments, so results that arrive before a
            // real listener is set are dropped.
            return { requestCode: Int, resultCode: Int, data: Intent? -> }
        }

        /**
         * 记录日志后以startActivityForResult打开页面，intent为空时不处理。
         */
        @JvmStatic
        fun safedk_OpenActivityFragment_startActivityForResult_ed81e4c62537e71177f1183bbdbd87a0(
                fragment: OpenActivityFragment, intent: Intent?, requestCode: Int) {
            Logger.d("SafeDK-Special|SafeDK: Call> Lcom/dh/usdk/support/ualbum/view/OpenActivityFragment;->startActivityForResult(Landroid/content/Intent;I)V")
            if (intent == null) {
                return
            }
            // Because the fragment starts the activity, the result comes back to this fragment's
            // onActivityResult, where it is matched by request code.
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * 监听ActivityResult变化的接口回调实例
     */
    private var onActivityResultListener: (Int, Int, Intent?) -> Unit =
            defaultActivityResultListener()

    fun getOnActivityResultListener(): (Int, Int, Intent?) -> Unit {
        return this.onActivityResultListener
    }

    /**
     * onCreate replaces the listener when the arguments hold a wrapper, so a listener set before
     * onCreate runs is overwritten in that case.
     */
    fun setOnActivityResultListener(listener: (Int, Int, Intent?) -> Unit) {
        this.onActivityResultListener = listener
    }

    /**
     * Fragment创建
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val arguments = this.arguments
        if (null != arguments) {
            // Only an ObjectWrapperForBinder counts; a missing value or any other type under this
            // key keeps the current listener.
            val arg: Any? = arguments.get(RESULT_KEY)
            if (arg is ObjectWrapperForBinder) {
                val value: Any? = arg.data
                // The cast checks only that the value is a function object, because the parameter
                // types are erased. A null or non-function value makes it throw.
                this.onActivityResultListener = value as ((Int, Int, Intent?) -> Unit)
            }
        }
    }

    /**
     * 用TextView占位。
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        // The view is a bare TextView with no text.
        return TextView(this.context)
    }

    /**
     * 当ActivityResult变更时，调用回调接口。
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the two codes this fragment launches with reach the listener; any other code goes
        // only to super.
        when (requestCode) {
            CAMERA_REQUEST_CODE, PREVIEW_REQUEST_CODE -> {
                this.onActivityResultListener(requestCode, resultCode, data)
            }
        }
    }

    /**
     * 开启相机。首先要检测相机权限。
     */
    fun openCamera(activity: Activity) {
        val permission = UPermission()
        permission.title = activity.getString(R.string.dh_album_permission_title)
        // The app name is the format argument, or an empty string when getAppName returns null.
        permission.msg = (
                String.format(activity.getString(R.string.dh_album_permission_prompt),
                        activity.getAppName() ?: ""))
        permission.cancelText = activity.getString(R.string.dh_album_permission_cancel)
        permission.ensureText = activity.getString(R.string.dh_album_permission_ensure)
        // A denied permission returns before any launch, so the listener gets no call for that
        // attempt.
        permission.request(activity, Manifest.permission.CAMERA) { success: Boolean ->
            if (!success) return@request
            val intent = Intent()
            // The explicit component names UAlbumCameraActivity inside the caller's own package.
            intent.setClassName(activity.getPackageName() ?: "",
                    UAlbumCameraActivity::class.java.name)
            safedk_OpenActivityFragment_startActivityForResult_ed81e4c62537e71177f1183bbdbd87a0(
                    this, intent, CAMERA_REQUEST_CODE)
        }
    }

    /**
     * 打开图片预览
     */
    fun openPreviewActivity(activity: Activity, path: String, isChecked: Boolean) {
        val intent = Intent()
        intent.setClassName(activity.getPackageName(), UAlbumPreviewActivity::class.java.name)
        // The requested orientation, image path and checked state go to the preview screen as
        // extras under these keys.
        intent.putExtra("orientation", activity.getRequestedOrientation())
        intent.putExtra("img_path", path)
        intent.putExtra("checked", isChecked)
        safedk_OpenActivityFragment_startActivityForResult_ed81e4c62537e71177f1183bbdbd87a0(
                this, intent, PREVIEW_REQUEST_CODE)
    }
}
