/*
 * Edits the school name for the device whose id arrives in the "device_id" intent extra, starting
 * from the "schoolName" extra. The title bar save button checks the input and sends it with the id
 * to the view model. The screen closes only when isSaveSchool emits 2.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.view.View
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.toast.ToastUntil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivitySchoolBinding
import com.soldalio.tablelampandroid.viewmodel.SchoolViewModel

class SchoolActivity : BaseActivity<ActivitySchoolBinding, SchoolViewModel>(){
    /**
     * Empty when the extra is missing, and it is still sent on save in that case.
     */
    private var mDeviceId = ""
    override fun setViewModel(viewmodel: SchoolViewModel) {
        binding.viewmodel = viewmodel
    }
    override fun initViewAndData() {
        setStatusBarColor(R.color.white, true, true, false)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        mDeviceId = intent.getStringExtra("device_id") ?: ""
        val schoolName = intent.getStringExtra("schoolName") ?: ""
        binding.edSchoolName.setText(schoolName)
        binding.titleBar.tvSave.visibility = View.VISIBLE
        binding.titleBar.tvSave.setOnClickListener {
            saveSchoolName()
        }
    }
    private fun saveSchoolName() {
        // Trimming makes input of only spaces count as empty, so it shows the prompt instead of
        // saving.
        val name = binding.edSchoolName.text?.toString()?.trim()
        if (name.isNullOrEmpty()) {
            ToastUntil.showToast(this, "请输入学校名")
            return
        }
        viewmodel?.getUpdateSchoolName(name,mDeviceId)
    }
    override fun setObserve() {
        super.setObserve()
        viewmodel?.isSaveSchool()?.observe(this,{
            // Only the value 2 shows the success message and closes; any other value leaves the
            // screen open and shows nothing.
            if (it==2){
                showInformation("修改成功")
               finish()
            }
        })
    }
}
