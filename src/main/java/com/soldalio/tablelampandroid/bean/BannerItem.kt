/*
 * Banner entry parsed by Gson that the XBanner library can show through SimpleBannerInfo.
 */
package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName
import com.stx.xhb.androidx.entity.SimpleBannerInfo

data class BannerItem(
    @SerializedName("image_url") val imageUrl: String,
    val type: BannerType,
    val url: String,
    val android: AndroidType
) : SimpleBannerInfo() {
    /**
     * XBanner receives the url field here, not imageUrl.
     */
    override fun getXBannerUrl(): Any {
        return url
    }
}
