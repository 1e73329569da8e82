/*
 * Shows a list of image file paths as numbered pictures, each decoded from disk when its row is
 * bound and drawn at a fixed height, and reports the tapped path through onItemClick. submitList
 * swaps in a new list and refreshes every row. The fixed height is computed once from the screen
 * size when the adapter is built.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.tablelampandroid.R

/**
 * PadPicAdapter
 * 用于显示带序号的图片列表
 */
class PadPicAdapter(
    private val context: Context,
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<PadPicAdapter.PicViewHolder>() {

    private var items: List<String> = emptyList()
    private val screenHeight = context.resources.displayMetrics.heightPixels
    /**
     * Twenty percent of the screen height, truncated to whole pixels; for example, a screen 2000
     * px high gives 400.
     */
    private val maxHeight = (screenHeight * 0.2).toInt()

    fun submitList(newList: List<String>) {
        items = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_pad_chat_pic, parent, false)
        return PicViewHolder(view)
    }

    override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item,position)
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.iv_pic)
        private val tvImageIndex: TextView = itemView.findViewById(R.id.tv_image_index)
        fun bind(imagePath: String ,position: Int) {
            try {
                // decodeFile returns null for a missing or undecodable file, so the view then
                // shows no bitmap instead of the bind failing.
                val bitmap: Bitmap? = BitmapFactory.decodeFile(imagePath)

                // 图片高度固定为屏幕高度的 20%
                val layoutParams = imageView.layoutParams
                layoutParams.height = (maxHeight)
                imageView.layoutParams = layoutParams

                imageView.setImageBitmap(bitmap)

                // The label counts from one, so position 0 shows P1 and position 4 shows P5.
                tvImageIndex.text = "P${position + 1}"
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
