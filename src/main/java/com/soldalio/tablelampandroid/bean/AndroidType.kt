/*
 * Pair of product id and app type, read by Gson from snake_case JSON keys.
 */
package com.soldalio.tablelampandroid.bean

import com.google.gson.annotations.SerializedName

data class AndroidType(
    @SerializedName("product_id") val productId: String,
    @SerializedName("app_type") val appType: String
)
