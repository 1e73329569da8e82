/*
 * Member record that both Gson and fastjson can read, with paired annotations mapping each parser
 * to the same snake_case keys. Every field has a default, so an argument-free constructor exists.
 */
package com.soldalio.devices.model

import com.alibaba.fastjson.annotation.JSONField
import com.google.gson.annotations.SerializedName

data class LightMemberItem(
    val id: Int = 0,

    @SerializedName("user_id")
    @JSONField(name = "user_id")
    val userId: Int = 0,

    val avatar: String = "",
    val nickname: String = "",
    val mobile: String = "",

    @SerializedName("view_posture")
    @JSONField(name = "view_posture")
    val viewPosture: Int = 0,

    @SerializedName("is_admin")
    @JSONField(name = "is_admin")
    val isAdmin: Int = 0
)
