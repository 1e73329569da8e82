/*
 * A mutable holder that pairs a RectF with its RectangleState, a string id and a selection time
 * defaulting to 0.
 */
package com.soldalio.tablelampandroid.ui.view

import android.graphics.RectF
import com.soldalio.baselibrary.ui.crop.RectangleState

data class RectangleData(   // 矩形数据
    var rect: RectF,
    var state: RectangleState,
    var selectTime: Long = 0,
    var id: String
)
