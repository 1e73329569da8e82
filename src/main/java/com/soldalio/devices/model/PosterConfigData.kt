/*
 * Poster settings that hold background image addresses, a QR code address, and an optional app
 * name and description with fixed default texts.
 */
package com.soldalio.devices.model

import com.google.gson.annotations.SerializedName

data class PosterConfigData(
    @SerializedName("background_urls")
    val backgroundUrls: List<String>,

    @SerializedName("qr_code_url")
    val qrCodeUrl: String,

    @SerializedName("app_name")
    val appName: String? = "\u5c0f\u8292\u5b66\u4f34APP",

    @SerializedName("app_desc")
    val appDesc: String? = "\u5b66\u4e60\u96be\uff0c\u7528\u5c0f\u8292\u5b66\u4f34"
)
