/*
 * Shows a list of image URLs as rounded-corner thumbnails and keeps exactly one position
 * highlighted: orange frame and delete icon for the selected row, gray for the others. submitList
 * replaces the list and rebinds everything. A delete tap removes the item in place, moves the
 * selection to a surviving neighbour and reports it through onItemClick. An image tap is throttled
 * to one per second and swaps the highlight directly on the visible holders. Because of that swap,
 * the adapter must already be attached to a RecyclerView before any image is tapped.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.luck.lib.camerax.utils.DensityUtil
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ItemImageBinding

class ImageListAdapter(
    internal val onItemClick: (String, List<String>) -> Unit // 图片点击回调，jumpImageUrl、images
) : RecyclerView.Adapter<ImageListAdapter.ImageViewHolder>() {
    /**
     * Holds the reference passed to submitList, not a copy. The delete handler casts it to
     * MutableList and removes from it in place, so the caller's list object shrinks too.
     */
    var images: List<String> = ArrayList()
    /**
     * Assigned in onAttachedToRecyclerView. The image-click handler reads it to find the
     * previously selected holder.
     */
    private lateinit var recyclerView: RecyclerView
    /**
     * Index of the highlighted row. It starts at the first item, and onBindViewHolder compares
     * each position against it.
     */
    private var selectedPosition = 0
    /**
     * Kept on the adapter rather than per holder, so the one-second throttle applies across all
     * rows together.
     */
    private var lastClickTime: Long = 0

    // 添加 Submit 方法（外部传入新数据）
    fun submitList(list: List<String>) {
        images = list
        notifyDataSetChanged() // 通知数据变化
    }

    // 保存 RecyclerView 实例
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    // 内部 ViewHolder（使用 ViewBinding）
    inner class ImageViewHolder(private val binding: ItemImageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("CheckResult")
        fun bind(imageUrl: String, isSelected: Boolean) {
            val ctx = binding.ivImage.context
            // Example: "a.jpgremangremangxyz" loads as "a.jpg".
            val url = getRealPath(imageUrl) // 使用 getRealPath 处理 URL
            val cornerRadius = DensityUtil.dip2px(binding.ivImage.context, 10f)
            GlideUntil.loadCornerImage(ctx, url, cornerRadius, binding.ivImage)

            // 设置选中状态UI
            binding.ivShape.setBackgroundResource(
                if (isSelected) R.drawable.shape_rect_orange
                else R.drawable.shape_rect_gray
            )
            binding.ivDelete.setBackgroundResource(
                if (isSelected) R.drawable.ic_delet_orage
                else R.drawable.ic_delet_h
            )

            // 删除按钮点击
            binding.ivDelete.setOnClickListener {
                // The deleted row's index becomes the selection first. Example with [a,b,c]:
                // deleting c at 2 leaves size 2, so the selection is clamped to 1 and b is
                // reported. Deleting b at 1 reports c, now at index 1. Deleting the last item
                // gives -1, which falls through to the empty-string callback.
                selectedPosition = bindingAdapterPosition
                (images as MutableList).remove(imageUrl) // 从列表中删除当前项
                if (selectedPosition >= images.size) {
                    selectedPosition = images.size - 1 // 调整选中项
                }
                if (selectedPosition >= 0 && images.isNotEmpty()) {
                    onItemClick(images[selectedPosition], images) // 通知选中项变化
                    // A full rebind is needed because removal shifts every later position and the
                    // highlight.
                    notifyDataSetChanged() // 通知列表数据变化
                } else {
                    onItemClick("", images) // 通知选中项变化
                    notifyDataSetChanged() // 通知列表数据变化
                }
            }

            // 整项点击
            binding.ivImage.setOnClickListener {
                // 检查点击间隔
                val currentTime = System.currentTimeMillis()
                // Taps less than 1000 ms after the last accepted one are dropped entirely,
                // including the callback.
                if (currentTime - lastClickTime < 1000) {
                    return@setOnClickListener // 点击间隔小于1秒，忽略
                }
                lastClickTime = currentTime // 更新最后点击时间
                val currentPosition = bindingAdapterPosition
                // Tapping the already selected row skips the highlight swap but still fires
                // onItemClick below.
                if (currentPosition != selectedPosition) {
                    // 直接操作当前点击的 ViewHolder
                    binding.ivShape.setBackgroundResource(R.drawable.shape_rect_orange)
                    binding.ivDelete.setBackgroundResource(R.drawable.ic_delet_orage)

                    // 更新 UI 直接操作当前选中的 ViewHolder
                    // 检查当前记录的 selectedPosition 对应的 ViewHolder 是否存在
                    (recyclerView.findViewHolderForPosition(selectedPosition) as? ImageViewHolder)
                        ?.binding?.ivShape?.setBackgroundResource(R.drawable.shape_rect_gray)
                    (recyclerView.findViewHolderForPosition(selectedPosition) as? ImageViewHolder)
                        ?.binding?.ivDelete?.setBackgroundResource(R.drawable.ic_delet_h)

                    // 更新选中状态
                    selectedPosition = currentPosition
                }

                onItemClick(imageUrl, images)
            }
        }
    }

    /** 路径中含有 remangremang 时，只取其前面的部分 */
    fun getRealPath(p: String): String {
        // split keeps only the text before the first occurrence of the marker.
        return if (p.contains("remangremang")) p.split("remangremang")[0] else p
    }

    // Adapter 核心方法实现
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(
            ItemImageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(images[position], selectedPosition == position)
    }

    override fun getItemCount(): Int = images.size

    // 更新选中位置（外部调用）
    fun updateSelectedPosition(position: Int) {
        val oldPosition = selectedPosition
        selectedPosition = position
        // Notifying both rows rebinds the old one gray and the new one orange.
        notifyItemChanged(oldPosition)
        notifyItemChanged(selectedPosition)
    }
}
