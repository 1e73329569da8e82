package com.soldalio.tablelampandroid.utils

/**
 * 开始录音
 * */
private const val START_RECORD = 101

/**
 * 取消录音
 * */
private const val CANCEL_RECORD = 102

/**
 * 录音结束
 * */
private const val END_RECORD = 103
/**
 * 更新声音
 * */
private const val UPDATE_VOLUME = 104
