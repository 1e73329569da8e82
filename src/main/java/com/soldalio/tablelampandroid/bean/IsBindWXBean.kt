package com.soldalio.tablelampandroid.bean

/**
 * 微信是否已绑定
 */
class IsBindWXBean : HashMap<String, Boolean>()
