/*
 * Shows the app-permission explanation page in an AgentWeb view that WebViewManager places in the
 * layout's web container, and destroys that view with the activity.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.just.agentweb.AgentWeb
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.WebViewManager
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityAppPermissionsBinding
import com.soldalio.tablelampandroid.viewmodel.AppPermissionsViewModel

/**
 * 应用权限说明
 */
class AppPermissionsActivity : BaseActivity<ActivityAppPermissionsBinding, AppPermissionsViewModel>() {

    /**
     * Kept so onDestroy can reach the same instance's lifecycle; null until initViewAndData runs.
     */
    private var mAgentWeb: AgentWeb? = null
    override fun setViewModel(viewmodel: AppPermissionsViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        // 返回
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }
        mAgentWeb = WebViewManager.instance.createAgentWeb(
            activity = this,
            containerId = R.id.web_container,
            url = "https://api.vendor.example/api/v1/pages/privacy/app-permissions"
        )
    }

    override fun onDestroy() {
        // Destroys the web view's lifecycle before the base class cleanup; the ?. skips this if
        // the view was never created.
        mAgentWeb?.webLifeCycle?.onDestroy() // 释放AgentWeb资源
        super.onDestroy()
    }

}
