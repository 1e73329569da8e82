/*
 * Shows a paged news list with pull-to-refresh and load-more, plus an auto-playing image banner,
 * all driven by FindViewModel LiveData. Setup builds the adapter and gesture listeners, registers
 * the observers, then asks for the first page. The gestures call the view model, which sets
 * isRefreshing or isLoadingMore and then publishes newsData. The list observer reads those flags
 * to decide whether to replace or append rows, and the flag observers close the matching
 * indicator. Tapping a row opens FindDetailActivity with that item's id.
 */
package com.soldalio.tablelampandroid.ui.activity.setting

import androidx.recyclerview.widget.LinearLayoutManager
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.LocalImageInfo
import com.soldalio.tablelampandroid.databinding.ActivityFindBinding
import com.soldalio.tablelampandroid.ui.adapter.FindNewsAdapter
import com.soldalio.tablelampandroid.viewmodel.FindViewModel
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.stx.xhb.androidx.XBanner
import android.view.View
import android.widget.ImageView

class FindActivity:BaseActivity<ActivityFindBinding,FindViewModel>() {
    /**
     * Assigned in initRecyclerView, which runs before observeData so the newsData observer has an
     * adapter to fill.
     */
    private lateinit var newsAdapter: FindNewsAdapter

    override fun setViewModel(viewmodel: FindViewModel?) {
        binding.viewmodel=viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.bg_color, true)
        binding.titleBar.ivBack.setOnClickListener {
            finish()
        }
        initRecyclerView()
        observeData()
        // The first page goes through refreshData, so its result takes the replace path in the
        // list observer.
        loadData()
    }

    private fun initRecyclerView() {
        newsAdapter = FindNewsAdapter {
            FindDetailActivity.start(this, it.id.toString())
        }
        binding.findRec.layoutManager = LinearLayoutManager(this)
        binding.findRec.adapter = newsAdapter
        binding.autoFindRefresh.setOnRefreshListener {
            viewmodel?.refreshData()
        }
        binding.autoFindRefresh.setOnLoadMoreListener {
            viewmodel?.loadMoreData()
        }
    }

    private fun observeData() {
        viewmodel?.newsData?.observe(this) {
            // A null or empty page leaves the current rows untouched. A refresh replaces the rows,
            // a load-more appends to them, and any other emission (neither flag true) also
            // replaces.
            it?.list?.list?.let { list ->
                if (list.isNotEmpty()) {
                    if (viewmodel?.isRefreshing?.value == true) {
                        newsAdapter.setData(it.list?.list)
                    } else if (viewmodel?.isLoadingMore?.value == true) {
                        newsAdapter.addData(it.list?.list)
                    } else {
                        newsAdapter.setData(it.list?.list)
                    }
                }
            }
        }
        viewmodel?.bannerData?.observe(this) {
            val list = arrayListOf<LocalImageInfo>()
            it?.forEach { bean ->
                list.add(LocalImageInfo(bean.image))
            }

            // Posting waits for layout so width is the measured banner width. Height keeps a
            // 3550:1600 ratio; for example, a width of 1080 gives 1080*1600/3550 = 486.76, which
            // is truncated to 486.
            binding.itemBanner.post {
                val screenWidth = binding.itemBanner.width
                val imageWidth = 3550f // 原始比例宽度
                val imageHeight = 1600f // 原始比例高度
                val height = (screenWidth * imageHeight / imageWidth).toInt()

                val layoutParams = binding.itemBanner.layoutParams
                layoutParams.height = height
                binding.itemBanner.layoutParams = layoutParams
                binding.itemBanner.loadImage(object :
                    XBanner.XBannerAdapter {
                    override fun loadBanner(
                        banner: XBanner?,
                        model: Any?,
                        view: View?,
                        position: Int
                    ) {
                        // Models are the LocalImageInfo items built above, and each page view is
                        // cast to ImageView for Glide.
                        val loadImage = (model as LocalImageInfo)
                        GlideUntil.loadImage(this@FindActivity,loadImage.xBannerUrl,view as ImageView)
                    }

                })
                binding.itemBanner.setBannerData(
                    list
                )
                // Each banner emission sets the adapter and data again and restarts auto-play.
                binding.itemBanner.startAutoPlay()
            }

        }
        // Only a change to false stops the refresh indicator.
        viewmodel?.isRefreshing?.observe(this) { isRefreshing ->
            if (!isRefreshing) {
                binding.autoFindRefresh.finishRefresh()
            }
        }
        viewmodel?.isLoadingMore?.observe(this) { isLoadingMore ->
            if (!isLoadingMore) {
                binding.autoFindRefresh.finishLoadMore()
            }
        }
    }

    private fun loadData() {
        viewmodel?.refreshData()
    }
}
