/*
 * Shows cropped image regions as thumbnails in a RecyclerView, where each item carries a selection
 * state, a display number and the page it came from. Callers replace or merge items through
 * setDataList, addDataList and addData. Each of these renumbers the selected items by selection
 * time through updateSelectionIndex before any redraw, and that method reports the highest numbers
 * to maxIndexListener. Deleting a thumbnail resets its selection, writes it back to
 * liveCropLayout's shared map, removes it from dataList and notifies cancleChooseListener. Tapping
 * a thumbnail passes its bitmap to itemClickListener.
 */
package com.soldalio.baselibrary.ui.crop

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.RectF
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.util.DensityUtils
import com.soldalio.baselibrary.util.TabletUntil
import com.soldalio.baselibrary.util.glide.GlideUntil

class CropImageAdapter(val context: Context, val liveCropLayout: LiveCropLayout) :
    RecyclerView.Adapter<CropImageAdapter.ImageViewHolder>() {
    /**
     * The corner radius is 4 times the system density, truncated to whole pixels; for example, a
     * density of 2.75 gives 11 px.
     */
    val requestOptions = RequestOptions.bitmapTransform(
        RoundedCorners(
            (Resources.getSystem().displayMetrics.density * 4).toInt()
        )
    )

    /**
     * Receives the id of an item removed through its delete button, after the item has left
     * dataList.
     */
    var cancleChooseListener: onCancleChooseListener? = null
    interface onCancleChooseListener {
        fun onCancleChoose(id: String)
    }

    /**
     * Renames the generated Java getter so it does not clash with the explicit getDataList()
     * below.
     */
    @get:JvmName("dataListValue")
    val dataList = mutableListOf<CropImageData>()
    fun getDataList(): MutableList<CropImageData> = dataList
    var currentPageTag: String? = null

    /**
     * selectIndex is the 1-based number that updateSelectionIndex assigns in selectTime order
     * among items that are not UNSELECTED; id is the key used with liveCropLayout's map.
     */
    data class CropImageData(
        var bitmap: Bitmap?,
        var state: RectangleState,
        var selectIndex: Int,
        var selectTime: Long,
        val id: String,
        val pageTag: String,
        var rect: RectF,
    )

    interface GetCurrentImageIndex {
        fun getCurrentImageIndex(id: String): Int
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.image_view)
        val ivDelete: View = itemView.findViewById(R.id.iv_delete)
        val selectionNumber: TextView = itemView.findViewById(R.id.selection_number)
        val llCrop: LinearLayout = itemView.findViewById(R.id.ll_crop)
        val cardContent: CardView = itemView.findViewById(R.id.card_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        // Both layouts must contain all five ids that ImageViewHolder looks up.
        val view = if (TabletUntil.isTablet(context)) {
            LayoutInflater.from(parent.context).inflate(R.layout.item_crop_image_pad, parent, false)
        } else {
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_crop_image_phone, parent, false)
        }
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        // A position at or past the end of dataList has its views hidden as INVISIBLE, so its
        // space is kept but nothing is bound.
        if (dataList.size > position) {
            // Visibility is restored here because a recycled holder may have been hidden by the
            // else branch.
            holder.selectionNumber.visibility = View.VISIBLE
            holder.imageView.visibility = View.VISIBLE
            holder.llCrop.visibility = View.VISIBLE
            holder.cardContent.visibility = View.VISIBLE

            val data = dataList[position]

            // Phones with a bitmap get 8dp corners through GlideUntil; tablets and null bitmaps
            // fall through to Glide with requestOptions.
            if (!TabletUntil.isTablet(this@CropImageAdapter.context) && data.bitmap != null) {
                GlideUntil.loadCornerImage(
                    context,
                    data.bitmap!!,
                    holder.imageView,
                    DensityUtils.dp2px(this@CropImageAdapter.context, 8f)
                )
            } else {
                Glide.with(holder.imageView.context)
                    .load(data.bitmap)
                    .apply(requestOptions)
                    .into(holder.imageView)
            }
            // 显示选中编号
            if (data.state == RectangleState.SELECTED || data.state == RectangleState.ACTIVE) {
                holder.selectionNumber.visibility = View.VISIBLE
                holder.selectionNumber.text = "P${data.selectIndex}"
                if (TabletUntil.isTablet(this@CropImageAdapter.context)) {
                    if (data.state == RectangleState.ACTIVE) {
                        holder.llCrop.setBackgroundResource(R.drawable.rounded_border)
                    } else {
                        holder.llCrop.setBackgroundResource(R.color.white)
                    }
                } else {
                    holder.llCrop.setBackgroundResource(R.drawable.rounded_border)
                }
            } else {
                holder.selectionNumber.visibility = View.GONE
                holder.llCrop.setBackgroundResource(R.color.white)
            }

            // The state is reset before putData so the shared map records the item as unselected.
            // Renumbering after removal closes the gap: deleting P2 from P1, P2, P3 leaves P1, P2.
            holder.ivDelete.setOnClickListener {
                data.state = RectangleState.UNSELECTED
                data.selectIndex = 0
                data.selectTime = 0
                putData(data.id, data)
                dataList.remove(data)
                cancleChooseListener?.onCancleChoose(data.id)
                updateSelectionIndex()
                notifyDataSetChanged()
            }

            // Does nothing when the item has no bitmap.
            holder.itemView.setOnClickListener {
                data.bitmap?.let { itemClickListener?.onItemClick(it) }
            }

        } else {
            holder.selectionNumber.visibility = View.INVISIBLE
            holder.imageView.visibility = View.INVISIBLE
            holder.llCrop.visibility = View.INVISIBLE
            holder.cardContent.visibility = View.INVISIBLE
        }
    }

    override fun getItemCount(): Int {
        return if (dataList.isEmpty()) 0 else dataList.size
    }

    /**
     * Receives the highest number used outside the current page and the count of selected items
     * not on that page.
     */
    interface MaxIndexListener {
        fun setMaxIndex(maxIndex: Int, maxIndexNotIncludeCurrent: Int)
    }

    var maxIndexListener: MaxIndexListener? = null
    /**
     * Renames the Java setter so it does not clash with setItemClickListener below.
     */
    @set:JvmName("updateItemClickListener")
    var itemClickListener: ItemClickListener? = null
    fun setItemClickListener(listener: ItemClickListener?) {
        itemClickListener = listener
    }

    interface ItemClickListener {
        fun onItemClick(bitmap: Bitmap)
    }

    fun setDataList(dataList: List<CropImageData>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        updateSelectionIndex()
        notifyDataSetChanged()
    }

    /**
     * Appends without checking ids, so an id already present can appear twice.
     */
    fun addDataList(dataList: List<CropImageData>) {
        this.dataList.addAll(dataList)
        updateSelectionIndex()
        notifyDataSetChanged()
    }

    /**
     * Merges one item. An existing item with the same id takes newData's bitmap and rect in place.
     * Items listed in notSelected, and items without a bitmap, are dropped. newData is appended
     * only when no id matched. Renumbering uses currentPageTag.
     */
    fun addData(newData: CropImageData?, notSelected: List<CropImageData>) {
        val tag = currentPageTag
        val oldDataList = mutableListOf<CropImageData>()
        oldDataList.addAll(dataList)
        val iterator = dataList.iterator()
        var update = false
        while (iterator.hasNext()) {
            val data = iterator.next()
            if (data.id.equals(newData?.id)) {
                data.bitmap = newData?.bitmap
                data.rect = newData?.rect!!
                update = true
            }
            var removed = false
            notSelected.forEach {
                // The removed flag keeps iterator.remove to one call per element, because a second
                // call would throw IllegalStateException when notSelected repeats an id.
                if (!removed && data.id.equals(it.id)){
                    iterator.remove()
                    removed = true
                }
            }
            if (!removed && data.bitmap == null) {
                iterator.remove()
            }
        }
        if (!update && newData != null) {
            dataList.add(newData)
        }
        updateSelectionIndex(tag)
        notifyDataSetChanged()
    }

    /**
     * Replaces one page's items. It drops every item tagged currentPageTag, plus any item without
     * a bitmap, then appends list, so that page's items move to the end. The redraw is skipped
     * when the result matches the old list position by position.
     */
    fun addDataList(list: List<CropImageData>, currentPageTag: String) {
        this.currentPageTag = currentPageTag
        val oldDataList = mutableListOf<CropImageData>()
        oldDataList.addAll(dataList)
        val iterator = dataList.iterator()
        while (iterator.hasNext()) {
            val data = iterator.next()
            if (data.pageTag.equals(currentPageTag)) {
                iterator.remove()
            } else if (data.bitmap == null) {
                iterator.remove()
            }
        }
        this.dataList.addAll(list)
        updateSelectionIndex(currentPageTag)
        if (dataList.size == oldDataList.size) {
            var isEqual = true
            // find stops at the first unequal pair. For example, old [A, B] against new [A, B'],
            // where B' has a different rect, sets isEqual to false and leads to a redraw.
            dataList.zip(oldDataList).find {
                if (!isCropImageDataEquals(it.first, it.second)) {
                    isEqual = false
                }
                !isEqual
            }
            if (isEqual) return
        }
        notifyDataSetChanged()
    }

    /**
     * selectIndex is not compared, so a change in numbering alone does not make two items unequal.
     * A null on either side counts as unequal.
     */
    private fun isCropImageDataEquals(oldItem: CropImageData?, newItem: CropImageData?): Boolean {
        return (oldItem != null && newItem != null)
                && oldItem.id == newItem.id
                && oldItem.pageTag == newItem.pageTag
                && oldItem.selectTime == newItem.selectTime
                && oldItem.state == newItem.state
                && oldItem.rect == newItem.rect
                && oldItem.bitmap == newItem.bitmap
    }

    /**
     * 获取选中的Bitmap列表
     */
    fun getBitmap(): List<Bitmap> {
        // Sorting by selectIndex returns the bitmaps in selection-time order.
        return dataList
            .filter { it.state == RectangleState.SELECTED || it.state == RectangleState.ACTIVE }
            .sortedBy { it.selectIndex }
            .map { it.bitmap!! }
    }

    fun getDataListSize(): Int {
        return dataList.size
    }

    /**
     * 更新选中矩形的编号，按选中时间排序
     */
    fun updateSelectionIndex(currentPageTag: String? = null) {
        // For example, if the sorted selection is a(page X), b(page Y), c(page X) and the tag is
        // X, the items are numbered 1, 2, 3 and the listener gets (2, 1). With no tag, maxIndex is
        // 3, and the second value counts every item, because pageTag is never null.
        val selectedData = dataList.filter { it.state != RectangleState.UNSELECTED }
            .sortedBy { it.selectTime }
        var maxIndex = 0

        selectedData.forEachIndexed { index, data ->
            data.selectIndex = index + 1 // 编号从1开始
            if (!TextUtils.isEmpty(currentPageTag)) {
                if (!TextUtils.equals(currentPageTag, data.pageTag)) {
                    maxIndex = data.selectIndex
                }
            } else
                maxIndex = data.selectIndex
        }
        maxIndexListener?.setMaxIndex(
            maxIndex,
            selectedData.filter { it.pageTag != currentPageTag }.size
        )
    }

    /**
     * Counts both SELECTED and ACTIVE items.
     */
    fun getSelectedNumber(): Int {
        return dataList.filter { it.state != RectangleState.UNSELECTED }.size
    }

    /**
     * Reads the map held by liveCropLayout, which putData writes to.
     */
    fun getTotalCropImageData(): HashMap<String, CropImageData> {
        return liveCropLayout.totalCropImageData
    }

    fun putData(id: String, rectData: CropImageData) {
        liveCropLayout.putCropImageData(id, rectData)
    }

}
