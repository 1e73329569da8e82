package com.soldalio.baselibrary.util.glide

import android.content.Context
import android.widget.ImageView

/**
 * 加载圆角图片
 */
fun Context.loadCornerImage(path: String?, cornerPx: Int, view: ImageView) =
    GlideUntil.loadCornerImage(this, path, cornerPx, view)
