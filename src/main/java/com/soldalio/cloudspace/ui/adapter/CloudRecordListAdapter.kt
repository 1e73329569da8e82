/*
 * Shows cloud records in a RecyclerView: one row per VideoInfo, then a single footer row holding a
 * tab bar over three paged fragment lists. setData replaces the list, selects the first row when
 * nothing is selected yet, and rebinds every row. A click moves the selection and reports the
 * item; a long click opens a delete confirmation that forwards to onDeleteVideo. The bound footer
 * holder is kept in a field, so adjustViewPagerHeight only has an effect after the footer has been
 * bound once. footerTabListener must be set before the footer binds, or that bind's
 * onTabSetupComplete is missed.
 */
package com.soldalio.cloudspace.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.model.VideoListResponse
import com.soldalio.cloudspace.ui.dialog.DeleteConfirmDialog
import com.soldalio.cloudspace.ui.fragment.CloudRecordListFragment
import com.soldalio.cloudspace.util.RoundedCornersTransformation
import com.soldalio.cloudspace.widget.NoScrollViewPager

/**
 * fragmentManager is handed to each footer pager adapter, which attaches the shared footer
 * fragments through it; onDeleteVideo may be left null.
 */
class CloudRecordListAdapter(
    private val onVideoClick: (VideoListResponse.VideoInfo) -> Unit,
    private val fragmentManager: FragmentManager,
    private val onDeleteVideo: ((VideoListResponse.VideoInfo) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var dataList: List<VideoListResponse.VideoInfo> = emptyList()
    /**
     * Adapter position of the highlighted row, or -1 for none; it starts at -1 and setData changes
     * it to 0 on the first non-empty list.
     */
    private var selectedPosition = -1
    private var footerTabListener: FooterTabListener? = null
    /**
     * Null until the footer row is first bound; each later footer bind replaces it.
     */
    private var footerViewHolder: FooterViewHolder? = null
    // Made once: the fragment manager keeps the pages it shows, so a rebound footer must hand the
    // same fragments on.
    private val footerFragments by lazy {
        listOf(
            CloudRecordListFragment.newInstance(TAB_ALL),
            CloudRecordListFragment.newInstance(TAB_SCREENSHOT),
            CloudRecordListFragment.newInstance(TAB_RECORD)
        )
    }
    
    /**
     * Told once per non-empty setData call, with the first item of the new list.
     */
    interface OnDataLoadedListener {
        fun onDataLoaded(firstVideo: VideoListResponse.VideoInfo)
    }

    interface FooterTabListener {
        fun onDataSizeChanged(tabType: Int, dataSize: Int)

        /**
         * Called from setupFooter on every footer bind, with the footer's views and the same
         * fragment list each time.
         */
        fun onTabSetupComplete(tabLayout: TabLayout, viewPager: ViewPager, fragments: List<CloudRecordListFragment>)
    }

    /**
     * The listener runs after the rebind is requested, and only for a non-empty list; an empty
     * list leaves selectedPosition unchanged.
     */
    fun setData(list: List<VideoListResponse.VideoInfo>, listener: OnDataLoadedListener? = null) {
        dataList = list
        if (list.isNotEmpty() && selectedPosition == -1) {
            selectedPosition = 0
        }
        notifyDataSetChanged()

        if (list.isNotEmpty() && listener != null) {
            listener.onDataLoaded(list[0])
        }
    }

    fun setFooterTabListener(listener: FooterTabListener) {
        footerTabListener = listener
    }

    /**
     * Only the old and new selected rows are redrawn, and -1 on either side skips that refresh;
     * moving from 2 to 5 notifies rows 2 and 5.
     */
    fun setSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        
        if (oldPosition != -1) {
            notifyItemChanged(oldPosition)
        }
        if (selectedPosition != -1) {
            notifyItemChanged(selectedPosition)
        }
    }

    fun getSelectedPosition(): Int = selectedPosition
    
    fun adjustViewPagerHeight(dataSize: Int) {
        footerViewHolder?.adjustViewPagerHeight(dataSize)
    }

    /**
     * Every position from dataList.size on is the footer; with 3 items, positions 0 to 2 are
     * videos and 3 is the footer.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < dataList.size) VIEW_TYPE_VIDEO_ITEM else VIEW_TYPE_FOOTER
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_VIDEO_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cloudrecord_item_list, parent, false)
                VideoViewHolder(view)
            }
            VIEW_TYPE_FOOTER -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.cloudrecord_list_footer, parent, false)
                FooterViewHolder(view)
            }
            else -> throw IllegalArgumentException("Unknown view type: $viewType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is VideoViewHolder -> {
                // position is below dataList.size here, because getItemViewType gives the video
                // type only to those positions.
                val item = dataList[position]
                holder.bind(item, position == selectedPosition)
            }
            is FooterViewHolder -> {
                footerViewHolder = holder // 保存Footer ViewHolder引用
                // This runs on every bind, including the rebind that notifyDataSetChanged in
                // setData triggers. Each run builds a new pager adapter over the same fragments,
                // and calls onTabSetupComplete again.
                holder.setupFooter()
            }
        }
    }

    override fun getItemCount(): Int {
        // The extra slot keeps the footer present even for an empty list, where position 0 is the
        // footer.
        return dataList.size + 1
    }

    inner class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val tvDuration: TextView = itemView.findViewById(R.id.tv_duration)
        private val ivThumbnail: ImageView = itemView.findViewById(R.id.iv_thumb)
        private val itemLayout: View = itemView.findViewById(R.id.itemLayout)

        init {
            itemView.setOnClickListener {
                // The position is read at click time because the holder is reused across rows;
                // NO_POSITION means the holder has no current row, and the size check keeps the
                // footer index out.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION && position < dataList.size) {
                    val item = dataList[position]
                    setSelectedPosition(position)
                    onVideoClick(item)
                }
            }
            
            itemView.setOnLongClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION && position < dataList.size) {
                    val item = dataList[position]
                    showDeleteConfirmDialog(item)
                }
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }

        private fun showDeleteConfirmDialog(videoInfo: VideoListResponse.VideoInfo) {
            // The dialog needs a FragmentActivity context; with any other context the long press
            // shows nothing.
            val activity = itemView.context as? FragmentActivity
            activity?.let {
                val dialog = DeleteConfirmDialog.newInstance(1)
                dialog.setOnConfirmListener {
                    // When onDeleteVideo is null, confirming the dialog has no effect.
                    onDeleteVideo?.invoke(videoInfo)
                }
                dialog.show(it.supportFragmentManager, "DeleteConfirmDialog")
            }
        }

        fun bind(item: VideoListResponse.VideoInfo, isSelected: Boolean) {
            tvTitle.text = item.title
            tvTime.text = item.create_at
            tvDuration.text = item.playtime

            // The selected row gets the highlight drawable; every other row is reset to the plain
            // background, which matters when holders are reused.
            if (isSelected) {
                itemLayout.setBackgroundResource(R.drawable.cloudspace_item_record_select)
            } else {
                itemLayout.setBackgroundResource(R.drawable.cloudspace_bg_dialog)
            }

            // A null or empty preview shows the placeholder image instead.
            if (!item.preview.isNullOrEmpty()) {
                // Loading into the same ImageView replaces any earlier Glide request on it, so a
                // reused row does not end up showing the previous item's thumbnail.
                Glide.with(itemView.context)
                    .load(item.preview)
                    .apply(
                        RequestOptions()
                            .transform(RoundedCornersTransformation(60))
                    )
                    .fitCenter()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.cloudspace_ic_empty)
                    .error(R.drawable.cloudspace_ic_empty)
                    .into(ivThumbnail)
            } else {
                LogUtil.w("CloudRecordListAdapter", "预览URL为空: ${item.title}")
                // Clearing first cancels a load still pending from an earlier item, which could
                // otherwise overwrite the placeholder.
                Glide.with(itemView.context).clear(ivThumbnail)
                ivThumbnail.setImageResource(R.drawable.cloudspace_ic_empty)
            }

            // 根据媒体类型显示或隐藏播放时长（只有视频类型显示播放时长）
            if (item.type == "video/mp4") {
                tvDuration.visibility = View.VISIBLE
                tvDuration.text = item.playtime
            } else {
                tvDuration.visibility = View.GONE
            }
        }
    }

    inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val tabLayout: TabLayout = itemView.findViewById(R.id.footer_tab_layout)
        private val viewPager: NoScrollViewPager = itemView.findViewById(R.id.footer_view_pager)
        private val context: Context = itemView.context

        fun setupFooter() {
            val fragments = footerFragments

            // A new pager adapter is made on each bind, but it always wraps the same lazily built
            // fragment list.
            val adapter = FooterPagerAdapter(fragmentManager, fragments)
            viewPager.adapter = adapter
            // With three pages, a limit of 2 keeps every page attached whichever tab is current.
            viewPager.offscreenPageLimit = 2
            // setupWithViewPager builds the tabs from getPageTitle, and the lines below then
            // overwrite those titles with string resources.
            tabLayout.setupWithViewPager(viewPager)

            // 设置Tab标题（使用string资源）
            tabLayout.getTabAt(TAB_ALL)?.text = itemView.context.getString(R.string.cloudrecord_tab_all)
            tabLayout.getTabAt(TAB_SCREENSHOT)?.text = itemView.context.getString(R.string.cloudrecord_tab_screenshot)
            tabLayout.getTabAt(TAB_RECORD)?.text = itemView.context.getString(R.string.cloudrecord_tab_screenrecord)

            // 通知监听器TabLayout设置完成
            footerTabListener?.onTabSetupComplete(tabLayout, viewPager, fragments)
        }

        /**
         * 根据数据数量调整ViewPager高度
         * @param dataSize 数据项数量
         */
        fun adjustViewPagerHeight(dataSize: Int) {
            // The height follows the count: 0 gives minHeight, 1 to 8 gives that many item heights
            // plus list padding top and bottom, and more gives maxHeight. For example, 3 items
            // with itemHeight 100 and padding 10 give 320 px.
            val layoutParams = viewPager.layoutParams
            val itemHeight = context.resources.getDimensionPixelSize(R.dimen.cloudrecord_item_height)
            val minHeight = context.resources.getDimensionPixelSize(R.dimen.cloudrecord_viewpager_min_height)
            val maxHeight = context.resources.getDimensionPixelSize(R.dimen.cloudrecord_viewpager_max_height)
            
            layoutParams.height = when {
                dataSize == 0 -> minHeight // 自定义无数据布局高度
                dataSize <= 8 -> itemHeight * dataSize + context.resources.getDimensionPixelSize(R.dimen.cloudrecord_list_padding) * 2
                else -> maxHeight // 固定为ViewPager最大高度
            }
            
            // Assigning the params back requests a new layout, so the height change takes effect.
            viewPager.layoutParams = layoutParams
        }
    }

    /**
     * With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible page reaches RESUMED; the other
     * attached pages stay STARTED.
     */
    private class FooterPagerAdapter(
        fm: FragmentManager,
        private val fragments: List<CloudRecordListFragment>
    ) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

        override fun getCount(): Int = fragments.size
        /**
         * Returns the shared instances rather than new ones, so the pages are the same fragments
         * passed to onTabSetupComplete.
         */
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getPageTitle(position: Int): CharSequence = when (position) {
            TAB_ALL -> "全部"
            TAB_SCREENSHOT -> "截图"
            TAB_RECORD -> "录屏"
            else -> "未知"
        }
    }

    /**
     * The TAB_ values act as page indices for getTabAt and getPageTitle and as arguments to
     * newInstance, so their order must match the order of footerFragments.
     */
    companion object {
        private const val VIEW_TYPE_VIDEO_ITEM = 0
        private const val VIEW_TYPE_FOOTER = 1
        
        // Tab类型常量
        private const val TAB_ALL = 0
        private const val TAB_SCREENSHOT = 1
        private const val TAB_RECORD = 2
    }
}
