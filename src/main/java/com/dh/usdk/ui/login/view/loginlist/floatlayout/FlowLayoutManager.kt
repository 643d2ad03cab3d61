package com.dh.usdk.ui.login.view.loginlist.floatlayout

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * Lays the items out in rows of at most numColumns that fit the width, each row centred when itemCenter is set.
 */
class FlowLayoutManager(private val numColumns: Int, private val itemCenter: Boolean) : RecyclerView.LayoutManager() {

    override fun generateDefaultLayoutParams() =
        RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun isAutoMeasureEnabled() = true

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        var top = paddingTop
        val rows = mutableListOf<MutableList<View>>()
        for (position in 0 until itemCount) {
            val view = recycler.getViewForPosition(position).also { addView(it); measureChildWithMargins(it, 0, 0) }
            // An item that would make its row wider than the list starts the next row.
            val row = rows.lastOrNull()
            if (row != null && row.size < numColumns &&
                row.sumOf { getDecoratedMeasuredWidth(it) } + getDecoratedMeasuredWidth(view) <= width - paddingLeft - paddingRight
            ) row.add(view) else rows.add(mutableListOf(view))
        }
        for (row in rows) {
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
