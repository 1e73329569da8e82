/*
 * Displays the picked images as thumbnails, followed by one extra "add" cell while fewer than
 * maxSelectNum images are held. setData replaces the whole list and redraws everything.
 * getItemCount and getItemViewType together put the add cell at index imageList.size, and only
 * when there is room. Taps are reported back through the three callbacks, with the row position
 * for image cells. The caller then changes its own list and calls setData again.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.luck.picture.lib.entity.LocalMedia
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.utils.GlideEngine

/**
 * 意见反馈图片上传Adapter
 */
class FeedbackImageAdapter(
    private val maxSelectNum: Int,
    private val onAddClick: () -> Unit,
    private val onItemClick: (position: Int) -> Unit,
    private val onDeleteClick: (position: Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        private const val TYPE_ADD = 1
        private const val TYPE_IMAGE = 2
    }

    /**
     * The adapter's own copy of the images, filled only through setData.
     */
    private val imageList: MutableList<LocalMedia> = mutableListOf()

    fun setData(list: List<LocalMedia>) {
        imageList.clear()
        imageList.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        // With maxSelectNum 3 and two images, positions 0 and 1 are images and position 2 is the
        // add cell. With three images, size is no longer under the limit, so every position is an
        // image.
        return if (position == imageList.size && imageList.size < maxSelectNum) {
            TYPE_ADD
        } else {
            TYPE_IMAGE
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ADD) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_add_image, parent, false)
            AddViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_feedback_image, parent, false)
            ImageViewHolder(view)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is AddViewHolder -> {
                holder.itemView.setOnClickListener {
                    onAddClick()
                }
            }
            is ImageViewHolder -> {
                // Only image positions reach this branch, and they all lie below imageList.size,
                // so the index is in range.
                val media = imageList[position]
                GlideEngine.createGlideEngine().loadGridImage(
                    holder.itemView.context,
                    media.path,
                    holder.ivImage
                )
                
                holder.itemView.setOnClickListener {
                    onItemClick(position)
                }
                
                holder.ivDelete.setOnClickListener {
                    onDeleteClick(position)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Adds one slot for the add cell while under the limit. Two of three images gives 3 items,
        // and three of three also gives 3.
        return if (imageList.size < maxSelectNum) {
            imageList.size + 1
        } else {
            imageList.size
        }
    }

    /**
     * 添加按钮ViewHolder
     */
    inner class AddViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * 图片ViewHolder
     */
    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val ivImage: ImageView = itemView.findViewById(R.id.iv_image)
        /**
         * The delete tap target is the rl_delete layout, not an image view.
         */
        val ivDelete: RelativeLayout = itemView.findViewById(R.id.rl_delete)
    }
}
