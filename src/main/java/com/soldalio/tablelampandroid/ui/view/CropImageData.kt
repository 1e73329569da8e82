package com.soldalio.tablelampandroid.ui.view

import android.graphics.Rect
import com.soldalio.baselibrary.ui.crop.RectangleState

/**
 * 裁剪图片数据
 */
data class CropImageData(
    var state: RectangleState, // 状态
    var selectIndex: Int, // 选择的索引
    var selectTime: Long, // 选择的时间
    val id: String, // id
    val pageTag: String, // 页面标签
    var rect: Rect // 位置
)
