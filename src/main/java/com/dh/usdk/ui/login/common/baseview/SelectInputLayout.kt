/*
 * Extends InputLayout with a drop-down arrow icon pinned to the right edge and sized from two
 * dimen resources. Once the view is posted, the width in its layout params is split: the inherited
 * mInputView gets eight ninths and the icon gets the rest. The icon is then padded so its image
 * keeps the dimen size and sits centred in its cell. Callers react to icon taps through
 * onSelectViewClickListener and change the image through setSelectBg.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dh.ulibrary.common.utils.getDimenPx
import com.dh.ulibrary.common.utils.onClick
import com.dh.usdk.ui.login.utils.ResUtils

/**
 * 带下拉图标的输入框布局
 */
class SelectInputLayout : InputLayout {

    enum class SelectType {
        DOWN, UP
    }

    // 图标宽高
    private val imageWidth =
        getDimenPx(ResUtils.getResId(context, "dimen", "dhusdk_mail_input_select_width"))
    private val imageHeight =
        getDimenPx(ResUtils.getResId(context, "dimen", "dhusdk_mail_input_select_height"))

    var onSelectViewClickListener: () -> Unit = {}
        set(value) {
            field = value
            // Each assignment registers a fresh click handler on the icon that calls the newly set
            // lambda, so the default empty lambda is never attached.
            selectView.onClick {
                value.invoke()
            }
        }

    // 下拉图标
    private val selectView: ImageView = run {
        // Reads imageWidth and imageHeight, which are declared above so that Kotlin has already
        // initialised them when this block runs.
        val v = ImageView(context)
        val layoutParams = RelativeLayout.LayoutParams(imageWidth, imageHeight)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        v.layoutParams = layoutParams
        v.scaleType = ImageView.ScaleType.FIT_XY
        v.setImageResource(ResUtils.getResId(context, "drawable", "dhusdk_login_email_select_down"))
        v
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)

    init {
        addView(selectView)
        /**
         * 等待控件的宽度完成后去调整输入框和图标的宽度
         */
        post {
            // Example: a layout width of 900px gives the input 800px and the icon 100px. With a
            // 40px imageWidth, the horizontal padding is 30px on each side, which leaves FIT_XY a
            // 40px area to fill.
            mInputView.layoutParams.width = (layoutParams.width * 8f / 9f).toInt()
            selectView.layoutParams.width = layoutParams.width - mInputView.layoutParams.width
            selectView.layoutParams.height = layoutParams.height
            val paddingLeft = ((selectView.layoutParams.width - imageWidth) / 2f).toInt()
            val paddingTop = ((selectView.layoutParams.height - imageHeight) / 2f).toInt()
            selectView.setPadding(paddingLeft, paddingTop, paddingLeft, paddingTop)
            requestLayout()
        }
    }

    /**
     * 设置图标背景 SelectType
     */
    fun setSelectBg(type: SelectType) {
        when (type) {
            SelectType.DOWN -> {
                selectView.setImageResource(
                    ResUtils.getResId(
                        context,
                        "drawable",
                        "dhusdk_login_email_select_down"
                    )
                )
            }
            SelectType.UP -> {
                selectView.setImageResource(
                    ResUtils.getResId(
                        context,
                        "drawable",
                        "dhusdk_login_email_select_down"
                    )
                )
            }
        }
    }
}
