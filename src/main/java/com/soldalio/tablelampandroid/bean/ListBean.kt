/*
 * Mutable item holder whose text fields default to empty strings, not null.
 */
package com.soldalio.tablelampandroid.bean

data class ListBean(
    var id: Int = 0,
    var title: String = "",
    var image: String = "",
    var content: String = "",
    var create_at: String = "",
    var click: Int = 0
)
