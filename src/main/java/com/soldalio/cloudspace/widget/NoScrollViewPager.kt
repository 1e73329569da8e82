/*
 * A ViewPager that decides, gesture by gesture, whether a drag belongs to its own horizontal
 * paging or to vertical scrolling in its parent or children. onInterceptTouchEvent records the
 * down point in startX/startY, and onTouchEvent reuses that point to refuse moves that are more
 * vertical than horizontal. It also acts as a nested-scrolling parent that accepts only purely
 * vertical nested scrolls, tracks the accepted axes in NestedScrollingParentHelper and consumes
 * none of the scroll distance.
 */
package com.soldalio.cloudspace.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.core.view.NestedScrollingParent2
import androidx.core.view.NestedScrollingParentHelper
import androidx.core.view.ViewCompat
import androidx.viewpager.widget.ViewPager
import kotlin.math.abs

class NoScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs), NestedScrollingParent2 {
    private var startX: Float = 0f
    private var startY: Float = 0f
    /**
     * Device-scaled minimum distance in pixels before a move counts as a drag; both axis tests
     * below compare against it.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    private val nestedScrollingParentHelper: NestedScrollingParentHelper =
        NestedScrollingParentHelper(this)

    init {
        isNestedScrollingEnabled = true
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = ev.x
                startY = ev.y
                // Each new gesture re-allows the parent to intercept, so a lock taken during an
                // earlier horizontal swipe does not carry over.
                parent.requestDisallowInterceptTouchEvent(false)
            }

            MotionEvent.ACTION_MOVE -> {
                val deltaX = abs(ev.x - startX)
                val deltaY = abs(ev.y - startY)

                // Horizontal wins only past the slop and when clearly dominant: with touchSlop 16,
                // dx 30 and dy 18 pass (30 > 27), but dx 30 and dy 22 fail (30 < 33) and fall to
                // the vertical test.
                if (deltaX > touchSlop && deltaX > deltaY * 1.5f) {
                    // Ancestors are kept from taking the rest of this swipe, and ViewPager then
                    // decides for itself whether to start paging.
                    parent.requestDisallowInterceptTouchEvent(true)
                    return super.onInterceptTouchEvent(ev)
                } else if (deltaY > touchSlop) {
                    parent.requestDisallowInterceptTouchEvent(false)
                    // Vertical drags past the slop are left to the children and the parent; moves
                    // within both slops fall through to the default below.
                    return false
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
        // Reached for down, up, cancel and small moves, leaving interception to ViewPager's own
        // logic.
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        try {
            when (ev?.action) {
                MotionEvent.ACTION_MOVE -> {
                    val dx = abs(ev.x - startX)
                    val dy = abs(ev.y - startY)
                    // startX and startY come from the last down seen by onInterceptTouchEvent, so
                    // a mostly vertical move is reported as unhandled before it reaches
                    // ViewPager's paging.
                    if (dy > dx) {
                        return false
                    }
                }
            }
            return super.onTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            return false
        }
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        // The helper stores the accepted axes, which getNestedScrollAxes reports back until
        // onStopNestedScroll clears them.
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes, type)
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        nestedScrollingParentHelper.onStopNestedScroll(target, type)
    }

    override fun getNestedScrollAxes(): Int {
        return nestedScrollingParentHelper.nestedScrollAxes
    }

    override fun onNestedPreScroll(target: View, dx: Int, dy: Int, consumed: IntArray, type: Int) {
    }

    override fun onNestedScroll(
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
    }

    override fun onStartNestedScroll(child: View, target: View, axes: Int, type: Int): Boolean {
        // Only the exact vertical flag is accepted, so a request naming both axes, or only the
        // horizontal one, returns false.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL
    }

}
