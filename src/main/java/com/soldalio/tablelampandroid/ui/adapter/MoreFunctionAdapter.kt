/*
 * Shows a fixed list of function entries, each as an icon and a title row inflated from
 * item_more_function, and reports taps through the onItemClick callback. The list is passed in
 * once and no method replaces it, so the rows stay as they were given at construction.
 */
package com.soldalio.tablelampandroid.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.tablelampandroid.R

class MoreFunctionAdapter(
    val list: List<FunctionItem>,
    private val onItemClick: (FunctionItem) -> Unit
) : RecyclerView.Adapter<MoreFunctionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_more_function, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list[position]
        holder.icon.setImageResource(item.iconRes)
        holder.title.text = item.title
        // The listener is set again on every bind and captures this row's item, so a recycled view
        // reports its current entry, not an earlier one.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = list.size

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_icon)
        val title: TextView = view.findViewById(R.id.tv_title)
    }
}
