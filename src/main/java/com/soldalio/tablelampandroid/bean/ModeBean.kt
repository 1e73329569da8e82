package com.soldalio.tablelampandroid.bean

/**
 * 模式返回
 */
data class ModeBean(
    val mode:String,
    //是否可以看答案
    val answer_view_allowed:Boolean,
    val notice:String,
)
