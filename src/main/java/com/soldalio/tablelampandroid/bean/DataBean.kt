/*
 * Wrapper for a single nullable, mutable text field.
 */
package com.soldalio.tablelampandroid.bean

data class DataBean(var text: String?)
