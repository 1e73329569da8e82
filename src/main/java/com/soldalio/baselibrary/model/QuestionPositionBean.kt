/*
 * Wraps a status code and a message around one required QuestionPositionData payload.
 */
package com.soldalio.baselibrary.model

data class QuestionPositionBean(
    val status: Int,
    val message: String,
    val data: QuestionPositionData,
)
