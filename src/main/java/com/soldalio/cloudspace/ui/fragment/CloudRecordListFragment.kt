/*
 * Shows one tab of a cloud space list. A fragment created with a tab type reads that type back
 * from its arguments in onCreate. Once its view exists, it builds two adapters, picks one for the
 * RecyclerView by tab type and fills it from the list that tab owns. The parent can push data
 * through the four list setters at any time; each setter stores the list and re-renders the
 * current tab only once the matching adapter exists, so data sent before the view is created is
 * kept and shown by initViews. Rendering is guarded by an isUpdating flag and swaps an empty view
 * against the list. It then reports the item count to the hosting activity, when that activity
 * implements ViewPagerHeightAdjuster, so the activity can resize its pager.
 */
package com.soldalio.cloudspace.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudrecordFragmentListBinding
import com.soldalio.cloudspace.model.VideoListResponse
import com.soldalio.cloudspace.ui.adapter.ScreenshotListAdapter
import com.soldalio.cloudspace.ui.adapter.SimpleCloudRecordListAdapter
import org.json.JSONObject

/**
 * 云录制列表Fragment
 *
 * 功能说明：
 * 1. 支持多Tab显示（全部、截图、录屏）
 * 2. 每个Tab独立管理列表显示
 * 3. 支持动态数据刷新
 */
class CloudRecordListFragment : Fragment() {

    // Fragment参数常量
    companion object {
        private const val ARG_TAB_TYPE = "tab_type"
        private const val TAG = "CloudRecordListFragment"

        // Tab类型常量
        const val TAB_ALL = 0
        const val TAB_SCREENSHOT = 1
        const val TAB_RECORD = 2

        /**
         * 创建Fragment实例
         * @param tabType Tab类型（TAB_ALL, TAB_SCREENSHOT, TAB_RECORD）
         */
        fun newInstance(tabType: Int): CloudRecordListFragment {
            // The tab type travels in the arguments Bundle rather than a constructor, because the
            // framework recreates fragments with the no-argument constructor and restores their
            // arguments; onCreate reads it back.
            val fragment = CloudRecordListFragment()
            val args = Bundle()
            args.putInt(ARG_TAB_TYPE, tabType)
            fragment.arguments = args
            return fragment
        }
    }

    // ViewBinding
    private var _binding: CloudrecordFragmentListBinding? = null
    /**
     * Non-null view of _binding; it is valid only from onCreateView until onDestroyView, and
     * reading it outside that window throws a NullPointerException.
     */
    private val binding get() = _binding!!

    // Tab类型
    private var tabType: Int = TAB_ALL

    // 数据列表
    private var videoList: List<VideoListResponse.VideoInfo> = emptyList()
    /**
     * Each tab renders exactly one of these lists: TAB_SCREENSHOT uses screenshotList, TAB_RECORD
     * uses screenRecordList, TAB_ALL uses allScreenCaptureList, and any other tab type uses
     * videoList. All keep their last value across view destruction, so a recreated view shows them
     * again.
     */
    private var screenshotList: List<JSONObject> = emptyList() // 使用JSONObject
    private var screenRecordList: List<JSONObject> = emptyList() // 录屏列表，使用JSONObject
    private var allScreenCaptureList: List<JSONObject> = emptyList() // 合并截屏捕获列表（包含截图）

    // 适配器
    private lateinit var adapter: SimpleCloudRecordListAdapter // 视频适配器
    /**
     * Both adapters are created in initViews, and the setters test isInitialized to tell whether
     * the view has been set up yet; they stay initialized after onDestroyView.
     */
    private lateinit var screenshotAdapter: ScreenshotListAdapter // 截图适配器

    // 点击事件回调
    private var onVideoClickListener: ((VideoListResponse.VideoInfo) -> Unit)? = null
    /**
     * The adapter lambdas read these listeners at click time, so a listener set after initViews
     * still takes effect; while a listener is null, clicks are ignored.
     */
    private var onScreenshotClickListener: ((JSONObject) -> Unit)? = null

