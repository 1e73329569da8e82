/*
 * Holds a reply made of a status, a message and an untyped, nullable payload.
 */
package com.soldalio.devices.bean

data class EditBean(
    val status: String,
    val message: String,
    val data: Any?
)
