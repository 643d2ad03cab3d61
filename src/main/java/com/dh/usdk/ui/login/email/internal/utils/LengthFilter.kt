/*
 * Caps input at len characters by keeping only the leading part of each insertion that still fits.
 */
package com.dh.usdk.ui.login.email.internal.utils

import android.text.InputFilter
import android.text.Spanned

/**
 * 按剩余可输入长度截断输入内容
 */
class LengthFilter(private val len: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence {
        // Room left once the replaced range is removed: len 10, dest 8 chars, replacing 2 gives 10
        // - (8 - 2) = 4 kept chars; zero or less keeps nothing.
        val keep = len - (dest.length - (dend - dstart))
        val sb = StringBuilder()
        for (i in source.indices) {
            if (i >= keep) {
                break
            } else {
                sb.append(source[i])
            }
        }
        return sb.toString()
    }
}
