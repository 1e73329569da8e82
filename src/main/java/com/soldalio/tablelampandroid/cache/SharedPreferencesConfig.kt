/*
 * Names the preference keys for the first-launch and first-swipe-skip flags.
 */
package com.soldalio.tablelampandroid.cache

object SharedPreferencesConfig {
    val SP_ISFIRST = "isFirst"  // 第一次打开app是保存在SP中
    val SP_ISFIRST_JUMP = "isFirstJump" // 第一次滑动跳过首页
}
