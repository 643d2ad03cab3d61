/*
 * Shows one image at the smallest screen width, with a toggle to select it, and always returns the
 * toggle state as RESULT_OK. The orientation, image path and starting check state come from intent
 * extras. The bitmap is decoded on the loader's disk executor and posted to the main handler. The
 * default bitmap shows until then, and the failed bitmap is used if loading returns null.
 */
package com.dh.usdk.support.ualbum.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.dh.usdk.support.ualbum.R
import com.dh.usdk.support.ualbum.common.getDefaultBitmap
import com.dh.usdk.support.ualbum.common.getFailedBitmap
import com.dh.usdk.support.ualbum.common.getMinScreenWidth
import com.dh.usdk.support.ualbum.common.mMainHandler
import com.dh.usdk.support.ualbum.common.onClick
import com.dh.usdk.support.ualbum.loader.AlbumLoaderManager
import com.dh.usdk.support.ualbum.loader.diskcache.AlbumLoadUtils

/** Shows one item large with a select mark; returns RESULT_OK with extra "checked". */
class UAlbumPreviewActivity : Activity() {
    private var checked = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, orientation is UNSPECIFIED and the system chooses it.
        requestedOrientation = intent.getIntExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
        setContentView(R.layout.ualbum_preview)
        checked = intent.getBooleanExtra("checked", false)
        val check = findViewById<TextView>(R.id.ualbum_preview_check)
        val mark = {
            check.isSelected = checked
            check.setText(if (checked) R.string.ualbum_selected else R.string.ualbum_select)
        }
        mark()
        check.onClick { checked = !checked; mark() }
        findViewById<TextView>(R.id.ualbum_preview_back).onClick { finish() }
        val img = findViewById<ImageView>(R.id.ualbum_preview_img)
        img.setImageBitmap(getDefaultBitmap(this))
        // The callback is empty because the bitmap is taken from loadBitmap's return value.
        val load = LoadData(intent.getStringExtra("img_path") ?: "", getMinScreenWidth(), this, 0, null, false) { _, _ -> }
        AlbumLoaderManager.CACHE_DISK_IMAGE_EXECUTOR.submit {
            val bitmap = AlbumLoadUtils.loadBitmap(load) ?: getFailedBitmap(this)
            mMainHandler.post { img.setImageBitmap(bitmap) }
        }
    }

    /**
     * Back presses and the back button both end here, so the current check state is returned
     * either way, even when it is unchanged.
     */
    override fun finish() {
        setResult(RESULT_OK, Intent().putExtra("checked", checked))
        super.finish()
    }
}
