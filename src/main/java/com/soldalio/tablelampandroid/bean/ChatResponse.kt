/*
 * Holds one chat message for display, including flags for finished typing, rating, photo masking
 * and audio.
 */
package com.soldalio.tablelampandroid.bean

data class ChatResponse(
    var content: String?,
    var chatType: Int,
    var itemId: String,
    var time: String,
    //当一段文字完全显示后，请将状态置为true
    var hasFinish: Boolean = false,
    //记录是否已经评分
    var score: Int = 0,
    //家长模式显示照片的遮罩
    var isParentModeMask: Boolean = false,
    var isMasked: Boolean = true,
    var isAudioMessage: Boolean = false,
) {
    /**
     * Takes the role before the content and stores that role as chatType.
     */
    constructor(role: Int, content: String?, itemId: String, requestTime: String, hasFinish: Boolean = false) : this(content, role, itemId, requestTime, hasFinish)

    /**
     * Reads and writes isMasked. The setter is renamed because both properties would otherwise
     * compile to setMasked.
     */
    var masked: Boolean
        get() = isMasked
        @JvmName("setMaskedValue") set(value) { isMasked = value }
}
