/*
 * Shows the user agreement page in an embedded web view. WebViewManager creates it inside
 * web_container, and it is torn down when the activity is destroyed.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.just.agentweb.AgentWeb
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.WebViewManager
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityUserAgreementBinding
import com.soldalio.tablelampandroid.viewmodel.UserAgreementViewModel

class UserAgreementActivity : BaseActivity<ActivityUserAgreementBinding, UserAgreementViewModel>() {
    /**
     * Kept after creation so that onDestroy can pass the destroy event on to the web view's
     * lifecycle.
     */
    private var mAgentWeb: AgentWeb? = null

    override fun setViewModel(viewmodel: UserAgreementViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        mAgentWeb = WebViewManager.instance.createAgentWeb(
                this, R.id.web_container, "https://api.vendor.example/api/v1/pages/agreements/user")
    }

    override fun onDestroy() {
        // The web view is destroyed before super.onDestroy runs, while the activity is still
        // valid.
        if (mAgentWeb != null) mAgentWeb!!.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
