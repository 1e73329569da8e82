/*
 * Response envelope holding a numeric code, a message and a Data payload.
 */
package com.soldalio.tablelampandroid.bean

data class AsrBean(
    val code: Int,
    val data: Data,
    val message: String
)
