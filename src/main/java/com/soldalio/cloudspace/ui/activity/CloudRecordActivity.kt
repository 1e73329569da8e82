/*
 * Shows a month calendar of cloud recordings for the device chosen in a dropdown, marks each day
 * that has recordings with its play time, and opens the recording list screen for a tapped day.
 * initViewAndData asks the view model for the device list and observes its LiveData: a device-list
 * emission triggers loadInitialData, and calendarSchemeData emissions are turned into calendar
 * marks. Month and year paging call onMonthChanged or onYearChanged on the view model, which
 * refills calendarSchemeData. changeYear and changeMonth switch between the year grid and the
 * month grid, sharing mYear and isYearViewShowing. On resume, refresh flags read through
 * RefreshManager can force the month given by the calendar's curYear and curMonth to reload.
 */
package com.soldalio.cloudspace.ui.activity

import android.content.Intent
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.google.gson.Gson
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.widgets.TaidengSelectDialog
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.cloudspace.R
import com.soldalio.cloudspace.databinding.CloudrecordActivityMainBinding
import com.soldalio.cloudspace.model.DeviceInfo
import com.soldalio.cloudspace.model.MonthData
import com.soldalio.cloudspace.model.VideoStreamingResponse
import com.soldalio.cloudspace.util.CloudRecordUtils
import com.soldalio.cloudspace.viewmodel.CloudRecordViewModel

/**
 * 云录制主界面，使用数据绑定
 */
