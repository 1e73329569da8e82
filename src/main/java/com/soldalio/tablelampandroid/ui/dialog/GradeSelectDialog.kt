/*
 * Shows a bottom-anchored dialog that lists grade groups, each with a three-column grid of grades,
 * and reports the confirmed choice as a GradeSelection. show() builds an outer adapter over the
 * groups, and each group row creates its own inner grid adapter. A tap in a grid writes the
 * selected title into the outer adapter, and a callback stores the tapped grade in
 * selectedGradeInfo. Highlighting matches by title, so grades that share a title light up
 * together, while confirmation looks up the owning group by grade id. The setters are meant to run
 * before show(), which reads the stored fields once.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.GradePhase
import com.soldalio.tablelampandroid.bean.GradeTitle
import com.soldalio.tablelampandroid.bean.StudyPhaseListBean
import com.soldalio.tablelampandroid.databinding.DialogGradeSelectNewBinding
import com.soldalio.tablelampandroid.databinding.ItemGradeBinding
import com.soldalio.tablelampandroid.databinding.ItemGradeGroupBinding

/**
 * studyPhaseData may be null, in which case show() renders an empty list and nothing can be
 * confirmed.
 */
class GradeSelectDialog(
    private val context: Context,
    private var studyPhaseData: StudyPhaseListBean? = null
) {

    private var onGradeSelectedListener: ((GradeSelection) -> Unit)? = null
    /**
     * This title drives preselection in show(); taps in the grid and the default first-grade
     * choice overwrite it.
     */
    private var currentSelectedGrade: String? = null
    /**
     * This holds the grade sent on confirm; it stays null when currentSelectedGrade matches no
     * title in the data.
     */
    private var selectedGradeInfo: GradePhase? = null
    /**
     * This is null until show() runs, and each call to show() replaces it with a fresh adapter.
     */
    private var gradeGroupAdapter: GradeGroupAdapter? = null

    fun setOnGradeSelectedListener(listener: (GradeSelection) -> Unit) {
        this.onGradeSelectedListener = listener
    }

    fun setCurrentGrade(grade: String?) {
        this.currentSelectedGrade = grade
    }

    fun setStudyPhaseData(data: StudyPhaseListBean?) {
        this.studyPhaseData = data
        // Before show() the adapter is null, so only the stored field changes and show() reads it
        // later.
        gradeGroupAdapter?.updateData(data?.list ?: emptyList())
    }

    fun show() {
        println("GradeSelectDialog - show() called")
        println("GradeSelectDialog - studyPhaseData: $studyPhaseData")
        println("GradeSelectDialog - studyPhaseData list size: ${studyPhaseData?.list?.size}")

        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogGradeSelectNewBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // A null bean or a null list both give an empty list, so the dialog shows no rows.
        val gradeList = studyPhaseData?.list ?: emptyList()
        println("GradeSelectDialog - gradeList size: ${gradeList.size}")

        // 设置分组年级列表
        gradeGroupAdapter = GradeGroupAdapter(gradeList) { gradeInfo, studyPhaseId ->
            selectedGradeInfo = gradeInfo
            // The studyPhaseId passed here is only logged; confirm recomputes it with
            // findStudyPhaseId.
            currentSelectedGrade = gradeInfo.title
            println("GradeSelectDialog - Selected grade: ${gradeInfo.title}, studyPhaseId: $studyPhaseId")
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(context)
        binding.recyclerView.adapter = gradeGroupAdapter

        // 默认选中逻辑
        gradeGroupAdapter?.let { adapter ->
            if (!currentSelectedGrade.isNullOrEmpty()) {
                // 如果已有选中年级，则选中该年级
                selectedGradeInfo = studyPhaseData?.list?.flatMap { it.grade_phases }
                    ?.firstOrNull { it.title == currentSelectedGrade }
                // If the title matches no grade, nothing is highlighted and selectedGradeInfo
                // stays null, so confirm only dismisses.
                setCurrentSelection(adapter)
            } else {
                // 否则选中第一个年级
                val firstGrade = getFirstAvailableGrade()
                // With empty data there is no first grade, so nothing is preselected.
                if (firstGrade != null) {
                    selectedGradeInfo = firstGrade
                    currentSelectedGrade = firstGrade.title
                    adapter.setSelectedGrade(firstGrade.title)
                }
            }
        }

        // 设置取消按钮点击事件
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        // 设置确定按钮点击事件
        binding.tvConfirm.setOnClickListener {
            // With no selection the listener is skipped, but the dialog is still dismissed below.
            selectedGradeInfo?.let { gradeInfo ->
                // 找到对应的studyPhaseId
                val studyPhaseId = findStudyPhaseId(gradeInfo)
                // This is null when the grade id no longer appears in studyPhaseData, for example
                // after setStudyPhaseData replaced the list.
                if (studyPhaseId != null) {
                    val gradeSelection = GradeSelection(
                        studyPhaseId = studyPhaseId,
                        gradeId = gradeInfo.id,
                        gradeTitle = gradeInfo.title
                    )
                    onGradeSelectedListener?.invoke(gradeSelection)
                }
            }
            dialog.dismiss()
        }

        // 设置对话框属性
        dialog.window?.apply {
            // Full width with wrapped height; together with bottom gravity, the dialog sits at the
            // bottom of the screen.
            setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT
            )
            setGravity(Gravity.BOTTOM)
        }

        dialog.show()
    }

    private fun setCurrentSelection(adapter: GradeGroupAdapter) {
        // 通过adapter设置选中状态
        currentSelectedGrade?.let { grade ->
            adapter.setSelectedGrade(grade)
        }
    }

    private fun getFirstAvailableGrade(): GradePhase? {
        // Only the first group is checked, so an empty first group returns null even if later
        // groups have grades.
        return studyPhaseData?.list?.firstOrNull()?.grade_phases?.firstOrNull()
    }

    /**
     * 根据年级信息找到对应的studyPhaseId
     */
    private fun findStudyPhaseId(gradeInfo: GradePhase): Int? {
        // Groups are scanned in order and the first group holding a matching id wins; if grade id
        // 7 appears in groups 1 and 2, this returns 1.
        val gradeList = studyPhaseData?.list ?: return null
        for (gradeGroup in gradeList) {
            for (grade in gradeGroup.grade_phases) {
                if (grade.id == gradeInfo.id) {
                    return gradeGroup.id
                }
            }
        }
        return null
    }

    /**
     * 分组年级适配器类
     */
    private class GradeGroupAdapter(
        private var gradeGroups: List<GradeTitle>,
        private val onGradeClick: (GradePhase, Int) -> Unit
    ) : RecyclerView.Adapter<GradeGroupAdapter.GroupViewHolder>() {

        /**
         * This single title is shared by every group row, and each inner grid reads it when its
         * row is bound.
         */
        private var selectedGradeTitle: String? = null

        fun setSelectedGrade(gradeTitle: String) {
            println("GradeGroupAdapter - Setting selected grade: $gradeTitle")
            selectedGradeTitle = gradeTitle
            // Rebinding every group row rebuilds each inner grid, so the new highlight shows in
            // all groups.
            notifyDataSetChanged()
        }

        fun updateData(newGradeGroups: List<GradeTitle>) {
            this.gradeGroups = newGradeGroups
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GroupViewHolder {
            val binding = ItemGradeGroupBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return GroupViewHolder(binding)
        }

        override fun onBindViewHolder(holder: GroupViewHolder, position: Int) {
            // Each bind builds a new inner adapter for the group at this position.
            holder.bind(gradeGroups[position])
        }

        override fun getItemCount(): Int = gradeGroups.size

        inner class GroupViewHolder(
            private val binding: ItemGradeGroupBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(gradeGroup: GradeTitle) {
                // 设置分组标题
                binding.tvGroupTitle.text = gradeGroup.title

                // 创建该分组的年级适配器
                val innerAdapter = GradeAdapter(gradeGroup.grade_phases) { gradeInfo ->
                    selectedGradeTitle = gradeInfo.title
                    onGradeClick(gradeInfo, gradeGroup.id)
                    // Refreshing all rows clears the old highlight in other groups, because their
                    // grids are rebuilt with the new title.
                    notifyDataSetChanged()
                }
                // A new layout manager and adapter are created on every bind, and the grid uses
                // three columns.
                binding.recyclerGrades.layoutManager = GridLayoutManager(binding.root.context, 3)
                binding.recyclerGrades.adapter = innerAdapter
                // This passes the shared title down so the rebuilt grid highlights the grade that
                // matches it.
                innerAdapter.setSelectedGrade(selectedGradeTitle)
            }
        }
    }

    /**
     * 年级适配器类
     */
    private class GradeAdapter(
        private val grades: List<GradePhase>,
        private val onGradeClick: (GradePhase) -> Unit
    ) : RecyclerView.Adapter<GradeAdapter.GradeViewHolder>() {

        /**
         * The parent group adapter sets this on every bind; taps never change it directly.
         */
        private var selectedGradeTitle: String? = null

        fun setSelectedGrade(gradeTitle: String?) {
            selectedGradeTitle = gradeTitle
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GradeViewHolder {
            val binding = ItemGradeBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return GradeViewHolder(binding)
        }

        override fun onBindViewHolder(holder: GradeViewHolder, position: Int) {
            holder.bind(grades[position])
        }

        override fun getItemCount(): Int = grades.size

        inner class GradeViewHolder(
            private val binding: ItemGradeBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            fun bind(gradeInfo: GradePhase) {
                binding.tvGrade.text = gradeInfo.title

                // 设置选中状态
                val isSelected = gradeInfo.title == selectedGradeTitle
                // A null selected title matches no grade, so every cell renders unselected.
                binding.tvGrade.isSelected = isSelected

                // 根据选中状态设置背景和文字颜色
                if (isSelected) {
                    binding.tvGrade.setBackgroundResource(R.drawable.shape_orange_bg)
                    binding.tvGrade.setTextColor(Color.WHITE)
                } else {
                    binding.tvGrade.setBackgroundResource(R.drawable.shape_gray_bg)
                    // Unselected cells get the gray background and dark text, which undoes any
                    // highlight left on a reused view.
                    binding.tvGrade.setTextColor(android.graphics.Color.parseColor("#FF111111"))
                }

                binding.tvGrade.setOnClickListener {
                    // The tap only reports to the group adapter, which updates the shared title
                    // and refreshes all rows.
                    onGradeClick(gradeInfo)
                }
            }
        }
    }
}
