package com.soldalio.baselibrary.util.glide

import android.content.Context
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

/**
 * Entry point named after the app's Glide module (BaseAppGlideModule). The build runs no Glide
 * annotation processor, so this hand-written form hands out Glide's own request manager.
 */
object GlideApp {
    @JvmStatic
    fun with(context: Context): RequestManager = Glide.with(context)
}
