/*
 * Holds a user's profile fields as strings; head_img, city_name, username and wx_openid can be
 * changed after creation.
 */
package com.soldalio.baselibrary.model

data class UserInfo(val city: String, var head_img: String, var city_name: String?, val cloud_info: String, var username: String, var wx_openid: String, val mobile: String, val grade_phase: String = "", val school_name: String = "", val gender: String = "", val birthday: String = "")
