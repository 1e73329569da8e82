package com.soldalio.tablelampandroid.bean

//省份数据实体类
data class Province (
    val id:Int,
    val name:String,
    val children: MutableList<City>
 )
