package com.soldalio.tablelampandroid.ui.adapter

import android.content.Context
import com.soldalio.tablelampandroid.R

/**
 * 平板端AI对话列表
 * itemPlayListener gets the answer's audio path; onFeedbackListener gets the message id, its
 * content and the new score; onCancelVerifyListener opens parent verification for a masked answer.
 */
class PadChatAdapter(
    context: Context,
    itemPlayListener: (String) -> Unit,
    onFeedbackListener: ((itemId: String, content: String, type: Int) -> Unit)? = null,
    onCancelVerifyListener: (() -> Unit)? = null
) : BaseChatAdapter(context, itemPlayListener, onFeedbackListener, onCancelVerifyListener) {

    override val normalLayout = R.layout.item_chat_ai_pad
    override val maskedLayout = R.layout.item_chat_ai_pad_mask
    override val playIcon = R.mipmap.ic_play_audio_pad
    override val playingIcons = intArrayOf(
        R.mipmap.ic_playing_audio1_pad,
        R.mipmap.ic_playing_audio2_pad,
        R.mipmap.ic_playing_audio3_pad
    )
    override val goodIcons = intArrayOf(R.mipmap.ic_good_pad, R.mipmap.ic_good_selected_pad)
    override val badIcons = intArrayOf(R.mipmap.ic_bad_pad, R.mipmap.ic_bad_selected_pad)
}
