/*
 * Immutable pairing of a numeric id with a title, compared by value.
 */
package com.soldalio.tablelampandroid.bean

data class GradePhase(
    val id: Int,
    val title: String
)
