/*
 * Groups a list of GradePhase entries under one id and title; equality compares list elements in
 * order.
 */
package com.soldalio.tablelampandroid.bean

data class GradeTitle(
    val grade_phases: List<GradePhase>,
    val id: Int,
    val title: String
)
