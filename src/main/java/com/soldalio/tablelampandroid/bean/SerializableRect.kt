package com.soldalio.tablelampandroid.bean

import android.graphics.Rect
import java.io.Serializable

/**
 * Serializable copy of a Rect, so a crop rectangle can travel inside a CropImageBean.
 */
data class SerializableRect(
    var left: Int,
    var top: Int,
    var right: Int,
    var bottom: Int
) : Serializable {

    constructor(rect: Rect) : this(rect.left, rect.top, rect.right, rect.bottom)

    fun toRect(): Rect = Rect(left, top, right, bottom)
}
