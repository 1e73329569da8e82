package com.soldalio.tablelampandroid.bean

/**
 * results is nullable, so a null list is allowed whatever the value of status.
 */
data class MutiUpLoadPicBean (
    val status:Boolean,
    val results: MutableList<MutiDataBean>?,


    ){

    }
