/*
 * Shows one day's cloud recordings for a device: recordings feed a list adapter and a VLC player,
 * and locally stored screenshots and screen recordings fill tabbed fragments that the adapter
 * builds. initData reads the date and device extras and asks the view model to load recordings.
 * Each allRecordsList emission updates the adapter, caches the list, re-queries the capture
 * database and plays the first video. reloadAndRefreshData chains three database queries and then
 * pushes every cached list into the fragments. The fragments exist only after the adapter calls
 * onTabSetupComplete. currentTab, shared by both listeners and the height helpers, picks which
 * cached size sets the pager height.
 */
package com.soldalio.cloudspace.ui.activity

import android.content.Intent
import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudrecordActivityListBinding
import com.soldalio.cloudspace.model.DeviceInfo
import com.soldalio.cloudspace.model.VideoListResponse
import com.soldalio.cloudspace.ui.adapter.CloudRecordListAdapter
import com.soldalio.cloudspace.ui.fragment.CloudRecordListFragment
import com.soldalio.cloudspace.ui.fragment.ViewPagerHeightAdjuster
import com.soldalio.cloudspace.util.FilePreviewManager
import com.soldalio.cloudspace.util.ShotScreenRecordUtils
import com.soldalio.cloudspace.viewmodel.CloudRecordViewModel
import com.soldalio.tablelampandroid.recorder.ScreenRecordHelper
import org.json.JSONObject

/**
 * 云录播列表界面
 */
