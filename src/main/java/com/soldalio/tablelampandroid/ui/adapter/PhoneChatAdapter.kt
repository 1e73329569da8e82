package com.soldalio.tablelampandroid.ui.adapter

import android.content.Context
import com.soldalio.tablelampandroid.R

/**
 * 手机端AI对话列表
 * onAudioClickListener gets the answer's audio path; onLikeClickListener gets the message id, its
 * content and the new score; onAuthClick opens parent verification for a masked answer.
 */
class PhoneChatAdapter(
    context: Context,
    onAudioClickListener: (String) -> Unit,
    onLikeClickListener: ((msgId: String, content: String, score: Int) -> Unit)? = null,
    onAuthClick: (() -> Unit)? = null
) : BaseChatAdapter(context, onAudioClickListener, onLikeClickListener, onAuthClick) {

    override val normalLayout = R.layout.item_chat_ai_phone
    override val maskedLayout = R.layout.item_chat_ai_phone_mask
    override val playIcon = R.mipmap.ic_play_audio_phone
    override val playingIcons = intArrayOf(
        R.mipmap.ic_playing_audio1_phone,
        R.mipmap.ic_playing_audio2_phone,
        R.mipmap.ic_playing_audio3_phone
    )
    override val goodIcons = intArrayOf(R.mipmap.ic_good_phone, R.mipmap.ic_good_selected_phone)
    override val badIcons = intArrayOf(R.mipmap.ic_bad_phone, R.mipmap.ic_bad_selected_phone)
}
