/*
 * Shows a fixed third-party information web page inside the screen's web container. The page is
 * built by WebViewManager into an AgentWeb instance and kept in mAgentWeb. onDestroy hands
 * destruction to the AgentWeb lifecycle before the base class tears down.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import com.just.agentweb.AgentWeb
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.WebViewManager
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityThirdPartyInfoBinding
import com.soldalio.tablelampandroid.viewmodel.ThirdPartyViewModel

class ThirdPartyInfoActivity : BaseActivity<ActivityThirdPartyInfoBinding, ThirdPartyViewModel>() {

    private var mAgentWeb: AgentWeb? = null

    override fun setViewModel(viewmodel: ThirdPartyViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        binding.titleBar.ivBack.setOnClickListener { finish() }

        //加载 WebView
        mAgentWeb = WebViewManager.getInstance().createAgentWeb(
            this,
            R.id.web_container,
           "https://api.lamp-app.example/api/v1/pages/privacy/third-party"
        )
    }

    /**
     * The web view lifecycle ends before super.onDestroy runs, and a null mAgentWeb is skipped.
     */
    override fun onDestroy() {
        //释放 WebView 资源
        mAgentWeb?.webLifeCycle?.onDestroy()
        super.onDestroy()
    }

}
