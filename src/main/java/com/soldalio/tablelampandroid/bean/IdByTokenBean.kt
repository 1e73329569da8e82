/*
 * Wraps a single string id, which is empty when not supplied.
 */
package com.soldalio.tablelampandroid.bean

data class IdByTokenBean(
    val id: String = ""
)
