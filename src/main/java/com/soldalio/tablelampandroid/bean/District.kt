package com.soldalio.tablelampandroid.bean

// 区县数据类
data class District(
    val id: Int,
    val name: String,
    val children: List<Any> = emptyList()
)
