/*
 * Holds one integer list per question, plus one integer list for the focused question.
 */
package com.soldalio.baselibrary.model

data class QuestionPositionData(
    val questions: List<List<Int>>,
    val focused_question: List<Int>,
)
