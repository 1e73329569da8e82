/*
 * Binds a list of GuidePage entries, one page per position, each showing its image, title and
 * description. The list is given once at construction and no method here changes it, so the page
 * count stays as it was passed.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.tablelampandroid.databinding.ItemGuidePageBinding

class GuidePagerAdapter(private val pages: List<GuidePage>) :
    RecyclerView.Adapter<GuidePagerAdapter.GuideViewHolder>() {
    inner class GuideViewHolder(val binding: ItemGuidePageBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideViewHolder {
        val binding = ItemGuidePageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return GuideViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GuideViewHolder, position: Int) {
        // Position maps straight to the index in pages.
        val page = pages[position]
        holder.binding.ivGuide.setImageResource(page.imgRes)
        holder.binding.tvTitle.text = page.title
        holder.binding.tvDesc.text = page.desc
    }

    override fun getItemCount() = pages.size
}
