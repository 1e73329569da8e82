/*
 * Lists cloud videos as VideoListResponse.VideoInfo items in the same row layout used for
 * screenshots. setData replaces the list, redraws all rows and reports the first item to an
 * optional listener. Each ViewHolder installs one click listener when it is created and resolves
 * the tapped item from its current adapter position. bind fills in title, creation time and play
 * time, loads the preview URL through Glide or shows the placeholder, and shows the duration only
 * for MP4 items.
 */
package com.soldalio.cloudspace.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.model.VideoListResponse
import com.soldalio.cloudspace.util.RoundedCornersTransformation

class SimpleCloudRecordListAdapter(private val onItemClick: (VideoListResponse.VideoInfo) -> Unit) :
    RecyclerView.Adapter<SimpleCloudRecordListAdapter.ViewHolder>() {

    private var dataList: List<VideoListResponse.VideoInfo> = emptyList()

    /**
     * 设置数据
     *
     * @param list         新数据
     * @param completion   完成回调，返回第一个视频信息
     */
        fun setData(
                list: List<VideoListResponse.VideoInfo>,
                completion: OnDataLoadedListener? = null
        ) {
        // notifyDataSetChanged rebinds everything, and the listener receives element 0 only when
        // the new list is non-empty.
        dataList = list
        notifyDataSetChanged()

        // 数据加载完成后，触发回调返回第一个视频
        if (dataList.isNotEmpty()) {
            completion?.onDataLoaded(dataList[0])
        }
    }

    /**
     * 数据加载完成回调接口
     */
    interface OnDataLoadedListener {
        /**
         * 当数据加载完成时调用
         *
         * @param firstVideo 第一个视频信息
         */
        fun onDataLoaded(firstVideo: VideoListResponse.VideoInfo)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.cloudrecord_item_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(dataList[position])
    }

    override fun getItemCount(): Int = dataList.size

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        private val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        private val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        private val tv_duration: TextView = itemView.findViewById(R.id.tv_duration)
        private val iv_thumb: ImageView = itemView.findViewById(R.id.iv_thumb)

        /**
         * The listener is set once per holder instead of per bind, so the item is looked up at
         * click time. The NO_POSITION check and the size check skip taps on a holder that is being
         * removed or whose position falls outside a list that has since been replaced.
         */
        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION && position < dataList.size) {
                    onItemClick(dataList[position])
                }
            }
        }

        fun bind(item: VideoListResponse.VideoInfo) {
            // 设置标题
            tv_title.setText(item.title)

            // 设置时间
            tv_time.setText(item.create_at)
            // The play time is written here for every item, but the visibility check below hides
            // it for any type other than MP4.
            tv_duration.setText(item.playtime)

            // 加载预览图
            val previewUrl = item.preview
            // With no preview, any pending load is cleared and the placeholder is set directly.
            if (!previewUrl.isNullOrEmpty()) {
                // Loading through Glide into a recycled ImageView replaces that view's earlier
                // request. The same drawable is used both while loading and on failure.
                Glide.with(itemView.context)
                    .load(item.preview)
                    .apply(RequestOptions().transform(RoundedCornersTransformation(60)))
                    .fitCenter()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.cloudspace_ic_empty) // 占位图
                    .error(R.drawable.cloudspace_ic_empty) // 错误图
                    .into(iv_thumb)
                LogUtil.d("SimpleCloudRecordListAdapter",
                    "item.title:" + item.title + ",item.create_at:" + item.create_at + ";item.preview:" + item.preview
                )
            } else {
                LogUtil.w("SimpleCloudRecordListAdapter", "预览URL为空: " + item.title)
                // 设置默认图片
                Glide.with(itemView.context).clear(iv_thumb)
                iv_thumb.setImageResource(R.drawable.cloudspace_ic_empty)
            }

            // 设置时长
            if ((item.type == "video/mp4")) {
                // Only the exact string "video/mp4" shows the duration, and other types, or a null
                // type, hide it.
                tv_duration.setVisibility(View.VISIBLE)
                tv_duration.setText(item.playtime)
            } else {
                tv_duration.setVisibility(View.GONE)
            }
        }
    }

}
