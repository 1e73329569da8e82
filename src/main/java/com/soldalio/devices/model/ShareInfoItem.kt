package com.soldalio.devices.model

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

/**
 * 分享二维码的信息
 */
data class ShareInfoItem(
    @SerializedName("img_url")
    val imgUrl: String = "",

    @SerializedName("invite_nickname")
    @JSONField(name = "invite_nickname")
    val inviteName: String = "",

    @SerializedName("qrcode")
    val qrcode: String = "",

    @SerializedName("qrcode_text_color")
    val qrcodeTextColor: String = ""
)
