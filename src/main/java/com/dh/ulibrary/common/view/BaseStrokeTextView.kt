/*
 * Draws outlined text through a hidden second TextView that paints the same text with a
 * stroke-style paint in the stroke color, drawn beneath this view's normal fill. The overridden
 * methods pass this view's layout params, background, text, measure specs and layout bounds on to
 * the helper so both renderings line up. Stroke width and color come from the BaseStrokeTextView
 * styleable, defaulting to 0 px and transparent.
 */
package com.dh.ulibrary.common.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView
import com.dh.ulibrary.R
import com.dh.ulibrary.common.utils.addFont

class BaseStrokeTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val backGroundText: TextView by lazy {
        TextView(context, attrs, defStyleAttr)
    }

    private var cacheBackgroundDrawable: Drawable? = null
    private var strokeWidth: Float = 0F
    private var strokeColor: Int = 0

    init {
        // The attributes are read before init() because init copies strokeWidth and strokeColor
        // into the helper's paint.
        context.obtainStyledAttributes(attrs, R.styleable.BaseStrokeTextView).run {
            strokeColor = getColor(R.styleable.BaseStrokeTextView_stroke_color, Color.TRANSPARENT)
            strokeWidth =
                getDimensionPixelSize(R.styleable.BaseStrokeTextView_stroke_width, 0).toFloat()
            recycle()
        }
        init()
        backGroundText.background = cacheBackgroundDrawable
        backGroundText.addFont()
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        backGroundText.layoutParams = params
        super.setLayoutParams(params)
    }

    override fun setBackground(background: Drawable?) {
        cacheBackgroundDrawable = background
        super.setBackground(background)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Text is synced here because setText is not overridden; a change also schedules a redraw.
        if (backGroundText.text == null || backGroundText.text != this.text) {
            backGroundText.text = this.text
            postInvalidate()
        }
        backGroundText.measure(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        backGroundText.layout(left, top, right, bottom)
        super.onLayout(changed, left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas) {
        // The outline is drawn first, then super paints the fill on top, covering the inner half
        // of the stroke.
        backGroundText.draw(canvas)
        super.onDraw(canvas)
    }

    fun init() {
        backGroundText.paint.apply {
            setStrokeWidth(strokeWidth)
            style = Paint.Style.STROKE
        }
        backGroundText.setTextColor(strokeColor)
        backGroundText.gravity = gravity
    }
}
