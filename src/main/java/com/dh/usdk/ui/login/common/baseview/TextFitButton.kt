/*
 * A TextView that, once laid out, shrinks its text size so the text fits its width, then centres
 * it. The check runs once, from the posted block, so text set later is not fitted again.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.dh.ulibrary.common.utils.dp2px

/**
 *  根据控件宽度来改变文字的显示大小
 */
class TextFitButton : TextView {
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        isAllCaps = false
        post {
            text?.length?.let { length ->
                // 空文字时无法按字数计算大小
                if (length > 0) {
                    // 当前文字可显示的大小
                    val canSpace = width - dp2px(10)
                    // Uses integer division. For example, a 300px width minus a 30px margin, over
                    // 9 characters, gives 30 * 2 = 60px. The size only ever shrinks and never
                    // grows.
                    val textSize = (canSpace / length) * 2
                    if (getTextSize() > textSize) {
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    }
                }
                gravity = Gravity.CENTER
            }
        }
    }

    override fun setText(text: CharSequence?, type: BufferType?) {
        super.setText(text, type)
    }
}