    // 防止重复更新的标志
    private var isUpdating = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // Missing arguments or a missing key fall back to TAB_ALL.
            tabType = it.getInt(ARG_TAB_TYPE, TAB_ALL)
        }
        LogUtil.d(TAG, "创建Fragment, tabType: $tabType")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = CloudrecordFragmentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil.d(TAG, "Fragment($tabType) onViewCreated")
        // 视图创建完成后，直接初始化视图（参数已在onCreate中读取）
        initViews()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        LogUtil.d(TAG, "Fragment($tabType) initViews开始")

        // 检查binding是否有效
        if (_binding == null) {
            // initViews is called only from onViewCreated, after onCreateView has set _binding, so
            // this guard only logs and stops.
            LogUtil.e(TAG, "Fragment($tabType) binding为空，无法初始化视图")
            return
        }

        // 创建视频适配器
        adapter = SimpleCloudRecordListAdapter { videoInfo ->
            // 视频项点击事件
            onVideoClickListener?.invoke(videoInfo)
        }

        // 创建截图适配器
        screenshotAdapter = ScreenshotListAdapter { record ->
            // 截图项点击事件
            onScreenshotClickListener?.invoke(record)
        }

        // 设置RecyclerView
        binding.recyclerView.apply {
            // The layout manager must be set before items can be laid out; setAdapterByTabType
            // then runs with the RecyclerView as receiver but reaches it through binding itself.
            layoutManager = LinearLayoutManager(requireContext())
            isNestedScrollingEnabled = true // 支持嵌套滚动
            // 根据Tab类型设置不同的适配器
            setAdapterByTabType()
        }

        // 根据Tab类型显示不同的内容
        updateTabContent()

        LogUtil.d(TAG, "Fragment($tabType) initViews完成 - 录屏数据:${screenRecordList.size}个")
    }

    /**
     * 根据Tab类型设置RecyclerView适配器
     */
    private fun setAdapterByTabType() {
        LogUtil.d(
            TAG, "Fragment($tabType) setAdapterByTabType开始"
        )

        // 检查binding和适配器是否有效
        if (_binding == null || !::screenshotAdapter.isInitialized) {
            LogUtil.e(TAG, "Fragment($tabType) binding或适配器未初始化")
            return
        }

        // All three declared tab types share the screenshot adapter because their lists all hold
        // JSONObject items; only a tab type outside 0..2 gets the video adapter. Example:
        // newInstance(2) uses screenshotAdapter, while newInstance(5) uses adapter.
        when (tabType) {
            TAB_ALL, TAB_SCREENSHOT, TAB_RECORD -> {
                binding.recyclerView.adapter = screenshotAdapter
            }

            else -> {
                // 视频列表
                if (::adapter.isInitialized) {
                    binding.recyclerView.adapter = adapter
                } else {
                    LogUtil.e(TAG, "Fragment($tabType) 视频适配器未初始化")
                }
            }
        }
    }

    /**
     * 更新Tab内容显示
     */
    private fun updateTabContent() {
        // Renders the current tab from stored data. It runs from initViews and from the list
        // setters; a nested call made while a render is in progress returns at once instead of
        // re-entering.
        LogUtil.d(TAG, "updateTabContent isUpdating:$isUpdating")
        // 防止重复更新
        if (isUpdating) {
            LogUtil.d(TAG, "Fragment($tabType) 正在更新中，跳过本次调用")
            return
        }

        // The flag is set before the try so the finally always clears it, even when rendering
        // throws, for example when binding is read after onDestroyView; the catch logs the
        // exception, and the next setter call can render again.
        isUpdating = true
        try {
            val currentAdapter = binding.recyclerView.adapter
            val adapterName = currentAdapter?.javaClass?.simpleName
            LogUtil.d(TAG, "Fragment($tabType) updateTabContent开始 - 当前适配器: $adapterName")

            // Each branch hands its list to the adapter with a null second argument and gives
            // emptyView and recyclerView opposite visibilities: an empty list shows only the empty
            // view, and any item shows only the list.
            when (tabType) {
                TAB_ALL -> {
                    // 全部Tab：显示合并的屏幕捕获列表
                    if (::screenshotAdapter.isInitialized) {
                        screenshotAdapter.setData(allScreenCaptureList, null)
                    }
                    // The empty text differs per tab: the shot-empty string for TAB_ALL,
                    // screenshot-empty for TAB_SCREENSHOT and record-empty for TAB_RECORD.
                    binding.cloudrecordNoDataTxt.text =
                        resources.getString(R.string.cloudspace_record_shot_empty)
                    binding.emptyView.visibility = if (allScreenCaptureList.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    binding.recyclerView.visibility = if (allScreenCaptureList.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                TAB_SCREENSHOT -> {
                    // 截屏Tab：只显示截图
                    binding.cloudrecordNoDataTxt.text =
                        resources.getString(R.string.cloudspace_screenshot_empty)
                    if (::screenshotAdapter.isInitialized) {
                        screenshotAdapter.setData(screenshotList, null)
                    }
                    binding.emptyView.visibility = if (screenshotList.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    binding.recyclerView.visibility = if (screenshotList.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                TAB_RECORD -> {
                    // 录屏Tab：只显示录屏
                    LogUtil.d(TAG, "Fragment($tabType) 录屏Tab 列表大小: ${screenRecordList.size}")
                    binding.cloudrecordNoDataTxt.text =
                        resources.getString(R.string.cloudspace_record_empty)
                    if (::screenshotAdapter.isInitialized) {
                        screenshotAdapter.setData(screenRecordList, null)
                    }
                    binding.emptyView.visibility = if (screenRecordList.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    binding.recyclerView.visibility = if (screenRecordList.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }

                else -> {
                    // 其他Tab类型作为视频Tab处理
                    val filteredList = videoList
                    // The video branch passes videoList through unchanged and never sets
                    // cloudrecordNoDataTxt, so that text keeps whatever value it already had.
                    LogUtil.d(TAG, "Fragment($tabType) Tab $tabType 过滤后的列表大小: ${filteredList.size}")
                    if (::adapter.isInitialized) {
                        adapter.setData(filteredList, null)
                    }
                    // 显示/隐藏空状态
                    binding.emptyView.visibility = if (filteredList.isEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                    binding.recyclerView.visibility = if (filteredList.isNotEmpty()) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                }
            }

            // 通知父Activity调整ViewPager高度
            notifyParentToAdjustHeight()
        } catch (e: Exception) {
            LogUtil.e(TAG, "Fragment($tabType) updateTabContent异常: ${e.message}")
        } finally {
            // 始终重置更新标志
            isUpdating = false
        }
    }

    /**
     * 设置视频列表数据
     * @param list 视频列表
     */
    fun setVideoList(list: List<VideoListResponse.VideoInfo>) {
        videoList = list
        // 只有在适配器已初始化且不在更新中时才更新UI
        if (::adapter.isInitialized && !isUpdating) {
            // Any setter re-renders only the current tab, so setting a list this tab does not
            // display still refreshes it with its own list and re-reports the height. Before
            // initViews, the list is just stored.
            updateTabContent()
        }
    }

    /**
     * 设置截屏列表数据
     * @param list 截屏列表
     */
    fun setScreenshotList(list: List<JSONObject>) {
        LogUtil.d(TAG, "Fragment($tabType) 设置截图数据: ${list.size}个")
        screenshotList = list
        // 只有在适配器已初始化且不在更新中时才更新UI
        if (::screenshotAdapter.isInitialized && !isUpdating) {
            // Gated on screenshotAdapter, which initViews creates in the same pass as the video
            // adapter.
            updateTabContent()
        }
    }

    /**
     * 设置录屏列表数据
     * @param list 录屏列表
     */
    fun setScreenRecordList(list: List<JSONObject>) {
        LogUtil.d(
            TAG,
            "Fragment($tabType) 设置录屏数据: ${list.size}个  isUpdating:$isUpdating  -- isInitialized:${::screenshotAdapter.isInitialized}"
        )
        screenRecordList = list
        // 只有在适配器已初始化且不在更新中时才更新UI
        if (::screenshotAdapter.isInitialized && !isUpdating) {
            // The else branch also runs while a render is in progress, for example one triggered
            // from inside the height callback; in either case the list is stored and appears at
            // the next updateTabContent.
            updateTabContent()
        } else {
            LogUtil.d(
                TAG,
                "Fragment($tabType) screenshotAdapter 未初始化，数据已保存等待初始化完成"
            )
        }
    }

    /**
     * 设置合并的截屏捕获列表（包含截图）
     * @param list 所有截屏捕获项列表（包含截图）
     */
    fun setAllScreenCaptureList(list: List<JSONObject>) {
        LogUtil.d(TAG, "Fragment($tabType) 设置合并屏幕捕获数据: ${list.size}个")
        allScreenCaptureList = list
        // 只有在适配器已初始化且不在更新中时才更新UI
        if (::screenshotAdapter.isInitialized && !isUpdating) {
            updateTabContent()
        } else {
            LogUtil.d(TAG, "Fragment($tabType) screenshotAdapter 未初始化")
        }
    }

    /**
     * 设置视频点击监听器
     * @param listener 点击事件回调
     */
    fun setOnVideoClickListener(listener: (VideoListResponse.VideoInfo) -> Unit) {
        // Only stored here; the adapter lambda built in initViews reads this field on each click.
        onVideoClickListener = listener
    }

    /**
     * 设置截屏点击监听器
     * @param listener 点击事件回调
     */
    fun setOnScreenshotClickListener(listener: (JSONObject) -> Unit) {
        onScreenshotClickListener = listener
    }

    /**
     * 获取Tab标题
     */
    fun getTabTitle(): String {
        // Titles are fixed literals chosen by tab type; any other value yields the unknown title.
        return when (tabType) {
            TAB_ALL -> "全部"
            TAB_SCREENSHOT -> "截图"
            TAB_RECORD -> "录屏"
            else -> "未知"
        }
    }

    /**
     * 通知父Activity调整ViewPager高度
     */
    private fun notifyParentToAdjustHeight() {
        // Exceptions thrown by the activity's adjustViewPagerHeight are caught and logged here, so
        // a failed resize never reaches updateTabContent's own catch.
        try {
            // 安全地获取父Activity，避免在Fragment未添加到Activity时崩溃
            if (isAdded) {
                // Only an activity implementing ViewPagerHeightAdjuster is told; any other host
                // gets no call.
                if (activity is ViewPagerHeightAdjuster) {
                    // The count is the size of the list this tab renders. Example: a TAB_RECORD
                    // fragment holding 3 records calls adjustViewPagerHeight(2, 3), and an empty
                    // TAB_ALL fragment calls it with (0, 0).
                    val dataSize = when (tabType) {
                        TAB_ALL -> allScreenCaptureList.size
                        TAB_SCREENSHOT -> screenshotList.size
                        TAB_RECORD -> screenRecordList.size
                        else -> videoList.size
                    }
                    (activity as ViewPagerHeightAdjuster).adjustViewPagerHeight(tabType, dataSize)
                }
            } else {
                LogUtil.d(TAG, "Fragment($tabType) 未添加到Activity，跳过高度调整")
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "Fragment($tabType) 调整ViewPager高度失败: ${e.message}")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding releases the view hierarchy while the adapters and lists remain, so
        // a later onViewCreated rebuilds the adapters and re-renders the stored data.
        _binding = null
    }
}
