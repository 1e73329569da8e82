/*
 * Mutable holder for one item; every field defaults, text fields to null.
 */
package com.soldalio.tablelampandroid.bean

data class InfoBean(
    var id: Int = 0,
    var title: String? = null,
    var content: String? = null,
    var click: Int = 0,
    var create_at: String? = null
)
