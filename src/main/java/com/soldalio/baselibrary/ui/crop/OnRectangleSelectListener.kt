/*
 * Callback that receives the current number of selected rectangles.
 */
package com.soldalio.baselibrary.ui.crop

abstract class OnRectangleSelectListener {
    abstract fun OnRectangleSelectNumber(selectedNumber: Int)
}
