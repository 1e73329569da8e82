package com.soldalio.tablelampandroid.bean

/**
 * EventBus event carrying the auth code that WeChat returns after a login or bind request.
 */
data class WXLoginEvent(val code: String)
