package com.dh.usdk.ui.login.view.loginlist.floatlayout

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out in rows of numColumns, each row centred when itemCenter is set.
 */
class FlowLayoutManager(private val numColumns: Int, private val itemCenter: Boolean) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        var top = paddingTop
        for (first in 0 until itemCount step numColumns) {
            val row = (first until minOf(first + numColumns, itemCount)).map {
                recycler.getViewForPosition(it).also { view -> addView(view); measureChildWithMargins(view, 0, 0) }
            }
            val rowWidth = row.sumOf { getDecoratedMeasuredWidth(it) }
            var left = paddingLeft + if (itemCenter) (width - paddingLeft - paddingRight - rowWidth) / 2 else 0
            for (view in row) {
                layoutDecorated(view, left, top, left + getDecoratedMeasuredWidth(view), top + getDecoratedMeasuredHeight(view))
                left += getDecoratedMeasuredWidth(view)
            }
            top += row.maxOf { getDecoratedMeasuredHeight(it) }
        }
    }
}
