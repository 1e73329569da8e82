/*
 * Holds the boolean flag allowUseCut together with the device id it goes with.
 */
package com.soldalio.baselibrary.model

data class NotVipAiCount(
    val allowUseCut: Boolean,
    val device_id: String,
)
