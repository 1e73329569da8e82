/*
 * Lists AiSelectionDialog.AiItem rows through a ListAdapter, which compares each new list with the
 * old one off the main thread and updates only the rows that differ. Rows with the same title
 * count as the same row. Such a row is rebound only when the old and new items are not equal. Each
 * bound row sends its title to onClick.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.tablelampandroid.databinding.ItemAiSelectionBinding
import com.soldalio.tablelampandroid.ui.dialog.AiSelectionDialog

/**
 * AI功能选择Adapter
 * One row per AI mode, with the current one checked. A tap reports the row's title.
 */
class AiSelectionAdapter(
    private val onClick: (String) -> Unit
) : ListAdapter<AiSelectionDialog.AiItem, AiSelectionAdapter.AiViewHolder>(AiDiffCallback()) {

    inner class AiViewHolder(private val binding: ItemAiSelectionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: AiSelectionDialog.AiItem) {
            binding.tvAiTitle.text = item.title
            binding.rbSelect.isChecked = item.isSelected
            // The listener is set again on every bind, so a recycled holder reports the title of
            // the item it now shows.
            binding.root.setOnClickListener {
                onClick(item.title)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AiViewHolder {
        val binding = ItemAiSelectionBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AiViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AiViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private class AiDiffCallback : DiffUtil.ItemCallback<AiSelectionDialog.AiItem>() {
        override fun areItemsTheSame(
            oldItem: AiSelectionDialog.AiItem,
            newItem: AiSelectionDialog.AiItem
        ): Boolean {
            // The title is the row's identity, so two items with the same title would be treated
            // as one row.
            return oldItem.title == newItem.title
        }

        override fun areContentsTheSame(
            oldItem: AiSelectionDialog.AiItem,
            newItem: AiSelectionDialog.AiItem
        ): Boolean {
            // Uses the item's equals. When it returns false, the existing row is rebound in place
            // instead of being moved.
            return oldItem == newItem
        }
    }
}
