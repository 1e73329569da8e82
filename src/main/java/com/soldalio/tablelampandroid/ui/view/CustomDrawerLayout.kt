/*
 * Extends DrawerLayout with a back-press helper that closes an open start drawer. Its touch
 * overrides pass straight through to DrawerLayout's own handling.
 */
package com.soldalio.tablelampandroid.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent

import androidx.drawerlayout.widget.DrawerLayout

class CustomDrawerLayout : DrawerLayout {
    private val edgeSize: Int = 20

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    /**
     * Returns true only when it closed an open start drawer, so the caller can treat the back
     * press as consumed. Otherwise it returns false.
     */
    fun onBackPressed(): Boolean {
        if (isDrawerOpen(Gravity.START)) {
            closeDrawer(Gravity.START)
            return true
        }
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return super.onTouchEvent(ev)
    }
}
