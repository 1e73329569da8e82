/*
 * Reserves space below each item except the last and fills that space with a rectangle of the
 * given color. getItemOffsets and onDraw apply the same adapter-position test, so space is
 * reserved and painted for the same rows.
 */
package com.soldalio.devices.ui.view

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * 列表分割线：每一项下方画一条指定高度和颜色的线，左右留出边距，最后一项下方不画
 * @param heightPx 分割线高度（px）
 * @param color 分割线颜色
 * @param marginStart 左边距（px）
 * @param marginEnd 右边距（px）
 */
class ContentDividerDecoration(
    private val heightPx: Int,
    color: Int,
    private val marginStart: Int,
    private val marginEnd: Int
) : RecyclerView.ItemDecoration() {

    /**
     * Created once and reused for every rectangle drawn.
     */
    private val paint = Paint().apply {
        this.color = color
        style = Paint.Style.FILL
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // With no adapter the count is 0, so count - 1 is -1 and no item gets an offset.
        val count = parent.adapter?.itemCount ?: 0
        // Only items followed by another item get room for a line.
        if (position != RecyclerView.NO_POSITION && position < count - 1) {
            // Space goes only at the bottom. With 5 items and heightPx 2, positions 0 to 3 get 2
            // px and position 4 gets none.
            outRect.set(0, 0, 0, heightPx)
        } else {
            // Also covers NO_POSITION, such as a view whose item is being removed.
            outRect.setEmpty()
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft + marginStart
        // The right edge is measured from the full width. For example, width 1080, paddingRight 0
        // and marginEnd 32 give 1048.
        val right = parent.width - parent.paddingRight - marginEnd
        val count = parent.adapter?.itemCount ?: 0
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            if (position == RecyclerView.NO_POSITION || position >= count - 1) continue
            val params = child.layoutParams as RecyclerView.LayoutParams
            // Follows the bottom margin and translationY, so the line moves with an animated item.
            // Bottom 300, margin 8, translation 0 and heightPx 2 give a rectangle from 308 to 310.
            val top = child.bottom + params.bottomMargin + child.translationY.toInt()
            c.drawRect(left.toFloat(), top.toFloat(), right.toFloat(), (top + heightPx).toFloat(), paint)
        }
    }
}
