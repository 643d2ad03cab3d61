/*
 * Wraps a media picker. init asks for image-read permission and, once it is granted, loads media
 * of the configured types into sourceData; open then shows a UAlbumDialog over that data. init
 * must finish with true before open works, otherwise open reports (null, false). onPause and
 * onDestroy forward lifecycle events to AlbumLoadUtils.
 */
package com.dh.usdk.support.ualbum

import android.Manifest
import android.app.Activity
import android.os.Build

import com.dh.usdk.support.ualbum.common.getAppName
import com.dh.usdk.support.ualbum.loader.AlbumLoaderManager
import com.dh.usdk.support.ualbum.loader.Type
import com.dh.usdk.support.ualbum.loader.data.SourceData
import com.dh.usdk.support.ualbum.loader.data.SourceDataManager
import com.dh.usdk.support.ualbum.loader.diskcache.AlbumLoadUtils
import com.dh.usdk.support.ualbum.view.UAlbumDialog
import com.dh.usdk.support.upermission.PermissionReason
import com.dh.usdk.support.upermission.UPermission
import com.dh.usdk.support.ualbum.R

class UAlbum {

    private var sourceData: SourceDataManager? = null

    /**
     * Bit flags for pictures, video and a camera entry; init replaces this only when permission is
     * granted.
     */
    private var config = UAlbumConfig(Type.PIC or Type.VIDEO or Type.CAMERA)

    @JvmOverloads
    fun init(activity: Activity, config: UAlbumConfig = this.config, callback: (Boolean) -> Unit) {
        // From Android 13, image access uses READ_MEDIA_IMAGES instead of READ_EXTERNAL_STORAGE.
        val imagePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Manifest.permission.READ_MEDIA_IMAGES
        } else {
            Manifest.permission.READ_EXTERNAL_STORAGE
        }
        UPermission().apply {
            permissionReason = (
                PermissionReason(
                    activity.getString(R.string.dh_album_permission_forward_title),
                    activity.getString(R.string.dh_album_permission_forward_content),
                    activity.getString(R.string.dh_album_permission_forward_cancel),
                    activity.getString(R.string.dh_album_permission_forward_ensure)
                )
            )
            title = activity.getString(R.string.dh_album_permission_title)
            // If the app name is null, an empty string fills the prompt's placeholder.
            msg = (
                String.format(
                    activity.getString(R.string.dh_album_permission_prompt),
                    activity.getAppName() ?: ""
                )
            )
            cancelText = activity.getString(R.string.dh_album_permission_cancel)
            ensureText = activity.getString(R.string.dh_album_permission_ensure)
        }.request(activity, imagePermission) {
            if (it) {
                // Stored only after a grant, so a denial keeps the previous config.
                this.config = config
                AlbumLoaderManager.getInstance()
                    .getAllImagePath(
                        activity,
                        config.type, config.maxCount
                    ) { loaded ->
                        this@UAlbum.sourceData = loaded
                        // Fires only after loading finishes, not when permission is granted.
                        callback(true)
                    }
            } else {
                callback(false)
            }
        }
    }

    fun open(activity: Activity, callback: (List<SourceData>?, Boolean) -> Unit) {
        // Before a successful init, this returns at once with (null, false).
        val data = sourceData ?: return callback(null, false)
        // The same list is reused on each open, so earlier selections are cleared first.
        for (d in data) {
            d.setChecked(false)
        }
        // The camera entry is added only when the CAMERA flag is set, the list is not empty, and
        // the first item is not already a camera entry; the last check stops a second entry on a
        // repeat open.
        if (config.type and Type.CAMERA == Type.CAMERA
            && data.size > 0 && data[0].type != Type.CAMERA
        ) {
            data.add(0, SourceData.createCameraData(data)) // 第一个插入相机类型
        }
        // The dialog gets the same mutable list, including any inserted camera entry.
        val dialog = UAlbumDialog(data, activity, callback)
        dialog.show()
    }

    fun onPause() {
        AlbumLoadUtils.onPause()
    }

    fun onDestroy() {
        AlbumLoadUtils.onDestroy()
    }

}
