/*
 * Shows the minors' privacy policy page in an AgentWeb view placed in the web_container slot, with
 * a back button that finishes the activity. The web view's destruction is tied to this activity's
 * onDestroy.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.just.agentweb.AgentWeb
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.WebViewManager
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityMinorPrivacyPolicyBinding
import com.soldalio.tablelampandroid.viewmodel.MinorPrivacyPolicyViewModel

class MinorPrivacyPolicyActivity : BaseActivity<ActivityMinorPrivacyPolicyBinding, MinorPrivacyPolicyViewModel>() {
    /**
     * Null until initViewAndData creates it; kept so onDestroy can release it.
     */
    private var mAgentWeb: AgentWeb? = null
    override fun setViewModel(viewmodel: MinorPrivacyPolicyViewModel?) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }
        mAgentWeb=WebViewManager.instance.createAgentWeb(
            this,
            R.id.web_container,
            "https://api.vendor.example/api/v1/pages/agreements/privacy-minors"
        )
    }

    override fun onDestroy() {
        // Releases the web view through AgentWeb's lifecycle before the base class finishes. The
        // null check skips this if creation never ran.
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
