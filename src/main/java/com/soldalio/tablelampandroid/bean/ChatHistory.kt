/*
 * One question and answer exchange with a tag and a score that defaults to 0.
 */
package com.soldalio.tablelampandroid.bean

data class ChatHistory(
    var question: String,
    var answer: String,
    var tag: String,
    var score: Int = 0
)
