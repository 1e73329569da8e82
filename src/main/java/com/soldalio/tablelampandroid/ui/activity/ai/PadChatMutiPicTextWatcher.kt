/*
 * After each edit of the input, toggles the send button between its voice look for an empty field
 * and its send look when the field has text.
 */
package com.soldalio.tablelampandroid.ui.activity.ai

import android.text.Editable
import android.text.TextWatcher

import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityChatPadMutiPicBySocketBinding

// 处理输入框文本变化（实现TextWatcher）
class PadChatMutiPicTextWatcher(private val activity: PadChatMutiPicBySocketActivity) : TextWatcher {
    // afterTextChanged对应原有核心逻辑（beforeTextChanged/onTextChanged为空实现）
    override fun afterTextChanged(editable: Editable?) {
        // A null editable falls to the else branch, so it is treated as non-empty and gets the
        // send look.
        if (editable != null && editable.isEmpty()) {
            // 输入框为空：切换为语音按钮（语音图标+白色背景）
            activity.binding.sendButton.setImageResource(R.mipmap.ic_voice)
            activity.binding.sendButton.setBackgroundResource(R.drawable.shape_rect_white_all)
        } else {
            // 输入框有内容：切换为发送按钮（橙色背景+白色图标）
            activity.binding.sendButton.setImageResource(R.mipmap.ic_send_white)
            activity.binding.sendButton.setBackgroundResource(R.drawable.shape_rect_orange_all)
        }
    }

    // 空实现
    override fun beforeTextChanged(charSequence: CharSequence?, start: Int, count: Int, after: Int) {
        // 空实现
    }

    /**
     * Only afterTextChanged acts, so the button is restyled once per edit, after the text has
     * settled.
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        // 空实现
    }
}