class CloudRecordActivity : BaseActivity<CloudrecordActivityMainBinding, CloudRecordViewModel>(),
    CalendarView.OnCalendarSelectListener,
    CalendarView.OnYearChangeListener {
    
    /**
     * TAG is used by the refresh, parsing and navigation logs; the other logs pass the class name
     * as a literal or an empty tag.
     */
    companion object {
        private const val TAG = "CloudRecordActivity"
    }

    /**
     * Year last shown in the header, updated on month change, year change, date selection and
     * first setup; changeYear passes it so the year grid opens at that year.
     */
    private var mYear = 0
    /**
     * True from changeYear until changeMonth; the year label's click handler reads it so tapping
     * the label while the grid is open does nothing.
     */
    private var isYearViewShowing = false

    /**
     * Puts the view model into the layout's data-binding variable so binding expressions in the
     * layout can read it.
     */
    override fun setViewModel(viewmodel: CloudRecordViewModel) {
        binding.viewModel = viewmodel
    }

    /**
     * initViews runs before the observers so the header text and calendar listeners exist first,
     * and setContext runs before getUserDeviceList so the view model has its Context when loading.
     */
    override fun initViewAndData() {
        LogUtil.d("CloudRecordActivity", "初始化云录制界面")
        
        // 设置状态栏颜色，与年份日历背景色一致
        setStatusBarColor(R.color.cloudrecord_year_calendar_bg_dark, true, true, false)
        
        // 初始化UI
        initViews()
        
        // 设置ViewModel的Context
        viewmodel?.setContext(this)
        
        // 获取设备列表
        viewmodel?.getUserDeviceList()
        
        // 监听设备列表变化
        val userId = PubShareUtil.getUserId(this)
        // Every emission of the device list, even one with the same contents, calls
        // loadInitialData again with the user ID read once above.
        viewmodel?.deviceList?.observe(this) { devices ->
            LogUtil.d("CloudRecordActivity", "设备列表更新: ${devices.size}个设备")
            LogUtil.d("CloudRecordActivity", "loadInitialData userId : ${userId}")
            viewmodel?.loadInitialData(userId)
        }

        // 监听选中设备变化
        viewmodel?.selectedDevice?.observe(this) { device ->
            LogUtil.d("CloudRecordActivity", "选中设备更新: ${device?.name}")
        }

        // 监听Toast信息
        viewmodel?.showToastInfo?.observe(this) { message ->
            if (!message.isNullOrEmpty()) {
                LogUtil.d("", "showToastInfo=====message:$message")
            }
        }

        // 监听加载状态
        viewmodel?.isShowLoading?.observe(this) { isLoading ->
            // 可以在这里显示/隐藏加载动画
        }
        
        // Only logs the month the calendar starts on; loading is left to the observers above.
        binding.calendarView?.let { calendarView ->
            LogUtil.d("CloudRecordActivity", "开始加载当前月份数据: ${calendarView.curYear}-${calendarView.curMonth}")
        }
        // 监听日历标记数据变化
        viewmodel?.calendarSchemeData?.observe(this) { recordList ->
            LogUtil.d("CloudRecordActivity", "开始加载当前月份数据: ${recordList?.toString()}")
            // Each emission replaces all marks on the calendar; the !! expects the LiveData never
            // to hold null.
            updateCalendarWithRealData(recordList!!)
        }
    }
    
    private fun initViews() {
        // 设置标题
        binding.titleBar.cloudspaceBarTitle.text = getString(R.string.cloudrecord_title)
        // INVISIBLE hides the right button but keeps its space in the title bar layout.
        binding.titleBar.cloudspaceBarRight.setVisibility(View.INVISIBLE)
        // 设置返回按钮
        binding.titleBar.cloudspaceBarLeft.setOnClickListener {
            finish()
        }
        
        // 设置日历高度 40dp
        setupCalendarHeight()
        
        // 设置日历监听
        binding.calendarView.setOnCalendarSelectListener(this)
        binding.calendarView.setOnYearChangeListener(this)
        // Fires when the calendar pages to another month, including after a month is picked in the
        // year grid, so changeMonth first restores month view; the month is zero-padded, e.g. 3
        // becomes "03", 11 stays "11".
        binding.calendarView.setOnMonthChangeListener { year, month ->
            LogUtil.d("CloudRecordActivity", "月份变化: $year-$month")
            changeMonth()
            binding.tvYear.text = "${year}年"
            binding.tvMonth.text = if (month < 10) "0$month" else "$month"
            mYear = year
            
            // 加载新月份的数据
            LogUtil.d("CloudRecordActivity", "月份变化，加载新数据: $year-$month")
            // The view model loads this month's data, which arrives back through
            // calendarSchemeData.
            viewmodel?.onMonthChanged(year, month)
        }
        
        // 设置当前日期
        mYear = binding.calendarView.curYear
        // The header starts from the calendar's curYear and curMonth, padded the same way as in
        // the month listener.
        binding.tvYear.text = "${binding.calendarView.curYear}年"
        binding.tvMonth.text = if (binding.calendarView.curMonth < 10) {
            "0${binding.calendarView.curMonth}"
        } else {
            "${binding.calendarView.curMonth}"
        }
        // The year label only opens the grid; it is closed through the month selector, the back
        // key, or picking a year or month.
        binding.tvYear.setOnClickListener {
            LogUtil.e("", "设置年份点击事件: ${isYearViewShowing}")
            if (!isYearViewShowing) {
                changeYear()
            }
        }
        binding.llMonthSelector.setOnClickListener {
            // Toggles using the calendar's own visibility state rather than isYearViewShowing, so
            // the selector works whichever way the grid was opened.
            if (binding.calendarView.isYearSelectLayoutVisible) {
                changeMonth()
            } else {
                changeYear()
            }
        }

        // Tapping the device name opens the device dropdown anchored to that view.
        binding.tvDeviceNameLayout.setOnClickListener {
            showDeviceSelectionDialog()
        }
    }
    
    /**
     * 设置日历高度 40dp
     */
    private fun setupCalendarHeight() {

        // 每行高度 40dp
        val calendarItemHeight = (40 * resources.displayMetrics.density).toInt()
        // dp to px: 40 at density 3.0 gives 120 px; toInt truncates any fraction.
        binding.calendarView.setCalendarItemHeight(calendarItemHeight)
        
        // 强制刷新日历，让它重新计算高度
        binding.calendarView.post {
            // Posted so the relayout runs after the current layout pass, letting the calendar and
            // its container re-measure with the new item height.
            binding.calendarView.requestLayout() // 触发重新布局
            binding.calendarLayout.requestLayout()
        }
        
        LogUtil.d("CloudRecordActivity", "设置固定日历高度:")
        LogUtil.d("CloudRecordActivity", "  - 每行高度: 40dp (${calendarItemHeight}px)")
        LogUtil.d("CloudRecordActivity", "  - 总高度: 自适应显示")
        LogUtil.d("CloudRecordActivity", "  - 显示模式: 仅当前月份日期")
    }

    /**
     * Called from the month listener, onYearChange, the month selector and the back key, so it
     * often runs while the grid is already closed and just reapplies the 400dp height and the 0°
     * arrow.
     */
    fun changeMonth(){
        LogUtil.e("", "切换回月视图: ")
        setCalendarParentHeight(false)
        binding.calendarView.closeYearSelectLayout()
        isYearViewShowing = false
        // changeYear never disables the selector; this re-enables both controls after the year
        // label was disabled.
        binding.llMonthSelector.isEnabled = true
        binding.tvYear.isEnabled = true
        // 更新下箭头，退出年视图时恢复向下箭头
        binding.tvMonthSelectImg.animate().rotation(0f).setDuration(100).start()
    }
    fun changeYear(){
        LogUtil.e("", "切换到年视图: ")
        // The parent is expanded before the grid is shown so the grid gets the full available
        // height.
        setCalendarParentHeight(true)
        
        
        // 滚动到指定年份
        binding.calendarView.showYearSelectLayout(mYear)
        isYearViewShowing = true
        
        // 更新箭头，进入年视图时显示向上箭头
        binding.tvMonthSelectImg.animate().rotation(180f).setDuration(100).start()
        // Disabling the label blocks its clicks while the grid is open, alongside the
        // isYearViewShowing check.
        binding.tvYear.isEnabled = false
    }
    // 设置父布局高度
    private fun setCalendarParentHeight(isYearView: Boolean) {
        // The container is looked up by id here rather than through the binding.
        val parentLayout = findViewById<RelativeLayout>(R.id.cloud_record_calder_parent)
        val layoutParams = parentLayout.layoutParams
        
        // Month height is 400dp converted with display metrics, e.g. density 2.75 gives 1100 px.
        if (isYearView) {
            // 年视图模式：使用match_parent
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
        } else {
            // 月视图模式：使用固定高度 400dp
            layoutParams.height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                400f,
                resources.displayMetrics
            ).toInt()
        }
        
        // Setting layoutParams again makes the view request a new layout with the changed height.
        parentLayout.layoutParams = layoutParams
    }
    
    // CalendarView.OnCalendarSelectListener
    override fun onCalendarOutOfRange(calendar: Calendar) {
    }
    
    /**
     * The header follows every selection, clicked or set in code; only clicks go on to load data
     * or navigate.
     */
    override fun onCalendarSelect(calendar: Calendar, isClick: Boolean) {
        binding.tvMonth.text = if (calendar.month < 10) "0${calendar.month}" else "${calendar.month}"
        binding.tvYear.text = "${calendar.year}年"
        mYear = calendar.year
        val curMonth = binding.calendarView.curMonth
        val curYear = binding.calendarView.curYear
        
        // 处理日期选择
        if(isClick){
            // The view model is told only when the clicked day lies outside the curYear/curMonth
            // month; with curMonth 5, a day in month 4 is reported, a day in month 5 is not.
            if (calendar.year != curYear || calendar.month != curMonth) {
                viewmodel?.onDateSelected(calendar.year, calendar.month, calendar.day)
            }
            // Runs for every clicked day, whether or not the view model was notified above.
            checkAndNavigateToVideoList(calendar.year, calendar.month, calendar.day)
        }

    }
    
    // CalendarView.OnYearChangeListener
    override fun onYearChange(year: Int) {
        // Picking a year in the grid updates the header and mYear before returning to month view.
        binding.tvYear.text = "${year}年"
        mYear = year 
        LogUtil.d("CloudRecordActivity", "年份变化: $year")
        // Returns to month view first; onYearChanged then lets the view model load data for that
        // year.
        changeMonth()
        // 通知ViewModel年份变化，加载该年份数据
        viewmodel?.onYearChanged(year)
    }
    
    /**
     * 更新日历选中日期
     */
    private fun updateCalendarSelectedDate(calendar: java.util.Calendar) {
        // java.util.Calendar counts months from 0 while the calendar view counts from 1, so
        // January 0 becomes 1.
        val selectedCalendar = Calendar()
        selectedCalendar.year = calendar.get(java.util.Calendar.YEAR)
        selectedCalendar.month = calendar.get(java.util.Calendar.MONTH) + 1
        selectedCalendar.day = calendar.get(java.util.Calendar.DAY_OF_MONTH)
        
        // Moves the calendar to the given year, month and day.
        binding.calendarView.scrollToCalendar(
            selectedCalendar.year, 
            selectedCalendar.month, 
            selectedCalendar.day
        )
    }
    
    /**
     * 更新日历标记数据
     */
    private fun updateCalendarSchemeData(monthDataList: List<MonthData>) {
        // Marks are keyed by each Calendar's toString(); two entries for the same day produce the
        // same key, so the later one wins.
        val schemeData = mutableMapOf<String, Calendar>()
        
        // Only days with hasRecord get a mark, labelled with formatRecordTime of their minutes.
        monthDataList.forEach { monthData ->
            monthData.days.forEach { dayData ->
                if (dayData.hasRecord) {
                    // 格式化录制时间显示
                    val recordTimeText = formatRecordTime(dayData.recordMinutes)

                    val calendar = getSchemeCalendar(
                        dayData.year, 
                        dayData.month, 
                        dayData.day, 
                        resources.getColor(R.color.cloudrecord_calendar_scheme_bg, null),
                        recordTimeText
                    )
                    schemeData[calendar.toString()] = calendar
                }
            }
        }
        
        // The whole map is handed over at once, replacing the previous marks.
        binding.calendarView.setSchemeDate(schemeData)
    }
    
    /**
     * 更新日历标记数据（使用真实API数据）
     */
    private fun updateCalendarWithRealData(recordList: List<VideoStreamingResponse.DayRecordInfo>) {
        // Same keying as updateCalendarSchemeData, built from the API's per-day records instead of
        // MonthData.
        val schemeData = mutableMapOf<String, Calendar>()
        
        recordList.forEach { dayRecord ->
            try {
                // 解析日期：create_day 格式为 "年-月-日"
                if (dayRecord.create_day!=null&&dayRecord.create_day.length>0){
                    val dateParts = dayRecord.create_day?.split("-")
                    // Only a value splitting into exactly three parts on "-" is used; the toInt
                    // calls accept leading zeros, and a non-numeric part throws into the catch
                    // below.
                    if (dateParts?.size == 3) {
                        val year = dateParts!![0].toInt()
                        val month = dateParts[1].toInt()
                        val day = dateParts[2].toInt()

                        // 格式化录制时间显示
                        val recordTimeText = CloudRecordUtils.foramtDataForCalder("${dayRecord.playtime}")

                        val calendar = getSchemeCalendar(
                            year,
                            month,
                            day,
                            resources.getColor(R.color.cloudrecord_calendar_scheme_bg, null),
                            recordTimeText
                        )
                        schemeData[calendar.toString()] = calendar
                    }
                }
            } catch (e: Exception) {
                // A bad record is logged and dropped; the loop continues with the next one.
                LogUtil.e(TAG, "解析录制记录失败: ${dayRecord.playtime}, ${e.message}")
            }
        }
        
        binding.calendarView.setSchemeDate(schemeData)
    }
    
    /**
     * 格式化录制时间显示
     */
    private fun formatRecordTime(minutes: Int): String {
        // Splits minutes into hours and remainder: 135 gives "2h15m", 120 gives "2h", 45 gives
        // "45m", 0 gives "0m"; a negative value such as -30 has no positive part and also gives
        // "0m".
        val hours = minutes / 60
        val remainingMinutes = minutes % 60
        
        return when {
            hours > 0 && remainingMinutes > 0 -> "${hours}h${remainingMinutes}m"
            hours > 0 -> "${hours}h"
            remainingMinutes > 0 -> "${remainingMinutes}m"
            else -> "0m"
        }
    }
    
    /**
     * 创建日历标记
     */
    private fun getSchemeCalendar(year: Int, month: Int, day: Int, color: Int, text: String): Calendar {
        // Builds a bare marked day: only year, month, day, scheme colour and scheme text are set.
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }
    
    /**
     * 显示设备选择对话框
     */
    private fun showDeviceSelectionDialog() {
        // Uses the current value of the device LiveData; if none has arrived yet, the no-device
        // toast is shown.
        val devices = viewmodel?.deviceList?.value ?: emptyList()
        if (devices.isEmpty()) {
            showToast(getString(R.string.cloudrecord_no_device))
            return
        }
        
        val selectDialog = TaidengSelectDialog(this)
        selectDialog.setAnchorView(binding.tvDeviceNameLayout)
        // The chosen item's id is matched against deviceId in PubShareUtil.deviceInfoList; with no
        // match nothing changes.
        selectDialog.setOnTaidengSelectedListener { selectedTaideng ->
            // 根据selectedTaideng.id查找对应的DeviceItem
            val selectedDeviceItem = PubShareUtil.deviceInfoList.find { it.deviceId == selectedTaideng.id }
            
            if (selectedDeviceItem != null) {
                // 保存选中的设备信息
                PubShareUtil.setCurrentDeviceInfo(Gson().toJson(selectedDeviceItem))
                
                // 将选中的DeviceItem转换为DeviceInfo并设置到ViewModel
                val selectedDeviceInfo = DeviceInfo(
                    selectedDeviceItem.backendDeviceId.toString(),
                    selectedDeviceItem.title,
                    true, // isSelected
                    selectedDeviceItem.isOnline_2,
                    type = if (selectedDeviceItem.isOwnDevice) "自有设备" else "共享设备",
                    macAddress = selectedDeviceItem.deviceId
                )
                viewmodel?.selectDevice(selectedDeviceInfo)
            }
        }
        selectDialog.show()
        // Logs the device selected when the dialog opens, before the user picks anything.
        LogUtil.d("CloudRecordActivity", "显示设备选择对话框==selectedDevice=${viewmodel?.selectedDevice?.value}")
    }
    
    /**
     * 显示Toast
     */
    private fun showToast(message: String) {
        android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_SHORT).show()
    }
    
    override fun onResume() {
        super.onResume()
        
        // 检查并刷新截屏录屏数据
        checkAndRefreshScreenshotData()
    }
    
    /**
     * 检查并刷新截屏录屏数据
     */
    private fun checkAndRefreshScreenshotData() {
        try {
            // Only the two booleans decide whether to reload; the timestamp is read just for the
            // log.
            val needRefreshScreenshot = com.soldalio.cloudspace.util.RefreshManager.needRefreshScreenshot(this)
            val needRefreshCalendar = com.soldalio.cloudspace.util.RefreshManager.needRefreshCalendar(this)
            val refreshTimestamp = com.soldalio.cloudspace.util.RefreshManager.getRefreshTimestamp(this)
            
            if (needRefreshScreenshot || needRefreshCalendar) {
                LogUtil.d(TAG, "检测到需要刷新数据 - 截屏录屏:$needRefreshScreenshot, 日历:$needRefreshCalendar, 时间戳:$refreshTimestamp")
                
                // 清除刷新标志
                com.soldalio.cloudspace.util.RefreshManager.clearAllRefreshFlags(this)
                
                // 刷新当前月份数据
                binding.calendarView?.let { calendarView ->
                    LogUtil.d(TAG, "刷新当前月份数据: ${calendarView.curYear}-${calendarView.curMonth}")
                    // Reloads the month given by the calendar's curYear and curMonth.
                    viewmodel?.onMonthChanged(calendarView.curYear, calendarView.curMonth)
                }
                
                LogUtil.d(TAG, "数据刷新完成")
            }
        } catch (e: Exception) {
            // Any exception while reading or clearing flags is logged and the screen stays as it
            // is.
            LogUtil.e(TAG, "检查刷新标志失败: ${e.message}")
        }
    }
    /**
     * Looks the day up in monthDataList, not in calendarSchemeData; year, month and day must all
     * match and the day must have hasRecord.
     */
    private fun checkAndNavigateToVideoList(year: Int, month: Int, day: Int) {
        val monthDataList = viewmodel?.monthDataList?.value ?: emptyList()
        val selectedMonthData = monthDataList.find { it.year == year && it.month == month }
        val selectDayData = selectedMonthData?.days?.find { it.day ==day }
        LogUtil.d(TAG,"选中日期recordDuration ${selectDayData?.recordDuration}  =====monthDataList :${viewmodel?.monthDataList}")
        if (selectDayData != null && selectDayData.hasRecord) {
            // 有录制记录，跳转到视频列表界面
            val intent = Intent(this, CloudRecordListActivity::class.java)
            intent.putExtra("cloudrecord_list_year", year)
            intent.putExtra("cloudrecord_list_month", month)
            intent.putExtra("cloudrecord_list_day", day)
            // 从ViewModel获取当前选中的设备ID和设备信息
            val currentDeviceId = viewmodel?.selectedDevice?.value?.macAddress?:""
            LogUtil.d(TAG, "选中日期有录制记录: $year-$month-$day   deviceId:$currentDeviceId")
            intent.putExtra("cloudrecord_list_device_id", currentDeviceId)
            // The selected DeviceInfo is passed as an extra as it stands, and may be null.
            intent.putExtra("cloudrecord_device_info", viewmodel?.selectedDevice?.value)
            startActivity(intent)
        } else {
            // 无录制记录，显示Toast提示
            LogUtil.d(TAG, "选中日期无录制记录: $year-$month-$day")
            // Days without data in monthDataList are treated the same as days with no recordings.
            showToast(getString(R.string.cloudrecord_no_record))
        }
    }
    
    private fun setCalendarHeight(parentHeight: Int){
        // parentHeight is in dp: 300 at density 2.0 gives 600 px.
        val heightPx = (parentHeight * resources.displayMetrics.density).toInt()
        
        LogUtil.d("CloudRecordActivity", "设置日历高度heightDp : ${parentHeight}dp -> ${heightPx}px")
        
        // 通过布局参数设置高度
        try {
            val layoutParams = binding.calendarLayout.layoutParams
            layoutParams.height = heightPx
            binding.calendarLayout.layoutParams = layoutParams
            binding.calendarLayout.requestLayout()
            
            // 强制重新测量和布局
            binding.calendarLayout.post {
                // Posted measure and layout force the container to the exact new height on the
                // next frame without waiting for a full layout pass.
                binding.calendarLayout.measure(
                    View.MeasureSpec.makeMeasureSpec(binding.calendarLayout.width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(heightPx, View.MeasureSpec.EXACTLY)
                )
                binding.calendarLayout.layout(
                    binding.calendarLayout.left,
                    binding.calendarLayout.top,
                    binding.calendarLayout.right,
                    binding.calendarLayout.top + heightPx
                )
            }
            
            LogUtil.d("CloudRecordActivity", "高度设置完成，实际高度: ${binding.calendarLayout.height}px")
        } catch (e: Exception) {
            LogUtil.e("CloudRecordActivity", "设置高度失败: ${e.message}")
        }
    }
    /**
     * 设置日历高度并为底部控件留出空间
     */
    private fun setCalendarHeightWithBottomMargin() {
        // 获取根布局高度
        val rootHeight = binding.root.height
        // Both heights are the last measured sizes, so they are 0 if this runs before the first
        // layout.
        val calendarViewHeight = binding.calendarView.height
        
        // 底部控件高度 50dp
        val bottomControlsHeight = (50 * resources.displayMetrics.density).toInt()
        val availableHeight = calendarViewHeight - 50
        
        LogUtil.d("CloudRecordActivity", "设置日历高度:${calendarViewHeight}"+" 自适应${rootHeight} -> ${availableHeight} (底部边距: 50dp)"+"==="+bottomControlsHeight)
        
        // 通过父容器设置高度
        try {
            val layoutParams = binding.calendarLayout.layoutParams
            layoutParams.height = availableHeight
            binding.calendarLayout.layoutParams = layoutParams
            binding.calendarLayout.requestLayout()
            
            LogUtil.d("CloudRecordActivity", "高度设置完成，实际高度: ${binding.calendarLayout.height}px")
        } catch (e: Exception) {
            LogUtil.e("CloudRecordActivity", "设置高度失败: ${e.message}")
        }
    }
    
    override fun onBackPressed() {
        // Back first closes the year grid; only a press in month view leaves the screen.
        if (binding.calendarView.isYearSelectLayoutVisible) {
            changeMonth()
            return
        }
        super.onBackPressed()
    }

}
