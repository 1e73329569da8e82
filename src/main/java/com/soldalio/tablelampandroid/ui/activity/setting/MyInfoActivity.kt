/*
 * Shows a remote page about information collection in an AgentWeb view placed in web_container,
 * with a back button that closes the screen.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.just.agentweb.AgentWeb
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.WebViewManager
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityMyInfoBinding
import com.soldalio.tablelampandroid.viewmodel.MyInfoViewModel

class MyInfoActivity : BaseActivity<ActivityMyInfoBinding, MyInfoViewModel>() {

    /**
     * Stays null until initViewAndData runs; the safe calls in onDestroy cover that case.
     */
    private var mAgentWeb: AgentWeb? = null

    override fun setViewModel(viewmodel: MyInfoViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, isFontDark = true)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        mAgentWeb = WebViewManager.getInstance().createAgentWeb(this, R.id.web_container, "https://api.vendor.example/api/v1/pages/privacy/information-collection")
    }

    override fun onDestroy() {
        // The web view is torn down before the activity's own destroy runs.
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

}
