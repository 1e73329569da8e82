/*
 * Mutable text holder whose content starts as an empty string.
 */
package com.soldalio.tablelampandroid.bean

data class ContentData(var content: String = "") {
}
