package com.soldalio.baselibrary.model

/**
 * EventBus 事件载体
 * type tells subscribers what happened; data carries the payload for that type.
 */
class EventMessage<T>(val type: EventCode, val message: String, val data: T)
