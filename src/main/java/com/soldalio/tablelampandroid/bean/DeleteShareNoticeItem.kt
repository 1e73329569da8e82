package com.soldalio.tablelampandroid.bean

// 删除项数据类
data class DeleteShareNoticeItem(
    val id: Int,
    val title: String,
    val invite_nickname: String
)
