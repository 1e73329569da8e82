/*
 * Crop details for one image. It is Serializable, so every field type must serialize too.
 */
package com.soldalio.tablelampandroid.bean

import java.io.Serializable

data class CropImageBean(
    var rect: SerializableRect?,
    var index: Int,
    var path: String,
    var isFromApi: Boolean = false,
) : Serializable {
}
