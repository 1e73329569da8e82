/*
 * Banner kinds; Gson matches the web_page and third_party_app strings to them.
 */
package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName

enum class BannerType {
    @SerializedName("web_page") WEB_PAGE,
    @SerializedName("third_party_app") THIRD_PARTY_APP
}
