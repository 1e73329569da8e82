package com.soldalio.tablelampandroid.bean

/**
 * results is nullable, so a null list is allowed whatever the value of success.
 */
data class MutiUpLoadPicBean (
    val success:Boolean,
    val results: List<MutiDataBean>?,


    ){

    }
