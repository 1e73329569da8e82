/*
 * Pairs a message with text, and either one may be null.
 */
package com.soldalio.tablelampandroid.bean

data class MutiContentBean(

    var message:String?,

    var text: String?
)
