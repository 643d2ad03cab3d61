/*
 * A ListView whose height can be capped by the max_height styleable attribute. The attribute is
 * read once at construction, and the cap is applied as an AT_MOST limit whenever the parent offers
 * at least that much room.
 */
package com.dh.usdk.ui.login.common.baseview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ListView
import com.dh.usdk.ui.login.manager.R

class DHConstraintHeightListView : ListView {
    private var maxHeight = 0

    /**
     * With max_height at 300px, a parent size of 500 becomes AT_MOST 300, while a size of 200
     * passes the parent's spec through unchanged.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val actualHeight = View.MeasureSpec.getSize(heightMeasureSpec)
        super.onMeasure(widthMeasureSpec,
                if (maxHeight <= actualHeight && maxHeight > -1) {
                    //the available height reaches the max height, cap it
                    MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
                } else {
                    //the available height is below the max height
                    heightMeasureSpec
                }
        )
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        try {
            val a = context.obtainStyledAttributes(attrs, R.styleable.DHConstraintHeightListView)
            //the max height
            maxHeight = a.getDimensionPixelSize(R.styleable.DHConstraintHeightListView_max_height, -1)
            a.recycle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context) : this(context, null)
}
