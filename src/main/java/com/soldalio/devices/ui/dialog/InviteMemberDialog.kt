/*
 * Builds a bottom-anchored invite form on a plain Dialog, which is created anew on each show()
 * call. The form collects what to call the invitee, the user's own nickname, the invitee's phone
 * number and, optionally, an allow-view flag. Input filters strip disallowed characters and cap
 * the length while the user types. When the send button is pressed, the trimmed values are checked
 * again in a fixed order, and the first failure shows a toast and keeps the dialog open. Only when
 * every check passes, including the check that the phone is not the logged-in user's own mobile,
 * does the listener receive the values and the dialog close.
 */
package com.soldalio.devices.ui.dialog

import android.app.Dialog
import android.content.Context
import android.text.InputFilter
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.DialogInviteMemberBinding

/**
 * 邀请成员完整卡片弹窗
 * 底部弹出样式的完整弹窗
 *
 * @param context 上下文
 * @param shareViewPosture 为1时显示“允许查看”选项
 */
class InviteMemberDialog(private val context: Context,shareViewPosture:Int?) {
    
    /**
     * Set through setOnInviteListener; if it is still null when send passes validation, the dialog
     * closes without reporting anything.
     */
    private var onInviteListener: ((inviteName: String, myNickname: String, targetPhone: String,allowView:Boolean) -> Unit)? = null
    /**
     * Only the value 1 shows the allow-view row; null or any other value leaves it hidden.
     */
    val shareViewPosture = shareViewPosture


    /**
     * 设置邀请监听器
     */
    fun setOnInviteListener(listener: (inviteName: String, myNickname: String, targetPhone: String,allowView:Boolean) -> Unit) {
        this.onInviteListener = listener
    }
    
    /**
     * 显示邀请对话框
     */
    fun show() {
        // A fresh Dialog and binding are made on every call, so fields start empty each time and
        // no dialog reference is kept.
        val dialog = Dialog(context, R.style.FullScreenDialog)
        val binding = DialogInviteMemberBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)
        binding.llAllow.visibility = View.GONE
        if (shareViewPosture == 1){
            binding.llAllow.visibility = View.VISIBLE
        }

        // Filters run in array order, so LengthFilter trims to 10 characters before the character
        // filter sees the text. The character filter returns null to accept the input unchanged,
        // or else the kept characters. Pasting "ab!c" inserts "abc", and pasting "!!" inserts ""
        // so nothing is added.
        binding.etInviteNickname.filters = arrayOf(
            android.text.InputFilter.LengthFilter(10), // 最多10个字符
            android.text.InputFilter { source, start, end, _, _, _ ->
                // 只允许中文、英文、数字，过滤特殊字符
                if (source.isEmpty()) return@InputFilter null
                val filtered = StringBuilder()
                var allValid = true
                for (i in start until end) {
                    val char = source[i]
                    val charString = char.toString()
                    // 检查每个字符是否为中文、英文大小写或数字
                    if (charString.matches(Regex("[\\p{IsHan}A-Za-z0-9]"))) {
                        filtered.append(char)
                    } else {
                        allValid = false
                    }
                }
                val result = filtered.toString()
                // 如果所有字符都有效，返回null（接受原内容）
                // 如果过滤后为空且原内容不为空，返回空字符串
                // 否则返回过滤后的字符串
                when {
                    allValid -> null
                    result.isEmpty() && (end - start > 0) -> ""
                    else -> result
                }
            }
        )
        // Applies the same 10-character cap and the same Han, Latin letter and digit filter as the
        // invite name field.
        binding.etMyNickname.filters = arrayOf(
            android.text.InputFilter.LengthFilter(10), // 最多10个字符
            android.text.InputFilter { source, start, end, _, _, _ ->
                // 只允许中文、英文、数字，过滤特殊字符
                if (source.isEmpty()) return@InputFilter null
                val filtered = StringBuilder()
                var allValid = true
                for (i in start until end) {
                    val char = source[i]
                    val charString = char.toString()
                    // 检查每个字符是否为中文、英文大小写或数字
                    if (charString.matches(Regex("[\\p{IsHan}A-Za-z0-9]"))) {
                        filtered.append(char)
                    } else {
                        allValid = false
                    }
                }
                val result = filtered.toString()
                // 如果所有字符都有效，返回null（接受原内容）
                // 如果过滤后为空且原内容不为空，返回空字符串
                // 否则返回过滤后的字符串
                when {
                    allValid -> null
                    result.isEmpty() && (end - start > 0) -> ""
                    else -> result
                }
            }
        )

