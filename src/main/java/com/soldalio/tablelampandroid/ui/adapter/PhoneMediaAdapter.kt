/*
 * Lists a user's media records in the phone layout, showing each record's title, modification time
 * and a thumbnail loaded from its file path, and passes the tapped record to onItemClick.
 * updateData copies a new list into the adapter's own mediaList and rebinds all rows. During
 * binding the file is first opened read-only as a probe, and a missing file is only logged. Then,
 * if the file exists, the media type sets the type icon's background and the visibility of the
 * video overlay.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.content.Context
import android.os.ParcelFileDescriptor
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.tablelampandroid.R
import java.io.File
import java.io.FileNotFoundException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * 手机端媒体文件适配器
 * 显示视频和图片文件列表
 */
class PhoneMediaAdapter(
    private val context: Context,
    private val onItemClick: (UserMediaInfo) -> Unit
) : RecyclerView.Adapter<PhoneMediaAdapter.MediaViewHolder>() {

    companion object {
        private const val TAG = "PhoneMediaAdapter"
    }

    /**
     * Changed only by updateData, which clears and refills it, so the rows reflect the most recent
     * list passed in.
     */
    private val mediaList = mutableListOf<UserMediaInfo>()

    /**
     * 更新数据源
     */
    fun updateData(newList: List<UserMediaInfo>) {
        mediaList.clear()
        mediaList.addAll(newList)
        notifyDataSetChanged()
        LogUtil.d(TAG, "PhoneMediaAdapter updateData: ${mediaList.size} 个媒体文件")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.app_shouye_item_list, parent, false)
        return MediaViewHolder(view)
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val mediaInfo = mediaList[position]
        holder.bind(mediaInfo)
    }

    override fun getItemCount(): Int = mediaList.size

    inner class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val titleTextView: TextView = itemView.findViewById(R.id.tv_title)
        private val timeTextView: TextView = itemView.findViewById(R.id.tv_time)
        private val thumbnailImageView: ImageView = itemView.findViewById(R.id.iv_thumb)
        private val ivType: ImageView= itemView.findViewById(R.id.iv_type)
        private val  video_img_layout: ImageView = itemView.findViewById(R.id.video_img_layout)

        fun bind(mediaInfo: UserMediaInfo) {
            // 显示文件名
            titleTextView.text = mediaInfo.title ?: "未知文件"

            // 显示修改时间
            val dateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", Locale.getDefault())
            // Same pattern as the pad list: the date, two spaces, then 24-hour time, in the
            // default locale.
            timeTextView.text = dateFormat.format(mediaInfo.modifyDate)

            LogUtil.d("","onBindViewHolder11111: ${mediaInfo.title}, 路径: ${mediaInfo.filePath}")

            val file = File(mediaInfo.filePath)
            try {
                // Opens and closes the file without reading it. A FileNotFoundException is caught
                // and logged, so binding goes on to the exists check below.
                ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).close()
            } catch (e: FileNotFoundException) {
                LogUtil.d(TAG, "媒体文件不存在: ${mediaInfo.filePath}")
            }

            if (file.exists()){

                // Screenshots get the screenshot icon and no video overlay, and every other type
                // gets the video icon with the overlay shown. Both branches load the same path
                // into the thumbnail.
                if (mediaInfo.mediaType == "type/screenshot") {
                    ivType.setBackgroundResource(R.mipmap.app_shouye_shut_img)
                    GlideUntil.loadImage(context, mediaInfo.filePath, thumbnailImageView)

                    video_img_layout.setVisibility(View.GONE)

                } else {
                    ivType.setBackgroundResource(R.mipmap.app_shouye_video_img)
                    GlideUntil.loadImage(context, mediaInfo.filePath, thumbnailImageView)

                    video_img_layout.setVisibility(View.VISIBLE)
                }
            }


            // 设置点击监听
            itemView.setOnClickListener {
                LogUtil.d(TAG, "点击媒体文件: ${mediaInfo.title}, 路径: ${mediaInfo.filePath}")
                onItemClick(mediaInfo)
            }
        }
    }
}
