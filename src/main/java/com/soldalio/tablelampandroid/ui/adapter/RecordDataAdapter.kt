/*
 * Shows a list of JSON records in a RecyclerView, each row with a title, a formatted creation
 * time, a type icon and a thumbnail chosen by file extension. Callers replace the whole list
 * through updateData, which redraws every row. onBindViewHolder hands each JSONObject to its
 * ViewHolder, and tapping a row passes that same object to the onItemClick callback given at
 * construction.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide

import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.tablelampandroid.R

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.json.JSONObject

class RecordDataAdapter(
    private val onItemClick: (JSONObject) -> Unit
) : RecyclerView.Adapter<RecordDataAdapter.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 and no rows show until updateData is called.
     */
    private var dataList = listOf<JSONObject>()
    /**
     * One formatter is shared by every row, and its pattern has no year: for example 03-05
     * 14:07:09, with two spaces between the date and the time.
     */
    private val dateFormat = SimpleDateFormat("MM-dd  HH:mm:ss", Locale.getDefault())

    fun updateData(newDataList: List<JSONObject>) {
        dataList = newDataList
        // No diff is computed between the old and new lists, so every visible row is rebound.
        notifyDataSetChanged()
        LogUtil.d("RecordDataAdapter", "数据更新完成，数量: ${dataList.size}")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.app_shouye_item_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = dataList[position]
        holder.bind(item)
    }

    override fun getItemCount(): Int = dataList.size

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val ivType: ImageView = itemView.findViewById(R.id.iv_type)
        private val tvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val tvTime: TextView = itemView.findViewById(R.id.tv_time)
        private val ivThumb: ImageView = itemView.findViewById(R.id.iv_thumb)

        /**
         * Every field is read with an opt getter that has a default, so a missing key gives a
         * fallback instead of an exception. The catch only logs, so a row that throws partway
         * through stays partly bound.
         */
        fun bind(item: JSONObject) {
            try {
                val title = item.optString("title", "未知标题")
                tvTitle.text = title

                // A record without createTime shows the clock at bind time, so that row's time
                // changes each time it is rebound.
                val createTime = item.optLong("createTime", System.currentTimeMillis())
                val timeStr = dateFormat.format(Date(createTime))
                tvTime.text = timeStr

                // Type 1 gets the shut icon. Type 2, a missing type (0) and any other value all
                // get the video icon.
                val type = item.optInt("type", 0)
                val typeIcon = when (type) {
                    1 -> R.mipmap.app_shouye_shut_img
                    2 -> R.mipmap.app_shouye_video_img
                    else -> R.mipmap.app_shouye_video_img
                }
                ivType.setImageResource(typeIcon)

                val filePath = item.optString("filePath", "")
                // A recycled row may still have an earlier item's load pending.
                Glide.with(itemView.context).clear(ivThumb)
                // Extension matching is case-sensitive: clip.MP4 or photo.JPG fall through to the
                // else branch and show the novideo image.
                if (filePath.isNotEmpty()) {
                    when {
                        // Video files show a fixed icon, not a frame decoded from the file.
                        filePath.endsWith(".mp4") || filePath.endsWith(".avi") || filePath.endsWith(".mov") -> {
                            ivThumb.setImageResource(R.mipmap.app_shouye_video_img)
                        }
                        filePath.endsWith(".png") || filePath.endsWith(".jpg") || filePath.endsWith(".jpeg") -> {
                            // Only png, jpg and jpeg paths are loaded, through
                            // GlideUntil.loadImage with the novideo resource passed twice.
                            GlideUntil.loadImage(itemView.context, filePath, ivThumb, R.mipmap.app_shouye_novideo_img, R.mipmap.app_shouye_novideo_img)

                        }
                        else -> {
                            ivThumb.setImageResource(R.mipmap.app_shouye_novideo_img)
                        }
                    }
                } else {
                    ivThumb.setImageResource(R.mipmap.app_shouye_novideo_img)
                }

                // The listener is set again on every bind, so a recycled row reports the item it
                // currently shows.
                itemView.setOnClickListener {
                    onItemClick(item)
                }

            } catch (e: Exception) {
                LogUtil.e("RecordDataAdapter", "绑定数据失败: ${e.message}")
            }
        }
    }
}
