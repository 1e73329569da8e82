/*
 * Supplies a ViewPager2 with three fixed pages: all media, screenshots and recordings, each a
 * MediaFragment. Every fragment reads its tab type and the phone-or-tablet flag from its arguments
 * and installs the matching list adapter. It then asks the hosting activity, through
 * MediaDataLoader, for the list matching the user ID, device ID and tab. The result goes to
 * updateUI, which fills the adapter and switches between the list and the empty view. An activity
 * that does not implement MediaDataLoader always yields an empty list.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.FilePreviewManage
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.tablelampandroid.R

/**
 * The default runs the tablet check once per adapter, and the result goes to every page, so all
 * three tabs use the same adapter kind.
 */
class MediaPagerAdapter(
    fragmentActivity: FragmentActivity,
    private val isPadDevice: Boolean = TabletUntil.isTablet(MyApplication.instance)
) : FragmentStateAdapter(fragmentActivity) {
    
    /**
     * These values double as page positions, because createFragment passes the position straight
     * through as the tab type.
     */
    companion object {
        const val TAB_ALL = 0
        const val TAB_SCREENSHOT = 1
        const val TAB_RECORD = 2
    }
    
    /**
     * Must stay equal to the number of TAB_ constants. A position with no matching constant
     * reaches the unknown-tab branch and shows an empty list.
     */
    override fun getItemCount(): Int = 3
    
    override fun createFragment(position: Int): Fragment {
        return MediaFragment.newInstance(position, isPadDevice)
    }
    
    /**
     * Fragment用于显示特定类型的媒体文件
     */
    class MediaFragment : Fragment() {
        private var tabType: Int = TAB_ALL
        private var isPadDevice: Boolean = false
        private lateinit var recyclerView: RecyclerView
        private lateinit var emptyLayout: LinearLayout
        private lateinit var phoneAdapter: PhoneMediaAdapter
        private lateinit var padAdapter: PadMediaAdapter
        
        companion object {
            private const val ARG_TAB_TYPE = "tab_type"
            private const val ARG_IS_PAD = "is_pad"
            
            /**
             * The values travel in the argument Bundle, which the fragment framework restores when
             * it recreates the fragment through its no-argument constructor.
             */
            fun newInstance(tabType: Int, isPadDevice: Boolean): MediaFragment {
                val fragment = MediaFragment()
                val args = Bundle()
                args.putInt(ARG_TAB_TYPE, tabType)
                args.putBoolean(ARG_IS_PAD, isPadDevice)
                fragment.arguments = args
                return fragment
            }
        }
        
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // A missing key also reads as 0, which is TAB_ALL.
            tabType = arguments?.getInt(ARG_TAB_TYPE) ?: TAB_ALL
            isPadDevice = arguments?.getBoolean(ARG_IS_PAD) ?: false
        }
        
        override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
        ): View {
            val view = inflater.inflate(R.layout.app_fragment_list, container, false)
            recyclerView = view.findViewById(R.id.recycler_view)
            emptyLayout = view.findViewById(R.id.empty_view)
            
            // 设置RecyclerView布局管理器
            recyclerView.layoutManager = LinearLayoutManager(requireContext())
            
            // 根据设备类型设置适配器
            if (isPadDevice) {
                // Only one of the two lateinit adapters is ever initialized. updateUI branches on
                // the same flag, so it only touches the one that exists.
                padAdapter = PadMediaAdapter(requireContext()) { mediaInfo ->
                    handleItemClick(mediaInfo)
                }
                recyclerView.adapter = padAdapter
            } else {
                phoneAdapter = PhoneMediaAdapter(requireContext()) { mediaInfo ->
                    handleItemClick(mediaInfo)
                }
                recyclerView.adapter = phoneAdapter
            }
            
            // 加载数据
            loadMediaData()
            
            return view
        }
        
        /**
         * 处理项目点击事件
         */
        private fun handleItemClick(mediaInfo: UserMediaInfo) {
            activity?.let {
                FileInfoEntry()
                // Opens the platform's preview for the file path with a fixed title, handing over
                // the full media record as well.
                FilePreviewManage.previewImageCustomWithMove(it, mediaInfo.filePath, "截屏或录屏详情", null, mediaInfo)
            }
        }
        
        /**
         * 加载媒体数据
         */
        private fun loadMediaData() {
            // Called from onCreateView and refreshData. It does nothing when the fragment has no
            // context.
            val context = context ?: return
            
            // 获取用户ID和设备ID
            val userId = PubShareUtil.getUserId(context)
            val deviceId = PubShareUtil.getDeviceId()
            
            LogUtil.d("MediaFragment", "loadMediaData: tabType=$tabType, userId=$userId, deviceId=$deviceId")
            
            // 根据不同的tabType选择不同的数据加载方式
            val loader: (String, String, (List<UserMediaInfo>) -> Unit) -> Unit = when (tabType) {
                // Each branch has the same (userId, deviceId, callback) shape, so the single call
                // below works for every tab.
                TAB_SCREENSHOT -> { userId, deviceId, callback ->
                    // 加载所有截屏
                    LogUtil.d("MediaFragment", "调用loadScreenshots: userId=$userId, deviceId=$deviceId")
                    // The host activity is checked on every load. A host that does not implement
                    // the interface gets an empty list, which shows the empty view.
                    if (activity is MediaDataLoader) {
                        (activity as MediaDataLoader).loadScreenshots(userId, deviceId, callback)
                    } else {
                        // 如果Activity没有实现MediaDataLoader，则返回空列表
                        LogUtil.e("MediaFragment", "Activity不是MediaDataLoader接口的实现")
                        callback(emptyList())
                    }
                }
                TAB_RECORD -> { userId, deviceId, callback ->
                    // 加载所有录屏
                    LogUtil.d("MediaFragment", "调用loadRecordings: userId=$userId, deviceId=$deviceId")
                    if (activity is MediaDataLoader) {
                        (activity as MediaDataLoader).loadRecordings(userId, deviceId, callback)
                    } else {
                        // 如果Activity没有实现MediaDataLoader，则返回空列表
                        LogUtil.e("MediaFragment", "Activity不是MediaDataLoader接口的实现")
                        callback(emptyList())
                    }
                }
                TAB_ALL -> { userId, deviceId, callback ->
                    // 加载所有截屏和录屏
                    LogUtil.d("MediaFragment", "调用loadAllContent: userId=$userId, deviceId=$deviceId")
                    if (activity is MediaDataLoader) {
                        (activity as MediaDataLoader).loadAllContent(userId, deviceId, callback)
                    } else {
                        // 如果Activity没有实现MediaDataLoader，则返回空列表
                        LogUtil.e("MediaFragment", "Activity不是MediaDataLoader接口的实现")
                        callback(emptyList())
                    }
                }
                else -> { _, _, callback ->
                    LogUtil.e("MediaFragment", "未知的tabType: $tabType")
                    // An unrecognized tab type also resolves to an empty list rather than failing.
                    callback(emptyList())
                }
            }
            // Whatever the loader passes to the callback goes to updateUI.
            loader(userId, deviceId) { mediaList ->
                LogUtil.d("MediaFragment", "数据加载完成: tabType=$tabType, 数据条数=${mediaList.size}")
                updateUI(mediaList)
            }
        }
        
        /**
         * 更新UI显示
         */
        private fun updateUI(mediaList: List<UserMediaInfo>) {
            when {
                // Replaces the adapter's data with the delivered list.
                isPadDevice -> padAdapter.updateData(mediaList)
                else -> phoneAdapter.updateData(mediaList)
            }
            // Toggles visibility so exactly one of the list and the empty layout shows.
            if (mediaList.isEmpty()) {
                recyclerView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
            } else {
                recyclerView.visibility = View.VISIBLE
                emptyLayout.visibility = View.GONE
            }
        }
        
        /**
         * 刷新数据
         */
        fun refreshData() {
            // Repeats the load for the same tab. It must only run after onCreateView, because
            // updateUI uses lateinit views and adapters.
            loadMediaData()
        }
    }
    
    /**
     * 媒体数据加载接口
     */
    interface MediaDataLoader {
        /**
         * Each method is expected to call callback with the results. The fragment relies on that
         * call to refresh its list.
         */
        fun loadAllContent(userId: String, deviceId: String, callback: (List<UserMediaInfo>) -> Unit)
        fun loadScreenshots(userId: String, deviceId: String, callback: (List<UserMediaInfo>) -> Unit)
        fun loadRecordings(userId: String, deviceId: String, callback: (List<UserMediaInfo>) -> Unit)
    }
    
    /**
     * 在列表项被点击时调用
     */
    interface MediaItemClickListener {
        /**
         * Receives the media record of the tapped list item.
         */
        fun onMediaItemClick(mediaInfo: UserMediaInfo)
    }
}
