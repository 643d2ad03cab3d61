/*
 * TextView that ignores every setTypeface(Typeface) call, keeping whatever typeface its paint
 * already has.
 */
package com.dh.ulibrary.common.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView

class NoFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    TextView(context, attrs, defStyleAttr) {

    override fun setTypeface(tf: Typeface?) {
        // 使用系统默认字体
    }
}
