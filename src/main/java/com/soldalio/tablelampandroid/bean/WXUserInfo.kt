/*
 * Holds user profile fields, all declared non-null, with privileges as a list of strings.
 */
package com.soldalio.tablelampandroid.bean

data class WXUserInfo(
    val openid:String,
    val nickname:String,
    val sex:Int,
    val province:String,
    val city:String,
    val country:String,
    val headimgurl:String,
    val privilege:List<String>,
    val unionid:String
    )
