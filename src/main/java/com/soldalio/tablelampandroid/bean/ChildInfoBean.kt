/*
 * Wraps one non-null Info value as its only field.
 */
package com.soldalio.tablelampandroid.bean

data class ChildInfoBean(
    val info: Info,
)
