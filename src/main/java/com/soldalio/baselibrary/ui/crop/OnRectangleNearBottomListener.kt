/*
 * Callback told whether a rectangle is near the bottom, with bottomHeight attached.
 */
package com.soldalio.baselibrary.ui.crop

abstract class OnRectangleNearBottomListener(val bottomHeight: Int) {
    abstract  fun onRectangleNearBottom(isNearBottom: Boolean)
}
