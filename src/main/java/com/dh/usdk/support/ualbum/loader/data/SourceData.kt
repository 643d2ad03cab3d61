package com.dh.usdk.support.ualbum.loader.data

import com.dh.usdk.support.ualbum.loader.Type

/** One album item; its manager holds the selection limit. */
class SourceData(val type: Int, val originPath: String, private val manager: SourceDataManager) {
    var compressPath: String? = null
    private var checked = false

    fun isChecked() = checked

    /** Returns false when checking it would pass the manager's limit. */
    fun setChecked(checked: Boolean): Boolean {
        if (checked && !this.checked && manager.count { it.checked } >= manager.maxCount) return false
        this.checked = checked
        return true
    }

    companion object {
        fun createCameraData(manager: SourceDataManager) = SourceData(Type.CAMERA, "", manager)
    }
}
