/*
 * Builds a bordered single-line text field: a RelativeLayout with a nine-patch background that
 * hosts an EditText inflated from a layout resource. The EditText is styled from resources and
 * takes its hint from the InputLayout styleable. It is exposed as mInputView so that subclasses
 * can add sibling views and resize it. Thin wrappers forward text, filters, watchers and input
 * types to it.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.RelativeLayout
import com.dh.ulibrary.common.utils.addFont
import com.dh.ulibrary.common.utils.dp2px
import com.dh.ulibrary.common.utils.getColor
import com.dh.ulibrary.common.utils.getDimenPx
import com.dh.ulibrary.common.utils.removeFont
import com.dh.usdk.ui.login.manager.R
import com.dh.usdk.ui.login.utils.DrawableUtils
import com.dh.usdk.ui.login.utils.ResUtils

open class InputLayout : RelativeLayout {
    var mInputView: EditText

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Becomes null when the hint attribute is absent, which leaves the field without a hint.
        var hint: String? = ""
        try {
            val array = context.obtainStyledAttributes(attrs, R.styleable.InputLayout)
            hint = array.getString(R.styleable.InputLayout_hint)
            array.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        background = DrawableUtils.getNineDrawable(context, ResUtils.getResId(context, "drawable", "dhusdk_login_email_input_bg"), 14.dp2px(), 14.dp2px())
        // Inflated with this as parent but not attached, so the XML layout params resolve as
        // RelativeLayout params before addView.
        mInputView = LayoutInflater.from(context).inflate(ResUtils.getResId(context, "layout", "dhusdk_mail_layout_edittext"), this, false) as EditText
        mInputView.setPadding(10.dp2px(), 0, 0, 0)
        // Fixed id so sibling views can refer to the input.
        mInputView.id = INPUT_VIEW_ID
        mInputView.hint = hint
        mInputView.isSingleLine = true
        mInputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPx(ResUtils.getResId(context, "dimen", "dhusdk_input_text_size")).toFloat())
        mInputView.setHintTextColor(getColor(ResUtils.getResId(context, "color", "dhusdk_email_text_input_hint_color")))
        mInputView.setTextColor(getColor(ResUtils.getResId(context, "color", "dhusdk_email_text_input_color")))
        //switch the font depending on whether the input is empty
        addTextWatcher(object : TextWatcher {
            // Runs after each edit, including setText through the text property, so clearing the
            // field brings back the empty-state font.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s == null || s.isEmpty()) {
                    mInputView.addFont()
                } else {
                    mInputView.removeFont()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun afterTextChanged(s: Editable?) {
            }

        })
        addView(mInputView)
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * The concatenation turns the Editable into a plain String copy of the current content.
     */
    var text: String
        get() = "" + mInputView.text
        set(text) = mInputView.setText(text)

    /**
     * Replaces the whole filter array, which drops any filters the inflated layout had set.
     */
    fun setFilters(filters: Array<InputFilter>) {
        mInputView.filters = filters
    }

    fun addTextWatcher(watcher: TextWatcher) {
        mInputView.addTextChangedListener(watcher)
    }

    fun setInputType(inputType: Int) {
        mInputView.inputType = inputType
    }

    fun setRawInputType(rawInputType: Int) {
        mInputView.setRawInputType(rawInputType)
    }

    companion object {
        /**
         * Every InputLayout uses this same id, so a lookup by it is unambiguous only within one
         * layout.
         */
        const val INPUT_VIEW_ID = 10
    }
}
