package com.soldalio.baselibrary.cache

/**
 * SharedPreferences 键名
 */
object SPConfig {
    /**
     * 是否已同意隐私政策
     */
    const val SP_HAS_AGREE_BEFORE = "HAS_AGREE_POLICY"

    /**
     * 微信授权登录返回的code
     */
    const val SP_WX_CODE = "wx_code"
}
