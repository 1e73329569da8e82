/*
 * Wraps a mutable list of GradeTitle entries for study phases.
 */
package com.soldalio.tablelampandroid.bean

data class StudyPhaseListBean(
    val list: MutableList<GradeTitle>
)
