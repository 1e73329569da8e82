/*
 * Top of the region tree: the full list of provinces.
 */
package com.soldalio.tablelampandroid.bean

data class CityBean(
    val list: List<Province>,
)