class CloudRecordListActivity : BaseActivity<CloudrecordActivityListBinding, CloudRecordViewModel>(),
    CloudRecordListAdapter.OnDataLoadedListener, ViewPagerHeightAdjuster {

    /**
     * Tab indexes are used directly as TabLayout and ViewPager positions, so the screenshot tab is
     * position 1 and the record tab is position 2.
     */
    companion object {
        private const val TAG = "CloudRecordListActivity"

        // Tab类型常量
        private const val TAB_ALL = 0
        private const val TAB_RECORD = 2
        private const val TAB_SCREENSHOT = 1
    }


    /**
     * Created in initViews; the LiveData observer and both height-adjustment paths use it, so none
     * of them may run before initViews.
     */
    lateinit var adapter: CloudRecordListAdapter

    // 当前是哪一个Tab
    var currentTab = TAB_ALL

    // Fragment列表，用于更新数据
    private var fragments: List<CloudRecordListFragment> = emptyList()

    // 缓存的数据，用于Fragment即使出现时直接使用
    private var cachedVideoList: List<VideoListResponse.VideoInfo> = emptyList()
    /**
     * Screenshot rows from the capture database, converted by toJSONObject; each
     * reloadAndRefreshData pass replaces the whole list rather than appending to it.
     */
    private var cachedScreenshotList: List<JSONObject> = emptyList()

    /**
     * Screen-recording rows, filled by the third chained query in reloadAndRefreshData.
     */
    private var cachedScreenRecordList: List<JSONObject> = emptyList()

    /**
     * Combined capture rows from the first query; their count sets the pager height while TAB_ALL
     * is selected.
     */
    private var cachedAllScreenCaptureList: List<JSONObject> = emptyList()

    // 当前播放的视频信息
    private var currentVideoInfo: VideoListResponse.VideoInfo? = null

    // 传递过来的数据
    private var deviceId: String = ""
    /**
     * Set once in initData from the intent's year, month and day, and handed to the view model as
     * the current record date.
     */
    private var recordDate: String = ""

    // 标记是否正在调整ViewPager高度，避免重复调用
    private var isAdjustingHeight = false

    // 标记是否正在刷新数据，避免重复初始化Fragment
    private var isRefreshing = false


    /**
     * Binds the view model into the layout's data-binding variable.
     */
    override fun setViewModel(viewmodel: CloudRecordViewModel) {
        binding.viewModel = viewmodel
    }

    /**
     * 初始化视图和数据
     * 该函数在activity创建完成后被调用，用于初始化界面和处理数据
     */
    override fun initViewAndData() {
        LogUtil.d(TAG, "初始化云录播列表界面")

        setStatusBarColor(R.color.cloudrecord_year_calendar_bg_dark, true, true, false)

        // 初始化视图、播放器和数据
        initViews()
        // Order matters: initViews creates the adapter and the recording observer, and the player
        // is configured before initData requests the data whose arrival calls playVideo.
        initVLCPlayer()
        initData()
    }


    /**
     * 初始化视图：标题栏、列表Adapter（含Footer Tab页和ViewPager）、录播列表观察和播放器区域高度
     */
    private fun initViews() {
        // 设置标题栏
        binding.titleBar.cloudspaceBarTitle.setText(getString(R.string.cloudrecord_list_title))
        binding.titleBar.cloudspaceBarLeft.setOnClickListener {
            finish()
        }
        binding.titleBar.cloudspaceBarRight.setVisibility(View.GONE)

        // 创建Adapter
        adapter = CloudRecordListAdapter(
            onVideoClick = { videoInfo -> playVideo(videoInfo) },
            fragmentManager = supportFragmentManager,
            onDeleteVideo = { videoInfo -> deleteVideo(videoInfo) }
        )

        // 设置Footer Tab页监听器
        adapter.setFooterTabListener(object : CloudRecordListAdapter.FooterTabListener {
            // The adapter calls this once its footer TabLayout, ViewPager and fragments exist; it
            // is the only point where the activity receives the fragment list.
            override fun onTabSetupComplete(
                tabLayout: TabLayout,
                viewPager: ViewPager,
                fragments: List<CloudRecordListFragment>
            ) {
                setupFooterTabAndViewPager(tabLayout, viewPager, fragments)
            }

            // Only logged; pager height changes reach the activity through adjustViewPagerHeight
            // instead.
            override fun onDataSizeChanged(tabType: Int, dataSize: Int) {
                LogUtil.d(TAG, "数据大小变化通知: Tab=$tabType, Size=$dataSize")
            }
        })

        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = adapter

        // 观察视频列表数据
        viewmodel?.allRecordsList?.observe(this) { videoList ->
            LogUtil.d(TAG, "录播列表数据更新: ${videoList.size}个视频")

            // 更新适配器
            adapter.setData(videoList, this)

            // 显示/隐藏空视图
            binding.emptyView.visibility = if (videoList.isEmpty()) View.VISIBLE else View.GONE

            // 缓存视频列表数据
            this.cachedVideoList = videoList

            // 主动调用查询刷新数据和更新UI
            reloadAndRefreshData()
            // 如果有数据，自动播放第一个视频
            if (videoList.isNotEmpty()) {
                // Every emission, not just the first, restarts playback from the first recording
                // of the new list, after reloadAndRefreshData has started re-querying the capture
                // tabs.
                playVideo(videoList[0])
            }
        }

        // 播放器区域按16:9设置高度
        binding.playerLayout.post {
            // Posted so the width is read after layout. Height is width times 9/16, truncated by
            // toInt, so a 1080 px wide layout gets 607 px (1080 × 0.5625 = 607.5).
            val videoScale = 9f / 16f  // 16:9
            val width = binding.playerLayout.width
            val makeWidth = (width * videoScale).toInt()
            val layoutParams = binding.playerLayout.layoutParams
            layoutParams.height = makeWidth
            binding.playerLayout.layoutParams = layoutParams
        }
    }

    private fun deleteVideo(videoInfo: VideoListResponse.VideoInfo) {
        // Deletion is handed entirely to the view model; nothing here removes the item from the
        // adapter directly.
        viewmodel?.deleteVideo(videoInfo)

    }

    /**
     * 设置Footer Tab页和ViewPager
     */
    private fun setupFooterTabAndViewPager(
        tabLayout: TabLayout,
        viewPager: ViewPager,
        fragments: List<CloudRecordListFragment>
    ) {
        // 保存Fragment列表，后续用于更新数据
        this.fragments = fragments

        // 为所有Fragment设置监听器
        fragments.forEach { fragment ->
            fragment.setOnVideoClickListener { videoInfo -> playVideo(videoInfo) }
            // Screenshot clicks pass the raw JSONObject row to openScreenshotPreview, which reads
            // the keys that toJSONObject writes.
            fragment.setOnScreenshotClickListener { screenshotInfo ->
                openScreenshotPreview(screenshotInfo)
            }
        }


        // 添加Tab选择监听
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The tab position is stored as currentTab without mapping, so it depends on the
            // positions equalling the TAB_ constants.
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    currentTab = it.position
                    LogUtil.d(TAG, "切换到Tab: $currentTab")
                    // 根据当前Tab调整ViewPager高度
                    adjustViewPagerHeightForCurrentTab(currentTab)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {}
            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })


        // 添加ViewPager页面变化监听
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Swipes update currentTab here, separately from the tab listener above, and resize
            // the pager for the new page.
            override fun onPageSelected(position: Int) {
                currentTab = position
                adjustViewPagerHeightForCurrentTab(position)
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })

        // 初始化Fragment数据
        updateFragmentData()

        LogUtil.d(TAG, "Footer Tab和ViewPager设置完成，Fragment数据已更新")
    }

    /**
     * 更新Fragment数据，包括视频列表、截屏列表、录屏列表和合并列表
     */
    private fun updateFragmentData() {
        LogUtil.d(
            TAG,
            "更新Fragment数据 fragments.isNotEmpty：${!fragments.isEmpty()} isRefreshing:$isRefreshing- 视频:${cachedVideoList.size}, 截屏:${cachedScreenshotList.size}, 录屏:${cachedScreenRecordList.size}, 合并:${cachedAllScreenCaptureList.size} currentTab:$currentTab"
        )

        // Does nothing until the adapter has delivered fragments; the caches keep the latest lists
        // so the call from setupFooterTabAndViewPager can fill them later. isRefreshing only
        // blocks a call that re-enters while the loop below is still running.
        if (fragments.isNotEmpty() && !isRefreshing) {
            // 设置刷新标记，避免重复调用
            isRefreshing = true
            // The finally block resets the flag even if a fragment setter throws, so later
            // refreshes are not blocked for good.
            try {
                LogUtil.d(
                    TAG,
                    "updateFragmentData　　isRefreshing:$isRefreshing　　"
                )
                // 更新每个Fragment的数据
                fragments.forEachIndexed { index, fragment ->
                    LogUtil.d(TAG, "更新Fragment($index)数据")
                    // Every fragment receives all four lists, whichever tab it represents.
                    fragment.setVideoList(cachedVideoList)
                    fragment.setScreenshotList(cachedScreenshotList)
                    fragment.setScreenRecordList(cachedScreenRecordList)
                    fragment.setAllScreenCaptureList(cachedAllScreenCaptureList)

                }
                // 数据更新完成后，根据当前Tab调整ViewPager高度
                adjustViewPagerHeightForCurrentTab(currentTab)
            } finally {
                // 重置刷新标记
                isRefreshing = false
            }
        } else {
            LogUtil.d(TAG, "Fragment列表为空或正在刷新中，数据已缓存等待Fragment初始化")
        }
    }

    /**
     * 根据当前Tab调整ViewPager高度
     */
    private fun adjustViewPagerHeightForCurrentTab(tabPosition: Int) {
        // 避免重复调用，如果正在调整高度，则跳过
        if (isAdjustingHeight) {
            // This path reads isAdjustingHeight but never sets it; only adjustViewPagerHeight
            // raises the flag.
            LogUtil.d(TAG, "正在调整高度中，跳过本次调用")
            return
        }

        // Maps the tab index to the size of its cached list: for example, tab 1 with 4 screenshots
        // passes 4. Any index outside 0 to 2 passes 0.
        val dataSize = when (tabPosition) {
            TAB_ALL -> cachedAllScreenCaptureList.size
            TAB_SCREENSHOT -> cachedScreenshotList.size
            TAB_RECORD -> cachedScreenRecordList.size
            else -> 0
        }
        adapter.adjustViewPagerHeight(dataSize)
    }

    /**
     * Fragments call this through ViewPagerHeightAdjuster. Reports for any tab other than
     * currentTab are ignored, so only the visible page sets the height.
     */
    override fun adjustViewPagerHeight(tabType: Int, dataSize: Int) {
        // 避免重复调用，如果正在调整高度，则跳过
        if (isAdjustingHeight) {
            LogUtil.d(TAG, "正在调整高度中，跳过Fragment通知")
            return
        }

        // 如果通知的是当前选中的Tab，调整高度
        if (currentTab == tabType) {
            LogUtil.d(TAG, "Fragment通知调整ViewPager高度 - Tab:$tabType, 数据量:$dataSize")
            // The flag stays set while the adapter resizes, so a nested call into either adjust
            // method returns early during that time; finally clears it even on an exception.
            isAdjustingHeight = true
            try {
                adapter.adjustViewPagerHeight(dataSize)
            } finally {
                isAdjustingHeight = false
            }
        }
    }


    /**
     * 初始化视频播放器
     */
    private fun initVLCPlayer() {
        // 播放器初始化
        val vlcPlayerView = binding.vlcPlayerView

        // 设置播放器功能（全部开启）
        vlcPlayerView.setEnableFullscreen(true)  // 是否启用全屏
        vlcPlayerView.setEnableSnapshot(true)    // 是否启用快照
        vlcPlayerView.setEnableRecord(true)      // 是否启用录屏
        vlcPlayerView.setEnableMiniPlayer(true)  // 是否启用画中画
        vlcPlayerView.setEnableMiniPlayerInNormalMode(true)  // 是否启用普通模式的画中画

        // 设置播放器回调
        vlcPlayerView.setPlayerCallback(object : VLCPlayerView.VLCPlayerViewCallback {
            override fun onFullscreenChanged(isFullscreen: Boolean) {
                LogUtil.d(TAG, "全屏状态变化: $isFullscreen")
            }

            // The snapshot is saved through ShotScreenRecordUtils with the intent's deviceId, and
            // the capture lists are re-queried only from the save callback, after the save has
            // finished.
            override fun onSnapshotTaken(filePath: String) {
                LogUtil.d(TAG, "截屏成功: $filePath")
                // 保存截屏后刷新数据
                ShotScreenRecordUtils.saveScreen(this@CloudRecordListActivity, filePath, true, deviceId) {
                    reloadAndRefreshData()
                }
            }

            override fun onRecordingStarted(filePath: String) {
                LogUtil.d(TAG, "录屏开始: $filePath")
                showToast("录屏已开始")
            }

            // As with snapshots, the capture tabs refresh only from the save callback.
            override fun recordEnd(filePath: String) {
                LogUtil.d(TAG, "录屏结束")
                // 保存录屏后刷新数据
                ShotScreenRecordUtils.saveRecord(this@CloudRecordListActivity, filePath, true, deviceId) {
                    reloadAndRefreshData()
                }
            }

            override fun onError() {
                LogUtil.e(TAG, "播放器出错")
            }

            override fun onPlaybackEnded() {
                LogUtil.d(TAG, "播放结束")
            }
        })
    }


    /**
     * Missing int extras default to 0, and a missing device id becomes an empty string.
     */
    private fun initData() {
        //处理日历界面传入的数据
        val year = intent.getIntExtra("cloudrecord_list_year", 0)
        val month = intent.getIntExtra("cloudrecord_list_month", 0)
        val day = intent.getIntExtra("cloudrecord_list_day", 0)
        deviceId = intent.getStringExtra("cloudrecord_list_device_id") ?: ""
        // 更好的方式：直接获取序列化对象
        val deviceInfoStr =
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                // API 33 and later use the typed getParcelableExtra; older versions fall back to
                // the deprecated untyped call.
                intent.getParcelableExtra(
                    "cloudrecord_device_info",
                    DeviceInfo::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                intent.getParcelableExtra<DeviceInfo>(
                    "cloudrecord_device_info"
                )
            }
        // The selected device is set only when the extra is present; reloadAndRefreshData prefers
        // its macAddress when building the database device id.
        if (deviceInfoStr != null) {
            LogUtil.d(TAG, "加载录播列表数据: $recordDate, deviceId: $deviceId===deviceInfoStr:$deviceInfoStr")
            // 设置选中的设备
            viewmodel?.setSelectedDevice(deviceInfoStr)
        }

        // Each field is zero-padded, so month 3 and day 9 become 03 and 09, and the year is padded
        // to four digits.
        recordDate = String.format("%04d-%02d-%02d", year, month, day)

        // 加载录播数据
        viewmodel?.loadVideoList(this, year, month, day, deviceId)

        // 设置当前日期供ViewModel使用（用于获取不同状态的数据列表）
        viewmodel?.setCurrentRecordDate(recordDate)

        // This userId is only logged; reloadAndRefreshData fetches its own copy.
        val userId = PubShareUtil.getUserId(this)
        LogUtil.d(TAG, "加载屏幕捕获数据: userId=$userId, deviceId=$deviceId, recordDate=$recordDate")

        // If the fragments do not exist yet, updateFragmentData only keeps the caches, and
        // setupFooterTabAndViewPager applies them later.
        reloadAndRefreshData()

    }


    /**
     * 播放指定视频
     */
    private fun playVideo(videoInfo: VideoListResponse.VideoInfo) {
        LogUtil.d(TAG, "播放视频: ${videoInfo.title}, URL: ${videoInfo.ch0?.source_url}, ${videoInfo.ch1?.source_url}")
        // Stored before the URL check, so it records the clicked item even when nothing plays.
        currentVideoInfo = videoInfo
        // 设置视频URL并自动播放
        try {
            // Nothing plays unless ch0 has a non-empty URL. When ch1 has one it becomes the
            // mini-player source; otherwise an empty string is passed.
            if (!videoInfo.ch0?.source_url.isNullOrEmpty()) {
                //设置视频地址
                binding.vlcPlayerView.setVideoUrl(videoInfo.ch0?.source_url)
                //设置画中画的地址，如果没有则传""
                if (!videoInfo.ch1?.source_url.isNullOrEmpty()) {
                    binding.vlcPlayerView.setMiniVideoUrl(videoInfo.ch1?.source_url)
                } else {
                    //设置画中画的地址，如果没有则传""
                    binding.vlcPlayerView.setMiniVideoUrl("")
                }
                binding.vlcPlayerView.play()
            }

        } catch (e: Exception) {
            // Any exception from the player calls is logged and shown as a toast instead of
            // propagating.
            LogUtil.e(TAG, "设置视频URL失败: ${e.message}")
            showToast("视频加载失败")
        }
    }

    /**
     * 数据加载完成回调
     * 在适配器设置数据时调用，但截屏数据可能还未加载完成
     */
    override fun onDataLoaded(firstVideo: VideoListResponse.VideoInfo) {
        // Only logs; the allRecordsList observer starts playback of the first video, not this
        // callback.
        LogUtil.d(TAG, "数据加载完成")
    }

    /**
     * Only calls super; the player view gets no configuration notification from here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e("", "接受录屏结果 ======")
        when (requestCode) {
            // Only the screen-record permission request code is forwarded to the player; other
            // results are ignored here.
            ScreenRecordHelper.REQUEST_CODE -> {
                // 处理录屏权限请求结果
                binding.vlcPlayerView.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    /**
     * 返回键处理，优先让播放器处理
     */
    override fun onBackPressed() {
        // 先让播放器处理返回键
        if (binding.vlcPlayerView.onBackPressed()) {
            // When the player returns true it has consumed the back press, and the activity stays
            // open.
            return
        }
        super.onBackPressed()
    }


    override fun onPause() {
        super.onPause()
        // 暂停播放器
        binding.vlcPlayerView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.vlcPlayerView.onResume()
        LogUtil.d("", "CloudRecordListActivity---onResume...")

        // Every resume re-queries the capture database and refreshes the tabs.
        reloadAndRefreshData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // 释放播放器资源
        binding.vlcPlayerView.release()
    }

    /**
     * 显示Toast消息
     */
    private fun showToast(message: String) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }
    
    /**
     * 打开媒体预览
     * @param screenshotRecord 媒体信息（包含type和filePath）
     */
    private fun openScreenshotPreview(screenshotRecord: JSONObject) {
        // Any exception while reading the row or opening the preview is caught, logged and shown
        // as a toast.
        try {
            val filePath = screenshotRecord.optString("filePath", "")
            val title = screenshotRecord.optString("title", "")
            val content = screenshotRecord.optString("content", "")
            // type defaults to 1 when absent; for rows built by toJSONObject it is the stored
            // mediaType. toJSONObject never writes content or thumbnailUrl, so those rows yield
            // empty strings for both.
            val type = screenshotRecord.optInt("type", 1)
            val thumbnailUrl = screenshotRecord.optString("thumbnailUrl", "")
            val modifyDate = screenshotRecord.optString("modifyDate", "")

            LogUtil.d(TAG, "打开媒体预览: $filePath, 类型: $type  select-deviceId:${viewmodel?.selectedDevice?.value}====deviceId:$deviceId")
            
            if (filePath.isNotEmpty()) {
                // Row fields are copied into a FileInfoEntry, with filePath used as its url and
                // modifyDate as its createTime, and FilePreviewManager then opens it.
                val userMediaInfo = FileInfoEntry()
                userMediaInfo.title = title
                userMediaInfo.content = content
                userMediaInfo.type = type
                userMediaInfo.thumbnailUrl = thumbnailUrl
                userMediaInfo.url = filePath
                userMediaInfo.createTime = modifyDate
                FilePreviewManager.previewFile(
                    this,
                    userMediaInfo
                )
            } else {
                showToast("文件路径为空")
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "媒体预览异常: ${e.message}")
            showToast("打开预览失败")
        }
    }
    
    /**
     * The three queries are nested in each other's callbacks: screenshots are queried only after
     * the combined list is cached, and records only after screenshots. updateFragmentData runs
     * once, after the last query.
     */
    private fun reloadAndRefreshData() {
        val userId = PubShareUtil.getUserId(this)
        // The device key prefers the selected device's macAddress and falls back to
        // PubShareUtil.getDeviceId(). The suffix is added in both cases, so a base id X becomes
        // X_cloundspace. This local deviceId shadows the field, which keeps the intent value.
        val baseDeviceId = viewmodel?.selectedDevice?.value?.macAddress?:PubShareUtil.getDeviceId()
        var deviceId = baseDeviceId + "_cloundspace"
        LogUtil.d(TAG, "reloadAndRefreshData＝＝＝＝＝＝deviceId:${deviceId}===userId:${userId}")
        // 依次查询全部、截屏、录屏数据，最后更新Fragment
        com.soldalio.baselibrary.db.ScreenCaptureDbHelper.getInstance(this).queryAllScreenCaptures(userId, deviceId ) { dataList ->
            val listArray = mutableListOf<JSONObject>() // 用于存储转换后的数据
            dataList.forEach { media ->
                val item = toJSONObject(media)
                listArray.add(item)
            }
            // Each assignment replaces the cache with a new list, so rows removed from the
            // database drop out on the next pass.
            cachedAllScreenCaptureList = listArray
            LogUtil.d(TAG, "cachedAllScreenCaptureList====${cachedAllScreenCaptureList.size}")
            // 查询
            com.soldalio.baselibrary.db.ScreenCaptureDbHelper.getInstance(this).queryScreenshots(userId, deviceId ) { dataList ->
                val listArray = mutableListOf<JSONObject>() // 用于存储转换后的数据
                dataList.forEach { media ->
                    val item = toJSONObject(media)
                    listArray.add(item)
                }
                cachedScreenshotList =  listArray
                LogUtil.d(TAG, "cachedScreenshotList====${cachedScreenshotList.size}")
                com.soldalio.baselibrary.db.ScreenCaptureDbHelper.getInstance(this).queryScreenRecords(userId, deviceId ) { dataList ->
                    val listArray = mutableListOf<JSONObject>() // 用于存储转换后的数据
                    dataList.forEach { media ->
                        val item = toJSONObject(media)
                        listArray.add(item)
                    }
                    cachedScreenRecordList =listArray
                    LogUtil.d(TAG, "cachedScreenRecordList====${cachedScreenRecordList.size}")
                    // 更新Fragment数据
                    updateFragmentData()
                }
            }
        }


    }
    /**
     * Builds the row shape that the fragments and openScreenshotPreview read. createTime and
     * modifyDate both hold the entry's modifyDate, and mediaType is stored under the type key.
     */
    private fun toJSONObject(mediaInfo: UserMediaInfo):JSONObject  {
        val json = JSONObject()
        LogUtil.d(TAG, "toJSONObject====$mediaInfo")

        json.put("filePath", mediaInfo.filePath)
        json.put("title", mediaInfo.title)

        json.put("type", mediaInfo.mediaType)
        json.put("createTime", mediaInfo.modifyDate)
        json.put("modifyDate", mediaInfo.modifyDate)
        json.put("reMarks", mediaInfo.reMarks)
        return json
    }
}
