/*
 * Wraps a plain URL string as a banner item that XBanner reads through getXBannerUrl.
 */
package com.soldalio.tablelampandroid.bean

import com.stx.xhb.androidx.entity.SimpleBannerInfo

class LocalImageInfo(private val url: String) : SimpleBannerInfo() {
    override fun getXBannerUrl(): String {
        return url
    }
}
