/*
 * Shows a bottom-anchored dialog with year, month and day wheels and reports the chosen date as a
 * "yyyy-MM-dd" string plus an age label. show() builds a fresh dialog, fills the three lists,
 * attaches adapters and styling, then moves the wheels to the stored birthday or today's date.
 * Scrolling the year or month wheel calls updateDayPicker, which rebuilds the day list to that
 * month's real length and clamps the day position. On confirm, the wheels' current positions are
 * read back, formatted, turned into an age and passed to the listener.
 */
package com.soldalio.tablelampandroid.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.content.ContextCompat
import com.contrarywind.view.WheelView
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.DialogBirthdaySelectBinding
import java.util.Calendar

/**
 * 生日选择对话框
 */
class BirthdaySelectDialog(private val context: Context) {

    private val infoLabel = "birthday_select"
    /**
     * Expected as three "-"-separated numbers (year-month-day); read only when show() runs, and
     * replaced by TimerUtil.getCurrentDate() if null or empty.
     */
    private var currentBirthday: String? = null
    /**
     * Called with the age label first (for example "25岁") and the formatted date second.
     */
    private var onBirthdaySelectedListener: ((String, String) -> Unit)? = null

    // 年月日数据
    private var yearList: List<String> = emptyList()
    /**
     * Lists hold display text, so month and day entries carry the 月 and 日 suffixes that
     * getSelectedBirthday and setCurrentSelection rely on.
     */
    private var monthList: List<String> = emptyList()
    /**
     * Reassigned by updateDayData; the adapters read this property on every call, so they always
     * see the current list rather than a snapshot.
     */
    private var dayList: List<String> = emptyList()
    
    // 当前选中的年月日索引
    private var selectedYearIndex = 0
    /**
     * Month index is zero-based and also serves directly as the Calendar month value in
     * updateDayData.
     */
    private var selectedMonthIndex = 0
    private var selectedDayIndex = 0

    /**
     * 设置选择监听器
     */
    fun setOnBirthdaySelectedListener(listener: (String, String) -> Unit) {
        // Must be set before confirm is pressed; with no listener the confirm button only
        // dismisses.
        this.onBirthdaySelectedListener = listener
    }

    /**
     * 设置当前生日
     */
    fun setCurrentBirthday(birthday: String?) {
        // Call before show(); the value is parsed during show() by setCurrentSelection.
        this.currentBirthday = birthday
    }

    /**
     * 显示对话框
     */
    fun show() {
        // Each show() creates a new dialog and binding, and neither is kept, so nothing links one
        // show to the next except the fields.
        val dialog = Dialog(context, R.style.CustomDialog)
        val binding = DialogBirthdaySelectBinding.inflate(LayoutInflater.from(context))
        dialog.setContentView(binding.root)

        // 初始化数据
        initPickerData()
        
        // 设置自定义选择器
        setupPickers(binding)

        // 设置当前选中的生日
        setCurrentSelection(binding)

        // 取消按钮
        binding.tvCancel.setOnClickListener {
            dialog.dismiss()
        }

        // 确认按钮
        binding.tvConfirm.setOnClickListener {
            // A null result means the wheels could not be read; the dialog still closes but the
            // listener is not called.
            val selectedBirthday = getSelectedBirthday(binding)
            if (selectedBirthday != null) {
                val age = calculateAge(selectedBirthday)
                onBirthdaySelectedListener?.invoke("${age}岁", selectedBirthday)
            }
            dialog.dismiss()
        }

        // 设置对话框窗口
        val window = dialog.window
        window?.let {
            // Full width with wrapped height plus bottom gravity makes the dialog a bottom sheet.
            it.setLayout(
                android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT
            )
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.BottomDialogAnimation)
        }

