/*
 * A RecyclerView for use inside a scrolling parent. It records where each touch starts and,
 * depending on which axis the drag favours, tells the parent whether it may take over the gesture.
 * Both touch handlers share startX and startY, which are reset on every down event. Horizontal
 * scrolling is always reported as unavailable.
 */
package com.soldalio.cloudspace.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 *
 * 支持嵌套滚动的RecyclerView
 */

class NestedScrollableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var startX = 0f
    private var startY = 0f

    override fun onInterceptTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(e.x - startX)
                val deltaY = abs(e.y - startY)
                // The threshold is 20 raw pixels, not dp. A move of dx 5, dy 30 keeps the gesture,
                // while dx 30, dy 5 lets the parent intercept and returns false without calling
                // super.
                if (deltaY > deltaX && deltaY > 20) {
                    parent.requestDisallowInterceptTouchEvent(true)
                } else if (deltaX > deltaY && deltaX > 20) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    return false
                }
            }
            // Clearing the flag when a gesture ends means the next gesture starts with the parent
            // allowed to intercept.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent?): Boolean {
        when (e?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = e.x
                startY = e.y
            }
            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(e.x - startX)
                val deltaY = abs(e.y - startY)
                // Unlike the intercept path, this has no threshold, so any move with dy greater
                // than dx claims the gesture.
                if (deltaY > deltaX) {
                    parent.requestDisallowInterceptTouchEvent(true)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        return super.onTouchEvent(e)
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return super.canScrollVertically(direction)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        // This returns false whatever the layout manager could do.
        return false // 禁止水平滚动
    }
}
