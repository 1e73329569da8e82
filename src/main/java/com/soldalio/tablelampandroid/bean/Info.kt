/*
 * Holds birthday, gender, grade phase and school name as strings; only birthday can be reassigned.
 */
package com.soldalio.tablelampandroid.bean

data class Info(
    var birthday: String,
    val gender: String,
    val grade_phase: String,
    val school_name: String
)
