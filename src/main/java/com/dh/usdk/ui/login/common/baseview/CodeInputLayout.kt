/*
 * Extends the base input row with a numeric code field and a right-aligned "get code" text button
 * that also shows the countdown. startCountDown greys out the button and posts countDownRunnable
 * on the main handler. Each run lowers time, shows it on the button and re-posts itself one second
 * later. When time hits zero, the label, the clickability and the counter are restored. Detaching
 * drops the pending tick and attaching re-posts it, with isCountRunning carrying the state across.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.dh.ulibrary.common.utils.CommonUtil
import com.dh.ulibrary.common.utils.LanguageManager
import com.dh.ulibrary.common.utils.dp2px
import com.dh.ulibrary.common.utils.getColor
import com.dh.ulibrary.common.utils.getDimenPx
import com.dh.ulibrary.common.utils.getString
import com.dh.ulibrary.common.utils.onClick
import com.dh.usdk.ui.login.utils.ResUtils

class CodeInputLayout : InputLayout {
    private lateinit var btGetCode: TextView
    /**
     * Seconds left in the countdown; it is reset to TIME only when a countdown completes.
     */
    private var time = TIME
    /**
     * Stops startCountDown from starting a second chain of ticks, and tells onAttachedToWindow
     * whether to resume.
     */
    var isCountRunning = false

    /**
     * The flag is cleared first so that the startCountDown(true) call below is not rejected by its
     * own guard. Starting from 60, the first run shows 59, and the 60th run, about 59 seconds
     * later, reaches 0 and restores the button.
     */
    private val countDownRunnable = Runnable {
        isCountRunning = false
        btGetCode.text = String.format(getString(ResUtils.getResId(context, "string", "dhusdk_mail_code_count_down")), --time)
        if (time == 0) {
            btGetCode.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_btn_code")
            setSendAble(true)
            time = TIME
        } else {
            startCountDown(true)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        //get code button
        btGetCode = TextView(context)
        val layoutParamsBt = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParamsBt.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        btGetCode.layoutParams = layoutParamsBt
        btGetCode.setPadding(3.dp2px(), 0, 10.dp2px(), 0)
        btGetCode.text = LanguageManager.getInstance().getString("dhu_overseas_login_email_btn_code")
        btGetCode.setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPx(ResUtils.getResId(context, "dimen", "dhusdk_input_text_size")).toFloat())
        btGetCode.gravity = Gravity.CENTER
        btGetCode.setTextColor(getColor(ResUtils.getResId(context, "color", "dhusdk_email_text_input_get_code_color")))
        btGetCode.isClickable = false
        addView(btGetCode)
        // Posted because the laid-out widths are only known after the first layout pass.
        post {//shrink the input so it ends where the button starts
            mInputView.layoutParams.width = width - btGetCode.width
            requestLayout()
        }
        setInputType(InputType.TYPE_CLASS_NUMBER)
        setRawInputType(InputType.TYPE_CLASS_NUMBER)
        mInputView.isFocusable = true
    }

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * With isDelay false the first tick runs at once, so the label changes immediately; the
     * runnable passes true for later ticks to space them one second apart.
     */
    fun startCountDown(isDelay: Boolean = false) {
        if (isCountRunning) return
        isCountRunning = true
        setSendAble(false)
        if (isDelay)
            CommonUtil.getMainHandler.postDelayed(countDownRunnable, 1000)
        else
            CommonUtil.getMainHandler.post(countDownRunnable)
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Only the pending tick is removed, and isCountRunning stays true, so a later attach can
        // pick the count up again.
        CommonUtil.getMainHandler.removeCallbacks(countDownRunnable)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A count that a detach stopped goes on from where it was.
        if (isCountRunning) CommonUtil.getMainHandler.run { removeCallbacks(countDownRunnable); postDelayed(countDownRunnable, 1000) }
    }

    /**
     * While a countdown runs the text is greyed and clicks are off; the highlight color and clicks
     * come back when it ends.
     */
    fun setSendAble(isSendAble: Boolean = false) = if (isSendAble) {
        btGetCode.setTextColor(getColor(ResUtils.getResId(context, "color", "dhusdk_email_text_input_get_code_color")))
        btGetCode.isClickable = isSendAble
    } else {
        btGetCode.setTextColor(getColor(ResUtils.getResId(context, "color", "dhusdk_email_text_input_color")))
        btGetCode.isClickable = isSendAble
    }

    /**
     * Each assignment registers a click handler on the button, and that handler calls whatever
     * listener is held at click time.
     */
    var onGetCodeClickListener: () -> Unit = {}
        set(value) {
            field = value
            btGetCode.onClick {
                onGetCodeClickListener()
            }
        }

    private fun requestCodeFocus() {
        mInputView.requestFocus()
    }

    companion object {
        /**
         * Length of the countdown, counted in one-second ticks.
         */
        const val TIME: Int = 60
    }

}