        dialog.show()
    }

    /**
     * 初始化选择器数据
     */
    private fun initPickerData() {
        val calendar = Calendar.getInstance()
        // Taken from the device clock, so the newest selectable year is the current year.
        val currentYear = calendar.get(Calendar.YEAR)
        
        // 年份数据：1900年到当前年份
        yearList = (1900..currentYear).map { it.toString() }
        
        // 月份数据：1-12月
        monthList = (1..12).map { "${it}月" }
        
        // 日期数据：1-31日
        dayList = (1..31).map { "${it}日" }
        
        // 默认选择年月日索引
        selectedYearIndex = maxOf(0, yearList.size - 21) // 默认选择20年前的年份
        // Default year index picks 20 years back: with a current year of 2024 the list has 125
        // entries, 125 - 21 = 104, and entry 104 is 2004. setCurrentSelection usually overrides
        // this.
        selectedMonthIndex = 0
        selectedDayIndex = 0
    }

    /**
     * 设置选择器
     */
    private fun setupPickers(binding: DialogBirthdaySelectBinding) {
        // Day picker goes last because its setup calls updateDayData, which needs the year and
        // month indices already set.
        setupYearPicker(binding)
        setupMonthPicker(binding)
        setupDayPicker(binding)
    }

    /**
     * 设置年份选择器
     */
    private fun setupYearPicker(binding: DialogBirthdaySelectBinding) {
        val yearPicker = binding.npYear
        try {
            if (yearList.isNotEmpty()) {
                LogUtil.d("BirthdaySelectDialog", "年份数据: ${yearList.size} 个")
                // 设置适配器
                yearPicker.adapter = object : com.contrarywind.adapter.WheelAdapter<String> {
                    override fun getItem(index: Int): String = yearList[index]
                    override fun indexOf(o: String): Int = yearList.indexOf(o)
                    override fun getItemsCount(): Int = yearList.size
                }
                // 设置默认选中项
                val safeSelectedIndex = selectedYearIndex.coerceIn(0, yearList.size - 1)
                yearPicker.setCurrentItem(safeSelectedIndex)
                LogUtil.d("BirthdaySelectDialog", "年份选择器设置成功: 数据量=${yearList.size}, 当前选中=${yearPicker.currentItem}")
            } else {
                LogUtil.w("BirthdaySelectDialog", "年份数据为空")
            }
            // Styling runs even when no adapter was attached because the list was empty.
            yearPicker.setCyclic(false)
            yearPicker.setTextColorOut(ContextCompat.getColor(yearPicker.context, R.color.ed_color_f8))
            yearPicker.setTextColorCenter(ContextCompat.getColor(yearPicker.context, R.color.text_color_f1))
            yearPicker.setDividerColor(ContextCompat.getColor(yearPicker.context, R.color.dialog_line))
            yearPicker.setDividerWidth(2)
            yearPicker.setDividerType(WheelView.DividerType.FILL)
            yearPicker.setTextSize(16f)
            yearPicker.setLineSpacingMultiplier(2.0f)
            // Registered after the initial position is set; each selection stores the index and
            // rebuilds the day wheel for the new year.
            yearPicker.setOnItemSelectedListener { index ->
                selectedYearIndex = index
                onYearChanged(binding)
            }

        } catch (e: Exception) {
            // Failures are only logged; the dialog still opens with whatever setup completed.
            LogUtil.e("BirthdaySelectDialog", "设置年份选择器失败: ${e.message}")
        }
    }

    /**
     * 设置月份选择器
     */
    private fun setupMonthPicker(binding: DialogBirthdaySelectBinding) {
        val monthPicker = binding.npMonth
        try {
            if (monthList.isNotEmpty()) {
                LogUtil.d("BirthdaySelectDialog", "月份数据: ${monthList.size} 个")
                // 设置适配器
                monthPicker.adapter = object : com.contrarywind.adapter.WheelAdapter<String> {
                    override fun getItem(index: Int): String = monthList[index]
                    override fun indexOf(o: String): Int = monthList.indexOf(o)
                    override fun getItemsCount(): Int = monthList.size
                }
                // 设置默认选中项
                val safeSelectedIndex = selectedMonthIndex.coerceIn(0, monthList.size - 1)
                // Month starts at index 0 (January) until setCurrentSelection moves it.
                monthPicker.setCurrentItem(safeSelectedIndex)
                LogUtil.d("BirthdaySelectDialog", "月份选择器设置成功: 数据量=${monthList.size}, 当前选中=${monthPicker.currentItem}")
            } else {
                LogUtil.w("BirthdaySelectDialog", "月份数据为空")
            }

            // 设置样式
            monthPicker.setCyclic(false)
            monthPicker.setTextColorOut(ContextCompat.getColor(monthPicker.context, R.color.ed_color_f8))
            monthPicker.setTextColorCenter(ContextCompat.getColor(monthPicker.context, R.color.text_color_f1))
            monthPicker.setDividerColor(ContextCompat.getColor(monthPicker.context, R.color.dialog_line))
            monthPicker.setDividerWidth(2)
            monthPicker.setDividerType(WheelView.DividerType.FILL)
            monthPicker.setTextSize(16f)
            monthPicker.setLineSpacingMultiplier(2.0f)

            // 设置选中监听器
            monthPicker.setOnItemSelectedListener { index ->
                selectedMonthIndex = index
                // Month changes rebuild the day wheel, since month length decides how many days
                // exist.
                onMonthChanged(binding)
            }

        } catch (e: Exception) {
            LogUtil.e("BirthdaySelectDialog", "设置月份选择器失败: ${e.message}")
        }
    }

    /**
     * 设置日期选择器
     */
    private fun setupDayPicker(binding: DialogBirthdaySelectBinding) {
        // Rebuilds the day list before the adapter is attached, so the first day wheel matches the
        // default year and January (31 days).
        updateDayData()
        val dayPicker = binding.npDay
        try {
            if (dayList.isNotEmpty()) {
                LogUtil.d("BirthdaySelectDialog", "日期数据: ${dayList.size} 个")
                dayPicker.adapter = object : com.contrarywind.adapter.WheelAdapter<String> {
                    override fun getItem(index: Int): String = dayList[index]
                    override fun indexOf(o: String): Int = dayList.indexOf(o)
                    override fun getItemsCount(): Int = dayList.size
                }

                // 设置默认选中项
                val safeSelectedIndex = selectedDayIndex.coerceIn(0, dayList.size - 1)
                dayPicker.setCurrentItem(safeSelectedIndex)
                LogUtil.d("BirthdaySelectDialog", "日期选择器设置成功: 数据量=${dayList.size}, 当前选中=${dayPicker.currentItem}")
            } else {
                LogUtil.w("BirthdaySelectDialog", "日期数据为空")
            }
            dayPicker.setCyclic(false)
            dayPicker.setTextColorOut(ContextCompat.getColor(dayPicker.context, R.color.ed_color_f8))
            dayPicker.setTextColorCenter(ContextCompat.getColor(dayPicker.context, R.color.text_color_f1))
            dayPicker.setDividerColor(ContextCompat.getColor(dayPicker.context, R.color.dialog_line))
            dayPicker.setDividerWidth(2)
            dayPicker.setDividerType(WheelView.DividerType.FILL)
            dayPicker.setTextSize(16f)
            dayPicker.setLineSpacingMultiplier(2.0f)
        } catch (e: Exception) {
            // Day picker gets no selection listener; its position is read straight from the wheel
            // on confirm.
            LogUtil.e("BirthdaySelectDialog", "设置日期选择器失败: ${e.message}")
        }
    }

    /**
     * 年份变化时的处理
     */
    private fun onYearChanged(binding: DialogBirthdaySelectBinding) {
        // 使用当前记录的年月索引来更新日期数据
        LogUtil.d("BirthdaySelectDialog", "年份改变: selectedYearIndex=$selectedYearIndex")
        // Leap years matter here: moving from 2000 to 2001 with February selected shrinks the day
        // list from 29 to 28.
        updateDayPicker(binding)
    }

    /**
     * 月份变化时的处理
     */
    private fun onMonthChanged(binding: DialogBirthdaySelectBinding) {
        // 使用当前记录的年月索引来更新日期数据
        LogUtil.d("BirthdaySelectDialog", "月份改变: selectedMonthIndex=$selectedMonthIndex")
        updateDayPicker(binding)
    }

    /**
     * 更新日期数据
     */
    private fun updateDayData() {
        try {
            // Guards against indices left beyond the lists; if the guard fails, dayList keeps its
            // previous contents.
            if (selectedYearIndex < yearList.size && selectedMonthIndex < monthList.size) {
                val year = yearList[selectedYearIndex].toInt()
                val month = selectedMonthIndex + 1

                val calendar = Calendar.getInstance()
                // Day 1 is set so the calendar does not roll into the next month. Example: year
                // 2000, index 1 is February, getActualMaximum gives 29; for 1900 it gives 28.
                calendar.set(year, selectedMonthIndex, 1)
                val maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

                dayList = (1..maxDays).map { "${it}日" }
                LogUtil.d("BirthdaySelectDialog", "更新日期数据: ${year}年${month}月 最大天数=$maxDays")
            }
        } catch (e: Exception) {
            LogUtil.e("BirthdaySelectDialog", "更新日期数据失败: ${e.message}")
            // Any failure, such as a non-numeric year entry, falls back to a full 31-day list.
            dayList = (1..31).map { "${it}日" }
        }
    }

    /**
     * 更新日期选择器
     */
    private fun updateDayPicker(binding: DialogBirthdaySelectBinding) {
        try {
            // 先保存当前选中的日期，避免被重置
            val currentDayIndex = binding.npDay.currentItem
            
            // 更新日期数据
            updateDayData()
            
            // 重新设置日期选择器的适配器
            val dayPicker = binding.npDay
            // A new adapter is attached so the wheel picks up the new item count.
            if (dayList.isNotEmpty()) {
                // 设置新的适配器
                dayPicker.adapter = object : com.contrarywind.adapter.WheelAdapter<String> {
                    override fun getItem(index: Int): String = dayList[index]
                    override fun indexOf(o: String): Int = dayList.indexOf(o)
                    override fun getItemsCount(): Int = dayList.size
                }
                
                // 选择日期索引
                val newSelectedIndex = if (currentDayIndex >= dayList.size) {
                    dayList.size - 1 // 如果当前索引超出范围，选择最后一天
                } else {
                    currentDayIndex // 保持当前索引（如果有效）
                }
                
                // Keeps the stored day index in step with the wheel after clamping.
                selectedDayIndex = newSelectedIndex
                dayPicker.setCurrentItem(newSelectedIndex)
                
                LogUtil.d("BirthdaySelectDialog", "日期选择器更新成功: 数据量=${dayList.size}, 当前选中=${dayPicker.currentItem}")
            }
        } catch (e: Exception) {
            LogUtil.e("BirthdaySelectDialog", "更新日期选择器失败: ${e.message}")
        }
    }

    /**
     * 设置当前选中的日期
     */
    private fun setCurrentSelection(binding: DialogBirthdaySelectBinding) {
        if (currentBirthday.isNullOrEmpty()) {
            // Writes the fallback back into the field, so a later show() on the same instance
            // starts from that date.
            currentBirthday = TimerUtil.getCurrentDate()
        }

        try {
            // Only the part count is checked; a non-numeric part throws in toInt and is caught
            // below, leaving the wheels at their defaults.
            var parts = currentBirthday!!.split("-")
            // 格式不正确时使用当前日期
            if (parts.size != 3) {
                parts = TimerUtil.getCurrentDate().split("-")
            }
            val year = parts[0].toInt()
            val month = parts[1].toInt()
            val day = parts[2].toInt()

            // 设置年份
            val yearIndex = yearList.indexOf(year.toString())
            // A year outside 1900 to the current year is not in the list, so the wheel keeps its
            // default 20-years-back position.
            if (yearIndex >= 0) {
                selectedYearIndex = yearIndex
                binding.npYear.setCurrentItem(yearIndex)
            }

            // 设置月份
            if (month in 1..12) {
                // Months outside 1..12 are ignored and the month wheel stays on January.
                selectedMonthIndex = month - 1
                binding.npMonth.setCurrentItem(selectedMonthIndex)
            }

            // 更新日期数据（基于选中的年月）
            updateDayPicker(binding)

            // 设置日期
            val dayIndex = dayList.indexOf("${day}日")
            // The day is matched against the list rebuilt for the chosen year and month; a day
            // that month lacks (for example 31 in April) keeps the clamped position from
            // updateDayPicker.
            if (dayIndex >= 0) {
                selectedDayIndex = dayIndex
                binding.npDay.setCurrentItem(dayIndex)
            }
        } catch (e: Exception) {
            LogUtil.e("BirthdaySelectDialog", "设置当前选中日期失败: ${e.message}")
        }
    }

    /**
     * 获取选中的生日
     */
    private fun getSelectedBirthday(binding: DialogBirthdaySelectBinding): String? {
        try {
            // The result comes from the wheels' live positions, not the selected*Index fields.
            val yearIndex = binding.npYear.currentItem
            val monthIndex = binding.npMonth.currentItem
            val dayIndex = binding.npDay.currentItem

            if (yearIndex < yearList.size && monthIndex < monthList.size && dayIndex < dayList.size) {
                val year = yearList[yearIndex].toInt()
                val month = monthIndex + 1
                // Strips the 日 suffix to recover the number, for example "7日" becomes 7.
                val day = dayList[dayIndex].replace("日", "").toInt()

                // Zero-pads to fixed widths, so year 1995, month 3, day 7 becomes "1995-03-07".
                return String.format("%04d-%02d-%02d", year, month, day)
            }
        } catch (e: Exception) {
            LogUtil.e("BirthdaySelectDialog", "获取选中生日失败: ${e.message}")
        }
        return null
    }

    /**
     * 计算年龄
     */
    private fun calculateAge(birthday: String): Int {
        return try {
            val parts = birthday.split("-")
            // A malformed string gives age 0 instead of an error.
            if (parts.size != 3) return 0

            val birthYear = parts[0].toInt()
            val birthMonth = parts[1].toInt()
            val birthDay = parts[2].toInt()

            val calendar = Calendar.getInstance()
            val currentYear = calendar.get(Calendar.YEAR)
            val currentMonth = calendar.get(Calendar.MONTH) + 1
            val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

            // Starts from the year difference, then removes a year if this year's birthday has not
            // yet arrived.
            var age = currentYear - birthYear

            // Example: today 2024-06-10 and birthday 2000-06-15 gives 24, then the same month with
            // 10 < 15 lowers it to 23.
            if (currentMonth < birthMonth || (currentMonth == birthMonth && currentDay < birthDay)) {
                age--
            }

            // A birthday later than today would give a negative age, so it is clamped to 0.
            if (age < 0) 0 else age
        } catch (e: Exception) {
            LogUtil.e("BirthdaySelectDialog", "计算年龄失败: ${e.message}")
            0
        }
    }
}
