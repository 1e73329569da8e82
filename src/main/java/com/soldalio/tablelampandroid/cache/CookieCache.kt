/*
 * Keeps the user's nickname, avatar URL and two ids in one private preferences file: saving writes
 * all four in one edit, each getter reads one key and returns null when it is absent, and clearing
 * wipes the file.
 */
package com.soldalio.tablelampandroid.cache

import android.content.Context
import android.content.SharedPreferences
import com.soldalio.baselibrary.ui.base.MyApplication

object CookieCache {
    /**
     * clearUserInfo empties this whole file, so any other key stored under this name is lost too.
     */
    private const val PREF_NAME = "user_info"
    private const val KEY_NICKNAME = "nickname"
    private const val KEY_AVATAR_URL = "avatar_url"
    private const val KEY_OPENID = "openid"
    private const val KEY_UNIONID = "unionid"  // unionid的key

    // 获取 SharedPreferences 实例
    private fun getSharedPreferences(): SharedPreferences {
        return MyApplication.instance.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
    }

    // 保存用户信息
    fun saveUserInfo(nickname: String?, avatarUrl: String?, openId: String?, unionId: String?) {
        val editor = getSharedPreferences().edit()
        // A null argument removes that key, so saving with a null value erases what was stored.
        editor.putString(KEY_NICKNAME, nickname)
        editor.putString(KEY_AVATAR_URL, avatarUrl)
        editor.putString(KEY_OPENID, openId)
        editor.putString(KEY_UNIONID, unionId)  // 保存unionId
        // apply updates memory at once and disk later, so getters called right after already see
        // the new values.
        editor.apply()  // 异步保存
    }

    // 获取昵称
    fun getNickname(): String? {
        return getSharedPreferences().getString(KEY_NICKNAME, null)
    }

    // 获取头像 URL
    fun getAvatarUrl(): String? {
        return getSharedPreferences().getString(KEY_AVATAR_URL, null)
    }

    // 获取openid
    fun getOpenId(): String? {
        return getSharedPreferences().getString(KEY_OPENID, null)
    }

    // 获取unionId
    fun getUnionId(): String? {
        return getSharedPreferences().getString(KEY_UNIONID, null)
    }

    // 清空用户信息
    fun clearUserInfo() {
        val editor = getSharedPreferences().edit()
        editor.clear()
        editor.apply()  // 异步清空
    }
}
