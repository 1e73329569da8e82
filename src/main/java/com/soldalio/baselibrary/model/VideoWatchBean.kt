/*
 * Carries an integer status together with user and device ids.
 */
package com.soldalio.baselibrary.model

data class VideoWatchBean(val status: Int, val user_id: String, val device_id: String)
