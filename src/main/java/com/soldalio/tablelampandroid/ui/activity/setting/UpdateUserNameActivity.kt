/*
 * Lets the user edit their nickname. The field is prefilled from the cached user info. An input
 * filter cleans each edit as it is typed or pasted, dropping disallowed characters and cutting the
 * text at 10 characters. Tapping save checks the whole trimmed name again before passing it to the
 * view model. The activity watches the view model's save state, shows a success message and closes
 * the screen once that state reports 2.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.text.InputFilter
import android.view.View
import androidx.lifecycle.Observer
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.toast.ToastUntil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityUpdateUsernameBinding
import com.soldalio.tablelampandroid.viewmodel.UpdateUserNameModel

class UpdateUserNameActivity : BaseActivity<ActivityUpdateUsernameBinding, UpdateUserNameModel>() {
    override fun setViewModel(viewmodel: UpdateUserNameModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.white, true, true, false)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        binding.titleBar.tvSave.visibility = View.VISIBLE
        binding.titleBar.tvSave.setOnClickListener { saveUsername() }
        binding.edUsername.setText(CookieUtil.userInfo?.user_info?.username)
        // The filter gets the inserted text source[start, end) that replaces dest[dstart, dend).
        // Returning null accepts the insertion as it is, and returning a string inserts that
        // string instead. The filter is attached after setText, so the prefilled name is not
        // filtered.
        binding.edUsername.filters = arrayOf<InputFilter>(InputFilter { source, start, end, dest, dstart, dend ->
            // 过滤规则：只允许 中文、英文、数字、间隔号·、下划线_、连字符—
            if (source.isNotEmpty()) {
                LogUtil.e("InputFilter", "source=" + source.toString())
                val builder = StringBuilder()
                // flag stays true only if every character passes and nothing is cut, so the filter
                // can then return null. isOut only decides whether the character-set toast is
                // shown.
                var flag = true
                var isOut = false
                for (i in start until end) {
                    val c: Char = source[i]
                    val s = c.toString()
                    // Each character is matched on its own against the same character class that
                    // saveUsername uses.
                    if (s.matches(Regex("[\\p{IsHan}A-Za-z0-9·—_]"))) {
                        builder.append(c)
                    } else {
                        flag = false
                        isOut = true
                    }
                }

                // 长度限制：昵称最多 10 个字符
                val remain = 10 - (dest.length - (dend - dstart))
                if (remain <= 0) {
                    ToastUntil.showToast(
                        this@UpdateUserNameActivity,
                        "昵称长度需为2-10个字符"
                    )
                    LogUtil.e("InputFilter", "remain<=0")
                    return@InputFilter ""
                }
                var charsIns = builder.toString()
                // For example, with remain 4 and the kept characters "abcdef", only "abcd" is
                // inserted.
                if (charsIns.length > remain) {
                    charsIns = charsIns.substring(0, remain)
                    flag = false
                    ToastUntil.showToast(
                        this@UpdateUserNameActivity,
                        "昵称长度需为2-10个字符"
                    )
                }
                if (isOut) {
                    ToastUntil.showToast(
                        this@UpdateUserNameActivity,
                        "仅支持中文、英文、数字及·—_"
                    )
                }
                LogUtil.e("InputFilter", charsIns)
                if (flag) return@InputFilter null
                // 全部被过滤时返回空串
                return@InputFilter if (charsIns.isEmpty() && end - start > 0) "" else charsIns
            }
            // An empty source, such as a deletion, is always accepted.
            null
        })
    }

    private fun saveUsername() {
        val username = binding.edUsername.text?.toString()?.trim() ?: ""
        // The filter cannot enforce the 2-character minimum, and it never checked the prefilled
        // name, so both limits are checked again here.
        if (username.length < 2 || username.length > 10) {
            ToastUntil.showToast(this@UpdateUserNameActivity, "昵称长度需为2-10个字符")
            return
        }
        if (!username.matches(Regex("[\\p{IsHan}A-Za-z0-9·—_]{2,10}"))) {
            ToastUntil.showToast(this@UpdateUserNameActivity, "仅支持中文、英文、数字及·—_")
            return
        }
        viewmodel?.getUpdateUserName(username)
    }

    override fun setObserve() {
        super.setObserve()
        // Any value other than 2, or null, is ignored, and the screen stays open.
        viewmodel?.isSave()?.observe(this, Observer { integer ->
            if (integer != null && integer == 2) {
                showInformation("修改成功")
                finish()
            }
        })
    }
}
