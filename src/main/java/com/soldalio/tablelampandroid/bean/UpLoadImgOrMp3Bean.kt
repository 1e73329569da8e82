/*
 * Upload result holding ContentData; defaults give status 0, empty message, null data.
 */
package com.soldalio.tablelampandroid.bean

data class UpLoadImgOrMp3Bean(
    var status: Int = 0,
    var message: String = "",
    var data: ContentData? = null
)
