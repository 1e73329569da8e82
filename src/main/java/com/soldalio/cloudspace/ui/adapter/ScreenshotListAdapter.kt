/*
 * Shows screenshot and screen-recording entries, each held as a JSONObject, in a RecyclerView.
 * setData swaps in a new list, redraws every row and hands the first entry to an optional
 * listener. Each ViewHolder reads its fields by key with fallback defaults. It fills in the title
 * and a reformatted modify date, hides or shows the time area by "type", and loads a rounded
 * thumbnail from filePath through Glide. A tap passes that row's JSONObject to onItemClick. If any
 * step of binding throws, the row falls back to a default title, an empty time and the placeholder
 * image.
 */
package com.soldalio.cloudspace.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.util.RoundedCornersTransformation
import com.soldalio.cloudspace.util.ShotScreenRecordUtils

import java.text.SimpleDateFormat
import java.util.Locale

import org.json.JSONObject

class ScreenshotListAdapter(
    private val onItemClick: (JSONObject) -> Unit
) : RecyclerView.Adapter<ScreenshotListAdapter.ViewHolder>() {

    private var dataList: List<JSONObject> = emptyList()

    val dateFormat = SimpleDateFormat("yyyy/MM/dd  HH:mm:ss", Locale.getDefault())

    /**
     * The list reference replaces the old one, and notifyDataSetChanged rebinds every row. The
     * listener fires only for a non-empty list and receives element 0. It runs straight after the
     * notify call, so rows may not be laid out yet.
     */
    fun setData(list: List<JSONObject>, completion: OnDataLoadedListener? = null) {
        dataList = list
        notifyDataSetChanged()
        // 数据加载完成后，触发回调返回第一个item
        if (list.isNotEmpty()) {
            completion?.onDataLoaded(list[0])
        }
    }

    /**
     * The views are looked up once per inflated row and reused on every bind of this holder.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val iv_thumb: ImageView = itemView.findViewById(R.id.iv_thumb)
        private val tv_title: TextView = itemView.findViewById(R.id.tv_title)
        private val tv_time: TextView = itemView.findViewById(R.id.tv_time)
        private val cloud_time_layout: ConstraintLayout =
            itemView.findViewById(R.id.cloudrecord_time_layout)
        fun bind(data: JSONObject) {
            try {
                val filePath = data.optString("filePath", "")
                val title = data.optString("title", "截屏")
                val fileSize = data.optLong("fileSize", 0)
                // createTime may arrive as a Long or a numeric String. Any other type, including
                // an Integer from a small JSON number, leaves createTimeMs at 0. The value is only
                // used in the log below.
                val createTime = data.opt("createTime")
                var createTimeMs = 0L
                if (createTime is Long) {
                    createTimeMs = createTime
                } else if (createTime is String) {
                    try {
                        // "1700" becomes 1700, while a non-numeric string such as "abc" falls back
                        // to 0.
                        createTimeMs = createTime.toLong()
                    } catch (e: NumberFormatException) {
                        createTimeMs = 0
                    }
                }
                // 获取创建时间
                var modifyData = data.optString("modifyDate", "")
                val createTimeStr = data.optString("createTime", "")
                LogUtil.d(
                    "ScreenshotListAdapter",
                    "绑定数据  modifyData: " + modifyData + "==createTime=" + createTimeStr + "  createTimeMs:" + createTimeMs + " filePath:" + filePath
                )
                // A missing title key yields "截屏" from optString, but a present empty title yields
                // "截屏图片".
                tv_title.text = title.ifEmpty { "截屏图片" }
                val sizeText = ShotScreenRecordUtils.formatFileSize(fileSize)
                // A missing type defaults to 1, so the time area is hidden unless another type is
                // given. The duration for other types is only logged, not shown.
                val type = data.optInt("type", 1)
                if (type == 1) {//截屏-不用显示时间
                    cloud_time_layout.visibility = View.GONE
                } else {
                    cloud_time_layout.visibility = View.VISIBLE
                    val duration = data.optLong("duration", 0)
                    if (duration > 0) {
                        val durationText = ShotScreenRecordUtils.formatDuration(duration)
                        LogUtil.d("ScreenshotListAdapter", "录屏时长: " + durationText)
                    }
                }
                // 格式化时间显示
                if (modifyData.isNotEmpty()) {
                    LogUtil.d("TAG", "modifyData=====" + modifyData)
                    // 尝试将时间字符串格式化为更易读的格式
                    try {
                        // 解析原始时间格式
                        val originalFormat =
                            SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.ENGLISH)
                        // The parse pattern matches the text form of java.util.Date, and
                        // Locale.ENGLISH lets English day and month names parse on any device
                        // locale. A successful parse is rewritten without seconds or zone, and a
                        // failed one keeps the raw string.
                        val date = originalFormat.parse(modifyData)
                        if (date != null) {
                            // 格式化为更简洁的格式
                            val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                            modifyData = formatter.format(date)
                        }
                    } catch (e: Exception) {
                        // 如果格式化失败，使用原始字符串
                        LogUtil.e(
                            "ScreenshotListAdapter",
                            "时间格式化失败: " + modifyData + ", 错误: " + e.message
                        )
                    }
                    tv_time.setText(modifyData)
                } else {
                    // The field is cleared explicitly because holders are recycled, and the
                    // previous row's time would otherwise stay visible.
                    tv_time.setText("")
                }
                // The into call replaces any earlier request on this recycled ImageView. The
                // placeholder shows while loading and the same drawable is used on failure,
                // including an empty filePath.
                Glide.with(itemView.context)
                    .load(filePath)
                    .apply(RequestOptions().transform(RoundedCornersTransformation(60)))
                    .fitCenter()
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .placeholder(R.drawable.cloudspace_ic_empty)
                    .error(R.drawable.cloudspace_ic_empty)
                    .into(iv_thumb)
                // The listener is reassigned on every bind so that it captures this row's current
                // data, not the data from an earlier binding of the recycled holder.
                itemView.setOnClickListener {
                    onItemClick(data)
                }

            } catch (e: Exception) {
                // This fallback resets the text and image but leaves the click listener and the
                // time-area visibility as the last bind set them.
                LogUtil.e("ScreenshotListAdapter", "绑定数据失败: " + e.message)
                // 处理错误情况，显示默认内容
                tv_title.text = "截屏图片"
                tv_time.setText("")
                iv_thumb.setImageResource(R.drawable.cloudspace_ic_empty)
            }
        }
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

    interface OnDataLoadedListener {
        fun onDataLoaded(firstItem: JSONObject)
    }


}
