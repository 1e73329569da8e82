/*
 * String-to-string map that exposes one of its values as an image URL.
 */
package com.soldalio.tablelampandroid.bean

class ImgData : HashMap<String, String>() {
    /**
     * HashMap keeps no insertion order, so with several entries any value may come back; an empty
     * map gives null.
     */
    val imageUrl: String?
        get() = this.values.firstOrNull()  // 获取第一个值
}
