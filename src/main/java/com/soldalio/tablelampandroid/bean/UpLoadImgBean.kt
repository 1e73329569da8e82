/*
 * Image upload result; defaults allow building it empty, with status 0 and null data.
 */
package com.soldalio.tablelampandroid.bean

data class UpLoadImgBean(
    var status: Int = 0,
    var message: String = "",
    var data: ImgData? = null

)
