/*
 * Renders a news feed, giving each row a title, a description, a time, a read count and an
 * optional rounded image, and passes the tapped ListBean to onItemClick. setData replaces the list
 * and redraws all rows, as for a first load or a refresh. addData appends a page and notifies only
 * the inserted range, so existing rows are not rebound. Both methods accept null: setData(null)
 * empties the list and addData(null) does nothing.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.tablelampandroid.bean.ListBean
import com.soldalio.tablelampandroid.databinding.ItemsFindNewsBinding

/**
 * 发现页新闻列表Adapter
 */
class FindNewsAdapter(
    private val onItemClick: (ListBean) -> Unit
) : RecyclerView.Adapter<FindNewsAdapter.NewsViewHolder>() {

    private var newsList: MutableList<ListBean> = mutableListOf()

    /**
     * 设置数据（替换全部）
     */
    fun setData(list: List<ListBean>?) {
        newsList.clear()
        if (list != null) {
            newsList.addAll(list)
        }
        notifyDataSetChanged()
    }

    /**
     * 追加数据
     */
    fun addData(list: List<ListBean>?) {
        // Read before adding, so it is the index of the first new row. With 10 rows and 5 new
        // ones, positions 10 to 14 are notified.
        val insertPosition = newsList.size
        if (list != null) {
            newsList.addAll(list)
            notifyItemRangeInserted(insertPosition, list.size)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val binding = ItemsFindNewsBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NewsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        val newsItem = newsList[position]
        holder.bind(newsItem)
    }

    override fun getItemCount(): Int = newsList.size

    /**
     * ViewHolder
     */
    inner class NewsViewHolder(private val binding: ItemsFindNewsBinding) : 
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Every field is set on each bind, and a null content becomes an empty description, so a
         * recycled row shows nothing from the item it held before.
         */
        fun bind(newsItem: ListBean) {
            // 设置标题
            binding.tvTitle.text = newsItem.title
            
            // 设置描述（去除换行和制表符）
            binding.tvDes.text = newsItem.content
                ?.replace("\n", "")
                ?.replace("\t", "")
                ?: ""
            
            // 设置发布时间
            binding.tvTime.text = newsItem.create_at
            
            // 设置阅读数
            binding.tvReadNum.text = newsItem.click.toString()
            
            // 加载图片
            if (newsItem.image.isNotEmpty()) {
                // Surrounding whitespace is trimmed from the URL before GlideUntil loads it with
                // rounded corners.
                val imageUrl = newsItem.image.trim()
                GlideUntil.loadCornerImage(
                    binding.root.context,
                    imageUrl,
                    20,
                    binding.ivNewsImg
                )
            } else {
                // Clearing any pending Glide request as well as the drawable stops a recycled row
                // from showing, or later receiving, the previous item's image.
                Glide.with(binding.root.context).clear(binding.ivNewsImg)
                binding.ivNewsImg.setImageDrawable(null)
            }
            
            // 设置点击事件
            binding.root.setOnClickListener {
                onItemClick(newsItem)
            }
        }
    }
}
