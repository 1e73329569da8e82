package com.soldalio.tablelampandroid.ui.dialog

// 数据类
data class GradeSelection(
    val studyPhaseId: Int,
    val gradeId: Int,
    val gradeTitle: String
)
