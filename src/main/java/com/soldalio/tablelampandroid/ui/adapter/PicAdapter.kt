/*
 * Shows a list of image file paths, decoding each one from disk when its row is bound, and reports
 * the tapped path through onItemClick. submitList replaces the list and refreshes every row. The
 * width cap comes from the screen width, read once at construction.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.tablelampandroid.R

/**
 * PicAdapter
 * 用于显示图片列表
 */
class PicAdapter(
    private val context: Context,
    private val onItemClick: (String) -> Unit
) : RecyclerView.Adapter<PicAdapter.PicViewHolder>() {

    private var items: List<String> = emptyList()
    private val screenWidth = context.resources.displayMetrics.widthPixels
    /**
     * Eighty percent of the screen width, truncated to whole pixels; for example, a screen 1080 px
     * wide gives 864.
     */
    private val maxWidth = (screenWidth * 0.8).toInt()

    fun submitList(newList: List<String>) {
        items = newList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PicViewHolder {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.item_chat_pic, parent, false)
        return PicViewHolder(view)
    }

    override fun onBindViewHolder(holder: PicViewHolder, position: Int) {
        val item = items[position]
        holder.bind(item)
        holder.itemView.setOnClickListener {
            onItemClick(item)
        }
    }

    override fun getItemCount(): Int = items.size

    inner class PicViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.iv_pic)
        fun bind(imagePath: String) {
            try {
                // A null result from an unreadable file is still passed to setImageBitmap, which
                // clears the view. Other exceptions are printed, and the row stays as it was.
                val bitmap: Bitmap? = BitmapFactory.decodeFile(imagePath)
                imageView.maxWidth = maxWidth
                imageView.setImageBitmap(bitmap)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
