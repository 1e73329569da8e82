/*
 * Lists a user's media records in the pad layout, showing each record's title, modification time
 * and a thumbnail loaded from its file path. The adapter keeps its own copy of the records, which
 * updateData replaces as a whole before every row is rebound. Binding checks the file on disk, and
 * only when the file exists does it load the thumbnail and set the type badge. The badge is hidden
 * for screenshots and shown for every other type. A tap passes the bound record to onItemClick.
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
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Pad端媒体文件适配器
 * 显示视频和图片文件列表
 */
class PadMediaAdapter(
    private val context: Context,
    private val onItemClick: (UserMediaInfo) -> Unit
) : RecyclerView.Adapter<PadMediaAdapter.MediaViewHolder>() {

    companion object {
        private const val TAG = "PadMediaAdapter"
    }

    /**
     * Filled only through updateData, which copies the caller's list in, so later changes to that
     * list are not seen until the next call.
     */
    private val mediaList = mutableListOf<UserMediaInfo>()

    /**
     * 更新数据源
     */
    fun updateData(newList: List<UserMediaInfo>) {
        mediaList.clear()
        mediaList.addAll(newList)
        notifyDataSetChanged()
        LogUtil.d(TAG, "PadMediaAdapter updateData: ${mediaList.size} 个媒体文件")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.app_shouye_pad_item_list, parent, false)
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
        private val ivType: ImageView = itemView.findViewById(R.id.iv_type)

        fun bind(mediaInfo: UserMediaInfo) {
            // 显示文件名
            titleTextView.text = mediaInfo.title ?: "未知文件"

            // 显示修改时间
            val dateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", Locale.getDefault())
            // The pattern gives the date, then two spaces, then the time in 24-hour form, using
            // the device's default locale.
            timeTextView.text = dateFormat.format(mediaInfo.modifyDate)


            val file = File(mediaInfo.filePath)
            // Opens the existing file read-only and closes it at once; nothing is read from the
            // descriptor.
            if (file.exists()) ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY).close()

            if (file.exists()){
                // Both branches load the same path into the thumbnail, so the media type only
                // decides whether the type badge is shown.
                if (mediaInfo.mediaType == "type/screenshot") {
                    GlideUntil.loadImage(context, mediaInfo.filePath, thumbnailImageView)


                    ivType.setVisibility(View.GONE)

                } else {

                    GlideUntil.loadImage(context, mediaInfo.filePath, thumbnailImageView)



                    ivType.setVisibility(View.VISIBLE)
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
