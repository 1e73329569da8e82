/*
 * Shows the remote privacy agreement page in an AgentWeb view placed in web_container, with a back
 * button that closes the screen.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.just.agentweb.AgentWeb
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.WebViewManager
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityPrivacyAgreementBinding
import com.soldalio.tablelampandroid.viewmodel.PrivacyAgreementViewModel

class PrivacyAgreementActivity : BaseActivity<ActivityPrivacyAgreementBinding, PrivacyAgreementViewModel>() {
    
    /**
     * Assigned in initViewAndData and used only to destroy the web view's lifecycle when the
     * activity ends.
     */
    private var mAgentWeb: AgentWeb? = null

    override fun setViewModel(viewmodel: PrivacyAgreementViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, isFontDark = true)
        binding.titleBar.ivBack.setOnClickListener { finish() }
        mAgentWeb = WebViewManager.getInstance().createAgentWeb(this, R.id.web_container, "https://api.vendor.example/api/v1/pages/agreements/privacy")
    }

    override fun onDestroy() {
        // The web view is released before super.onDestroy.
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