        // Caps the field at 11 characters and keeps only ASCII digits; pasting "138-0013" inserts
        // "1380013".
        binding.etTargetPhone.filters = arrayOf(
            android.text.InputFilter.LengthFilter(11), // 最多11个字符
            android.text.InputFilter { source, start, end, _, _, _ ->
                // 只允许数字，过滤特殊字符和非数字字符
                if (source.isEmpty()) return@InputFilter null
                val filtered = StringBuilder()
                var allValid = true
                for (i in start until end) {
                    val char = source[i]
                    // 只允许数字 0-9
                    if (char in '0'..'9') {
                        filtered.append(char)
                    } else {
                        allValid = false
                    }
                }
                val result = filtered.toString()
                // 如果所有字符都有效，返回null（接受原内容）
                // 如果过滤后为空且原内容不为空，返回空字符串
                // 否则返回过滤后的字符串
                when {
                    allValid -> null
                    result.isEmpty() && (end - start > 0) -> ""
                    else -> result
                }
            }
        )

        // 关闭按钮事件
        binding.ivClose.setOnClickListener {
            dialog.dismiss()
        }
        
        // 发送邀请按钮事件
        binding.btnSendInvite.setOnClickListener {
            val inviteNickname = binding.etInviteNickname.text.toString().trim()
            val myNickname = binding.etMyNickname.text.toString().trim()
            val targetPhone = binding.etTargetPhone.text.toString().trim()
            val allowView = binding.cbAllowView.isChecked
            
            // 验证输入
            if (TextUtils.isEmpty(inviteNickname)) {
                Toast.makeText(context, "请输入你怎么称呼TA", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Matches the filter's 10-character cap: a trimmed length of 11 or more is rejected
            // here.
            if (inviteNickname.length < 1 || inviteNickname.length >= 11) {
                Toast.makeText(context, "称呼长度需为1-10个字符", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // Checks the characters again with isValidNickname's pattern, which also catches text
            // that bypassed the input filter.
            if (!isValidNickname(inviteNickname)) {
                Toast.makeText(context, "仅支持中文、英文、数字，不支持特殊符号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(myNickname)) {
                Toast.makeText(context, "请输入你的昵称", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (myNickname.length < 1 || myNickname.length >= 11) {
                Toast.makeText(context, "昵称长度需为1-10个字符", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!isValidNickname(myNickname)) {
                Toast.makeText(context, "仅支持中文、英文、数字，不支持特殊符号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(targetPhone)) {
                Toast.makeText(context, "请输入对方手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // For example, "13800138000" passes, "12800138000" fails on its second digit, and a
            // 10-digit number fails on length.
            if (!isValidPhone(targetPhone)) {
                Toast.makeText(context, "请输入正确的11位中国大陆手机号", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            // Runs last, after the format checks, so it compares only well-formed numbers with the
            // stored mobile.
            if (isSelfPhone(targetPhone)){
                Toast.makeText(context, "抱歉,不能邀请自己哦", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            
            // The listener receives trimmed values; the dialog is dismissed only after the
            // listener returns.
            onInviteListener?.invoke(inviteNickname, myNickname, targetPhone,allowView)
            dialog.dismiss()
        }
        
        // 设置对话框窗口属性（底部弹出）
        val window = dialog.window
        if (window != null) {
            // Spans the full width with height fitted to the content and sits at the bottom with a
            // slide animation; these are set before show().
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            window.setGravity(Gravity.BOTTOM)
            // 设置底部弹出动画
            window.setWindowAnimations(R.style.BottomDialogAnimation)
        }
        
        dialog.show()
    }
    
    /**
     * 验证昵称格式
     * 支持中文、英文、数字，不支持特殊符号
     */
    private fun isValidNickname(nickname: String): Boolean {
        val regex = "^[\\u4e00-\\u9fa5a-zA-Z0-9]+$"
        return nickname.matches(Regex(regex))
    }
    
    /**
     * 验证手机号格式
     * 中国大陆手机号：11位，以13-19开头
     */
    private fun isValidPhone(phone: String): Boolean {
        // Needs exactly 11 digits, with 1 first and 3 to 9 second.
        val regex = "^1[3-9]\\d{9}$"
        return phone.matches(Regex(regex))
    }

    private fun isSelfPhone(phone: String): Boolean {
        // The safe calls give null if the user info or its user_info is missing, and then isEmpty
        // makes the method return false.
        val userInfo = CookieUtil.getUserInfo()
        val currentPhone = userInfo?.user_info?.mobile

        // 如果当前手机号不为空，且当前手机号等于传入的参数phone，则返回 true
        return !TextUtils.isEmpty(currentPhone) && (currentPhone == phone)
    }
}
