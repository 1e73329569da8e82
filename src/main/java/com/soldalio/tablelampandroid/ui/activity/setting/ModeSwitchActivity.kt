/*
 * Shows and switches the device between student and parent mode, driven by the view model's
 * modeData. initViewAndData requests the mode via getModeInfo, and the observer set in setObserve
 * redraws the check marks, the answer-permission row and its switch on each emission. The student
 * row leads to updateMode("student") after a confirm dialog, and the parent row leads to it after
 * ParentAuthDialog supplies a name and ID card.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.view.View
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityModeSwitchBinding
import com.soldalio.tablelampandroid.ui.dialog.ParentAuthDialog
import com.soldalio.tablelampandroid.viewmodel.ModeSwitchViewModel

class ModeSwitchActivity : BaseActivity<ActivityModeSwitchBinding, ModeSwitchViewModel>() {

    override fun setViewModel(viewmodel: ModeSwitchViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()
        viewmodel?.modeData?.observe(this) { bean ->
            if (bean != null) {
                // Any mode other than exactly "student" is drawn as parent mode.
                val isStudent = bean.mode == "student"
                binding.ivStudentModeCheck.visibility = if (isStudent) View.VISIBLE else View.INVISIBLE
                binding.ivParentModeCheck.visibility = if (!isStudent) View.VISIBLE else View.INVISIBLE
                
                // 家长模式下显示允许学生查看答案开关
                binding.llAllowStudent.visibility = if (isStudent) View.GONE else View.VISIBLE
                
                // 临时移除监听器，防止代码设置值触发更新
                binding.switchAllow.setOnCheckedChangeListener(null)
                // The listener was detached just above, so setting the loaded value here does not
                // call updateStudentViewAllow.
                binding.switchAllow.isChecked = bean.answer_view_allowed
                binding.tvAllowStudent.text = if (binding.switchAllow.isChecked) "允许" else "不允许"
                
                // 重新设置监听器
                binding.switchAllow.setOnCheckedChangeListener { _, isChecked ->
                    // 防止重复触发
                    if (viewmodel?.modeData?.value?.answer_view_allowed == isChecked) return@setOnCheckedChangeListener
                    
                    // The guard above skips this call when the switch already matches the last
                    // loaded value, for example when the loaded value is true and the switch is
                    // turned on.
                    viewmodel?.updateStudentViewAllow(isChecked)
                    // The label follows the switch right away rather than waiting for the view
                    // model to report back.
                    binding.tvAllowStudent.text = if (binding.switchAllow.isChecked) "允许" else "不允许"
                }
            }
        }
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, isFontDark = true)
        binding.titleBar.setTitle("模式切换")
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // Until modeData emits, no check mark is drawn and both rows treat the mode as null.
        viewmodel?.getModeInfo()

        binding.rlStudentMode.setOnClickListener {
            val currentMode = viewmodel?.modeData?.value?.mode
            // Tapping the row that is already selected does nothing; a null mode (not yet loaded)
            // does not equal "student", so the dialog still opens.
            if (currentMode != "student") {
                DialogUtil.showNormalDialog(
                    context = this,
                    title = "提醒",
                    content = "从学生使用切换回家长使用，需要重新验证身份信息，确定切换吗？",
                    leftBtnText = "取消",
                    rightBtnText = "确定",
                    leftClick = {},
                    rightClick = {
                        viewmodel?.updateMode("student")
                    },
                    false
                )
            }
        }

        binding.llParentMode.setOnClickListener {
            val currentMode = viewmodel?.modeData?.value?.mode
            // As with the student row, a null mode still opens the verification dialog.
            if (currentMode != "parent") {
                val dialog = ParentAuthDialog(this)
                // The switch to parent mode is requested only once the dialog reports a name and
                // ID card.
                dialog.setOnVerifyListener { parentName, idCard ->
                    viewmodel?.updateMode("parent", parentName, idCard)
                }
                dialog.show(false)
            }
        }
    }
}
