/*
 * Adapter base that forwards RecyclerView's create, bind, count and view-type callbacks to
 * abstract methods and keeps a nullable item list. setDataList replaces the list and addDataList
 * appends to it, and each is followed by a full notifyDataSetChanged.
 */
package com.soldalio.baselibrary.ui.base

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import java.util.ArrayList

abstract class BaseMultableRecyclerAdapter<T> :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    var mDataList: MutableList<T>? = ArrayList<T>()

    fun setDataList(dataList: MutableList<T>?) {
        // Stores the caller's list itself, so later changes made through either reference are
        // shared.
        this.mDataList = dataList
        notifyDataSetChanged()
    }

    fun addDataList(dataList: List<T>) {
        if (this.mDataList == null) {
            this.mDataList = ArrayList<T>()
        }
        this.mDataList!!.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = onCreate(parent, viewType)

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBind(holder, position)

    /**
     * The count comes from getItemTotal, not from mDataList, so subclasses must keep the two
     * consistent.
     */
    override fun getItemCount() = getItemTotal()

    override fun getItemViewType(position: Int) = getItemViewTypeInt(position)

    abstract fun getItemViewTypeInt(position: Int): Int
    abstract fun onCreate(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder

    abstract fun getItemTotal(): Int
    abstract fun onBind(
        viewHolder: RecyclerView.ViewHolder,
        position: Int
    ): Unit
}
