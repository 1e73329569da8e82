/*
 * Opens any web page in an embedded web view. The caller passes the "url" and optional "name"
 * intent extras. A missing or empty url closes the screen at once. The title is taken from name,
 * or falls back to a default, and the web view is destroyed together with the activity.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import android.text.TextUtils
import com.just.agentweb.AgentWeb
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.WebViewManager
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityWebBinding
import com.soldalio.tablelampandroid.viewmodel.WebViewModel

class WebActivity : BaseActivity<ActivityWebBinding, WebViewModel>() {
    private var mAgentWeb: AgentWeb? = null

    override fun setViewModel(viewmodel: WebViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        val url = intent.getStringExtra("url")
        val name = intent.getStringExtra("name")
        binding.titleBar.ivBack.setOnClickListener { finish() }
        // isEmpty is true for both null and "", so the url!! below never sees null.
        if (TextUtils.isEmpty(url)) {
            finish()
            return
        }
        if (!TextUtils.isEmpty(name)) {
            binding.titleBar.tvTitle.text = name
        } else {
            binding.titleBar.tvTitle.text = "详情"
        }
        mAgentWeb = WebViewManager.instance.createAgentWeb(this, R.id.web_container, url!!)
    }

    override fun onDestroy() {
        // The web view is destroyed before super.onDestroy runs. If the screen closed early,
        // mAgentWeb is still null and this step is skipped.
        if (mAgentWeb != null) mAgentWeb!!.webLifeCycle?.onDestroy()
        super.onDestroy()
    }
}
