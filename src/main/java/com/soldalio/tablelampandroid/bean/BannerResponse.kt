/*
 * Banner lists keyed by group; getAllBanners joins them in HashMap iteration order.
 */
package com.soldalio.tablelampandroid.bean

class BannerResponse : HashMap<String, List<BannerItem>>() {
    fun getAllBanners(): List<BannerItem> {
        return values.flatten()
    }
}
