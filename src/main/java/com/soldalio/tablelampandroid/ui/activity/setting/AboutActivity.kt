/*
 * Shows the about screen: the version name from AppUtils is written straight into a text view,
 * while the about details are requested from AboutViewModel, which the layout reads through its
 * bound viewmodel variable.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityAboutBinding
import com.soldalio.tablelampandroid.viewmodel.AboutViewModel

class AboutActivity : BaseActivity<ActivityAboutBinding, AboutViewModel>() {

    override fun setViewModel(viewmodel: AboutViewModel) {
        // Gives the layout's data-binding variable the view model instance supplied by the base
        // class, so layout expressions can read its data.
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        // 显示版本号
        binding.tvVersion.text = "Version ${AppUtils.getVersionName()}"
        // 返回
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }
        // 获取关于信息
        viewmodel?.getAbout_2()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
