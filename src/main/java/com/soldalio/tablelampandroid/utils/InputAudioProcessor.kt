/*
 * Private names for message codes 101 to 104, which InputAudioManager's Handler uses as literals.
 */
package com.soldalio.tablelampandroid.utils

private const val START_RECORD = 101
private const val CANCEL_RECORD = 102
private const val END_RECORD = 103
private const val UPDATE_VOLUME = 104
