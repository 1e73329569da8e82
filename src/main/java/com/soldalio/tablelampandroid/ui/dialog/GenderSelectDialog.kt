/*
 * Builds a bottom dialog for picking a gender, either from a supplied list of GenderItem rows or,
 * when that list is null or empty, from three fixed text options. Callers set the listener, the
 * current name and the data, then call show. Each show inflates a new Dialog and binding and
 * chooses the layout from genderList at that moment. A list row reports its name and id, while a
 * fixed option reports its label with a null id, and both paths dismiss the dialog. The current
 * name is matched by text equality to color the selected option.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.GenderItem
import com.soldalio.tablelampandroid.databinding.DialogGenderSelectBinding

/**
 * 性别选择弹窗，可根据传入数据动态展示选项（id, name），支持单选回显与同步
 */
class GenderSelectDialog(private val context: Context) {
    // 回调同时带出name和id
    private var onGenderSelectedListener: ((String, Int?) -> Unit)? = null
    /**
     * Read at each show to decide between the list and the fixed layout.
     */
    private var genderList: List<GenderItem>? = null
    /**
     * Compared by name, not id, in both layouts.
     */
    private var currentSelectedGender: String? = null // 保存当前选中的性别

    /**
     * 设置性别选择回调
     * @param listener 选择回调，参数为(name, id)
     */
    fun setOnGenderSelectedListener(listener: (String, Int?) -> Unit) {
        this.onGenderSelectedListener = listener
    }

    /**
     * 设置当前已选中的性别
     * @param gender 当前选中的性别名称
     */
    fun setCurrentGender(gender: String?) {
        this.currentSelectedGender = gender
    }

    /**
     * 传入性别数据源，内部动态渲染
     * @param data 性别列表
     */
    fun setGenderData(data: List<GenderItem>?) {
        this.genderList = data
        // Before the first list-based show, genderAdapter is null and this only stores the data.
        // Afterwards it also refreshes the adapter from the last such show, and null clears its
        // rows.
        genderAdapter?.updateData(data ?: emptyList())
    }

    /**
     * Replaced on every show that uses the list, so it points at the adapter of the latest such
     * dialog.
     */
    private var genderAdapter: GenderAdapter? = null

    /** Dialog from the most recent show() that uses the fixed layout. */
    private var fixedGenderDialog: Dialog? = null

    /**
     * 显示底部性别选择弹窗，动态为每个选项绑定事件并回显
     */
    fun show() {
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogGenderSelectBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // 判断是否使用动态数据展示
        if (genderList != null && genderList!!.isNotEmpty()) {
            binding.rvGenderList.visibility = View.VISIBLE
            binding.llFixedGender.visibility = View.GONE

            binding.rvGenderList.layoutManager = LinearLayoutManager(context)
            // The lambda captures this show's dialog, so a tap dismisses the dialog that holds the
            // row.
            genderAdapter = GenderAdapter(genderList!!) { gender ->
                // 回调：返回name和id
                onGenderSelectedListener?.invoke(gender.name, gender.id)
                dialog.dismiss()
            }
            binding.rvGenderList.adapter = genderAdapter
            // Applied after the adapter is attached; a later setCurrentGender call does not reach
            // it until the next show.
            genderAdapter?.setSelectedGender(currentSelectedGender)
        } else {
            // 不存在则采用默认写死的布局
            binding.rvGenderList.visibility = View.GONE
            binding.llFixedGender.visibility = View.VISIBLE
            // Must be stored before setupFixedGenderOptions, which reads it to dismiss on tap.
            fixedGenderDialog = dialog
            setupFixedGenderOptions(binding)
        }

        // 取消按钮
        binding.tvCancel.setOnClickListener { dialog.dismiss() }

        // 设置对话框样式
        dialog.window?.run {
            // Full width and content height, anchored to the bottom edge with the bottom animation
            // style.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setGravity(android.view.Gravity.BOTTOM)
            setWindowAnimations(R.style.BottomDialogAnimation)
        }
        dialog.show()
    }

    private fun setupFixedGenderOptions(binding: DialogGenderSelectBinding) {
        val selectedColor = Color.parseColor("#FFFF8D1A")
        val normalColor = Color.parseColor("#FF111111")
        // 先设置默认颜色
        binding.tvSecret.setTextColor(normalColor)
        binding.tvMale.setTextColor(normalColor)
        binding.tvFemale.setTextColor(normalColor)
        // 再根据当前选择设置颜色
        when (currentSelectedGender) {
            "保密" -> binding.tvSecret.setTextColor(selectedColor)
            "男" -> binding.tvMale.setTextColor(selectedColor)
            "女" -> binding.tvFemale.setTextColor(selectedColor)
        }
        // 绑定点击事件，无id则为null
        val dialog = fixedGenderDialog
        binding.tvSecret.setOnClickListener { onGenderSelectedListener?.invoke("保密", null); dialog?.dismiss() }
        binding.tvMale.setOnClickListener { onGenderSelectedListener?.invoke("男", null); dialog?.dismiss() }
        binding.tvFemale.setOnClickListener { onGenderSelectedListener?.invoke("女", null); dialog?.dismiss() }
    }

    private class GenderAdapter(
        private var genderList: List<GenderItem>,
        private val onGenderClick: (GenderItem) -> Unit
    ) : RecyclerView.Adapter<GenderAdapter.GenderViewHolder>() {
        private var selectedGenderName: String? = null

        fun updateData(newGenderList: List<GenderItem>) {
            this.genderList = newGenderList
            // Redraws every row, since a new list can change both the count and the content.
            notifyDataSetChanged()
        }

        fun setSelectedGender(genderName: String?) {
            this.selectedGenderName = genderName
            // Rebinds all rows because bind computes the selection color from this field.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenderViewHolder {
            val textView = android.widget.TextView(parent.context)
            textView.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                150 // 设置固定高度
            )
            textView.gravity = android.view.Gravity.CENTER
            textView.textSize = 16f
            textView.isClickable = true
            textView.isFocusable = true
            textView.setBackgroundResource(android.R.color.transparent)
            return GenderViewHolder(textView)
        }

        override fun onBindViewHolder(holder: GenderViewHolder, position: Int) {
            val genderItem = genderList[position]
            holder.bind(genderItem)
        }

        override fun getItemCount(): Int = genderList.size

        inner class GenderViewHolder(private val textView: android.widget.TextView) : RecyclerView.ViewHolder(textView) {
            fun bind(genderItem: GenderItem) {
                textView.text = genderItem.name
                // Items that share the same name are all highlighted, since matching is by name.
                val isSelected = genderItem.name == selectedGenderName
                val selectedColor = Color.parseColor("#FFFF8D1A")
                val normalColor = Color.parseColor("#FF111111")
                textView.setTextColor(if (isSelected) selectedColor else normalColor)
                // Reassigned on each bind, so a recycled view reports the item it now shows.
                textView.setOnClickListener { onGenderClick(genderItem) }
            }
        }
    }
}
