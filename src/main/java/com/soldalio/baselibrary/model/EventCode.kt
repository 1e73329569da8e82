/*
 * Maps each event name to a distinct integer code, numbered one through five.
 */
package com.soldalio.baselibrary.model

/**
 * 事件Code集合
 */
enum class EventCode (val code : Int){
    NETWORK_CHANGE(1),
    WX_LOGIN_INFO(2),
    CURRENT_DEVICE_CHANGE(3),
    FINISH_MOBILE_NUMBER_PAGE(4),
    CHANGE_MAIN_MODE(5),
    ;
}
