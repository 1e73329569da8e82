/*
 * Holds a folder listing in which each entry maps snake_case JSON keys onto fields. Every field
 * has a default, so keys that are absent keep zero, empty or false values.
 */
package com.soldalio.baselibrary.model

import com.google.gson.annotations.SerializedName

data class FolderListBean(
    var list: List<FileBean> = listOf(),
) {
    data class FileBean(
        @SerializedName("create_time")
        var createTime: Long = 0,
        @SerializedName("name")
        var name: String = "",
        var title: String = "",
        var url: String = "",
        @SerializedName("ftype")
        var fType: Int = 0,
        var fsize: Long = 0,
        @SerializedName("abs_path")
        var filePath: String = "",
        var content: String = "",
        @SerializedName("thumbnail_url")
        var thumbnailUrl: String = "",
        var isChecked: Boolean = false,
    )
}
