/*
 * Runs the first-launch guide: page data from GuideModel feeds a GuidePagerAdapter on a
 * ViewPager2, and a row of plain View dots in indicatorLayout marks the current page. Page swipes
 * go into the model through setCurrentPage, and the activity observes the model's currentPage
 * LiveData to restyle the dots and to show the start button. Indicator dots must be built before
 * any update runs, because updates only restyle existing children. Leaving through skip or start
 * stores a false first-launch flag, opens a phone or tablet login screen, and closes the guide.
 */
package com.soldalio.tablelampandroid.ui.activity.login

import android.view.View
import android.widget.LinearLayout
import androidx.viewpager2.widget.ViewPager2
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.cache.SharedPreferencesConfig
import com.soldalio.tablelampandroid.databinding.ActivityGuideBinding
import com.soldalio.tablelampandroid.ui.adapter.GuidePagerAdapter
import com.soldalio.tablelampandroid.viewmodel.GuideModel

class GuideActivity : BaseActivity<ActivityGuideBinding, GuideModel>() {

    override fun setViewModel(viewmodel: GuideModel) {
        binding.viewmodel = viewmodel
    }

    /**
     * Setup order matters here: the adapter and the dots are built before the observers are
     * attached, and the observers work on whatever dots already exist.
     */
    override fun initViewAndData() {
        // 获取引导页数据
        val guidePages = viewmodel?.getGuidePages() ?: emptyList()

        // 设置 ViewPager2 适配器
        val adapter = GuidePagerAdapter(guidePages)
        val viewPager = binding.viewPager
        viewPager.adapter = adapter
        binding.viewPager.adapter = adapter

        // 设置指示器
        setupIndicator(binding.viewmodel?.getGuidePages()?.size ?: 0)

        // 监听页面切换
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                binding.viewmodel?.setCurrentPage(position)
            }
        })

        // 观察当前页码变化，更新指示器
        binding.viewmodel?.currentPage?.observe(this) { position ->
            updateIndicator(position)
        }

        // 观察当前页码变化，更新按钮显示
        binding.viewmodel?.currentPage?.observe(this) { currentPage ->
            updateIndicator(currentPage)
            // With 3 guide pages the start button is shown only when currentPage is 2. If the
            // model is null the fallback of 1 means that only page 0 counts as the last page.
            val totalPages = binding.viewmodel?.getGuidePages()?.size ?: 1
            val isLastPage = currentPage == totalPages - 1
            binding.btnStart.visibility = if (isLastPage) View.VISIBLE else View.GONE
        }

        // setupIndicator always draws dot 0 as selected, so this call brings the dots in line with
        // any page the model already holds.
        updateIndicator(binding.viewmodel?.currentPage?.value ?: 0)

        // 点击跳过按钮，进入登录页面
        binding.btnSkip.setOnClickListener {
            enterLogin()
        }

        // 点击开始使用按钮，进入登录页面
        binding.btnStart.setOnClickListener {
            enterLogin()
        }
    }

    /**
     * The first-launch flag is written before navigation. finish() removes the guide from the back
     * stack, so back from login does not return here.
     */
    private fun enterLogin() {
        RxSPTool.putBoolean(this, SharedPreferencesConfig.SP_ISFIRST, false)
        // Tablets, as judged by TabletUntil with the application context, get the pad login
        // layout, and all other devices get the phone layout.
        if (TabletUntil.isTablet(MyApplication.instance)) {
            startActivityClass(LoginPadActivity::class.java)
        } else {
            startActivityClass(LoginActivity::class.java)
        }
        finish()
    }

    /**
     * 设置指示器
     */
    private fun setupIndicator(count: Int) {
        // Clearing first means that a second call replaces the dots instead of adding to them.
        binding.indicatorLayout.removeAllViews()
        for (i in 0 until count) {
            val dot = View(this)
            val params: LinearLayout.LayoutParams
            // Dot 0 starts in the wide selected size because ViewPager2 opens on its first page.
            if (i == 0) {
                // 当前选中的
                params = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_selected_width),
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_selected_height)
                )
            } else {
                // 未选中的
                params = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_unselected_size),
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_unselected_size)
                )
            }
            params.setMarginStart(resources.getDimensionPixelSize(R.dimen.indicator_dot_margin))
            params.setMarginEnd(resources.getDimensionPixelSize(R.dimen.indicator_dot_margin))
            dot.setLayoutParams(params)
            dot.setBackgroundResource(if (i == 0) R.drawable.indicator_dot_selected else R.drawable.indicator_dot_unselected)
            binding.indicatorLayout.addView(dot)
        }
    }

    /**
     * 更新指示器状态
     */
    private fun updateIndicator(selectedPosition: Int) {
        // Each dot gets new layout params and a new background. A selectedPosition outside 0 until
        // childCount leaves every dot in the unselected style.
        val childCount = binding.indicatorLayout.childCount
        for (i in 0 until childCount) {
            val dot = binding.indicatorLayout.getChildAt(i)
            val params: LinearLayout.LayoutParams
            if (i == selectedPosition) {
                // 当前选中的
                params = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_selected_width),
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_selected_height)
                )
                params.setMarginStart(resources.getDimensionPixelSize(R.dimen.indicator_dot_margin))
                params.setMarginEnd(resources.getDimensionPixelSize(R.dimen.indicator_dot_margin))
                dot.setLayoutParams(params)
                dot.setBackgroundResource(R.drawable.indicator_dot_selected)
            } else {
                // 未选中的
                params = LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_unselected_size),
                    resources.getDimensionPixelSize(R.dimen.indicator_dot_unselected_size)
                )
                params.setMarginStart(resources.getDimensionPixelSize(R.dimen.indicator_dot_margin))
                params.setMarginEnd(resources.getDimensionPixelSize(R.dimen.indicator_dot_margin))
                dot.setLayoutParams(params)
                dot.setBackgroundResource(R.drawable.indicator_dot_unselected)
            }
        }
    }

    /**
     * Tells BaseActivity to show this screen full screen.
     */
    override fun isNeedFullScreen(): Boolean {
        return true
    }
}
