/*
 * Pairs an event name with a payload whose type the caller picks through T.
 */
package com.soldalio.baselibrary.model

data class MqttPubBean<T>(
    val event: String,
    val data: T,
)
