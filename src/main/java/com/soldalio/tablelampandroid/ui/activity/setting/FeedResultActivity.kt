/*
 * Shows the screen opened after a successful feedback submission; it sets the status bar colour,
 * binds its view model and closes when the back arrow is tapped.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityFeedResultBinding
import com.soldalio.tablelampandroid.viewmodel.FeedResultViewModel

class FeedResultActivity : BaseActivity<ActivityFeedResultBinding, FeedResultViewModel>() {
    override fun setViewModel(viewmodel: FeedResultViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }
    }
}
