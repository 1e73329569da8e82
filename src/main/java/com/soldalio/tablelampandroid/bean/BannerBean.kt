/*
 * Banner id and image string; the defaults let it be built with no arguments.
 */
package com.soldalio.tablelampandroid.bean

data class BannerBean(
    var id: Int = 0,
    var image: String = ""
)
