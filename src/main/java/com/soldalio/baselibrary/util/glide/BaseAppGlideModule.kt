package com.soldalio.baselibrary.util.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * The app's Glide module; its presence is what names the generated GlideApp.
 */
@GlideModule
class BaseAppGlideModule : AppGlideModule() {
    /**
     * No library registers a module in its manifest, so the manifest is not scanned.
     */
    override fun isManifestParsingEnabled(): Boolean = false
}
