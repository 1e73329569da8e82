package com.soldalio.tablelampandroid.bean

/**
 * 定义性别项的数据类
 * @param id 性别ID
 * @param name 性别名称
 */
data class GenderItem(
    val id: Int,
    val name: String
)
