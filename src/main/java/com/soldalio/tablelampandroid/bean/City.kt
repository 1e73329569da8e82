/*
 * One city in the region tree, holding its districts as children.
 */
package com.soldalio.tablelampandroid.bean

data class City(
    val id: Int,
    val name: String,
    val children: List<District>,
)
