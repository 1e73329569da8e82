/*
 * One share invite; ShareInviteData orders these by id, largest first.
 */
package com.soldalio.tablelampandroid.bean

data class ShareInviteItem(
    val id: Int,
    val title: String,
    val invite_nickname: String,						//邀请者昵称
)
