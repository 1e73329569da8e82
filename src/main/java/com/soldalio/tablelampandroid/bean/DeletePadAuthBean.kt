/*
 * Immutable pair of status and message strings, compared by value.
 */
package com.soldalio.tablelampandroid.bean

data class DeletePadAuthBean(
    val status: String,
    val message: String
)
