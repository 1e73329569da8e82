/*
 * Backs a cloud recording screen. It keeps the header device name and total time, the calendar's
 * year, month and selected date, per-month recording days, the device list and a day's recording
 * list as data-binding fields and LiveData. getUserDeviceList loads devices, and findCurrentDevice
 * picks one. loadInitialData, onMonthChanged and onYearChanged then request that month's
 * recording-time stats, whose reply fills the total time, monthDataList and calendarSchemeData.
 * loadVideoList fetches one day's recordings into allRecordsList, and deleteVideo removes one and
 * reloads. Every reply returns through requestSuccess or requestError, dispatched by the request's
 * path string, so each literal path used in a request must match its dispatch case exactly.
 */
package com.soldalio.cloudspace.viewmodel

import android.content.Context

import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.soldalio.baselibrary.model.DeviceListData
import com.soldalio.baselibrary.model.FileInfoEntry
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.cloudspace.model.DayData
import com.soldalio.cloudspace.model.DeviceInfo
import com.soldalio.cloudspace.model.MonthData
import com.soldalio.cloudspace.model.VideoListResponse
import com.soldalio.cloudspace.model.VideoStreamingResponse
import com.soldalio.cloudspace.util.CloudRecordUtils

import java.util.Calendar

import rxhttp.wrapper.cache.CacheMode

/**
 * 云空间录播页面ViewModel
 */
class CloudRecordViewModel : BaseViewModel() {
    
    companion object {
        private const val TAG = "CloudRecordViewModel"
    }
    
    // 顶部设备信息
    val deviceName = ObservableField<String>()
    /**
     * Shows "计算中..." after initializeData until a times reply formats total_playtime through
     * setTotalStudyTime; failures replace it with "暂无数据" or "数据异常".
     */
    val totalStudyTime = ObservableField<String>()
    
    // 当前日历信息
    val currentYear = ObservableField<String>()
    /**
     * Holds the 1-based month number with no suffix, e.g. Calendar.MONTH 2 gives "3".
     */
    val currentMonth = ObservableField<String>()
    
    // 年月视图展开状态
    val isYearViewExpanded = ObservableBoolean(false)
    
    // 日历选中日期
    private val _selectedDate = MutableLiveData<Calendar>()
    /**
     * Each post stores the currentCalendar instance itself, so later date handlers mutate the
     * object observers already received.
     */
    val selectedDate: LiveData<Calendar> = _selectedDate
    
    // 月份数据列表
    private val _monthDataList = MutableLiveData<List<MonthData>>()
    /**
     * One MonthData per year-month found in the latest times reply, holding only days that had
     * recordings; getMonthData reads it by position.
     */
    val monthDataList: LiveData<List<MonthData>> = _monthDataList
    
    // 日历方案数据
    private val _calendarSchemeData = MutableLiveData<List<VideoStreamingResponse.DayRecordInfo>>()
    /**
     * Raw day records of the latest successful times reply, or an empty list when the reply has no
     * list.
     */
    val calendarSchemeData: LiveData<List<VideoStreamingResponse.DayRecordInfo>> = _calendarSchemeData
    
    // 设备列表
    private val _deviceList = MutableLiveData<List<DeviceInfo>>()
    val deviceList: LiveData<List<DeviceInfo>> = _deviceList
    
    // 选中的设备
    private val _selectedDevice =MutableLiveData<DeviceInfo>()
    val selectedDevice: LiveData<DeviceInfo> = _selectedDevice
    
    
    // 视频列表
    private val _videoList = MutableLiveData<List<VideoListResponse.VideoInfo>>()
    val videoList: LiveData<List<VideoListResponse.VideoInfo>> = _videoList

    val currentList = MutableLiveData<List<FileInfoEntry>>()
    private var allList: List<FileInfoEntry> = ArrayList()
    private var screenrecordList: List<FileInfoEntry> = ArrayList()


    private  var page = 1
    // 录播列表接口返回的视频列表
    private val _allRecordsList = MutableLiveData<List<VideoListResponse.VideoInfo>>()
    /**
     * Only videos whose ch0.source_url is non-blank; set to an empty list on a failed status or a
     * parse error.
     */
    val allRecordsList: LiveData<List<VideoListResponse.VideoInfo>> = _allRecordsList
    // 标签页内容列表
    private val _tabContentList = MutableLiveData<List<FileInfoEntry>>()
    val tabContentList: LiveData<List<FileInfoEntry>> = _tabContentList
    
    private val _isLoadingMore = MutableLiveData<Boolean>()
    val isLoadingMore: LiveData<Boolean> = _isLoadingMore
    
    private var currentPage = 1
    private var hasMoreData = true

    private var tabIndex=0
    private var currentTab=0

    // 内部状态
    private var context: Context? = null
    /**
     * loadRealMonthData refuses to run while this is null; loadVideoList with arguments also
     * overwrites it.
     */
    fun setContext(context: Context?) { this.context = context }
    /**
     * Single mutable calendar shared by every date handler and starting at the current date; the
     * view model keeps no other date state.
     */
    private var currentCalendar: Calendar = Calendar.getInstance()

    fun getCurrentCalendar(): Calendar {
        // Returns the live instance, so a caller that mutates it changes this view model's year
        // and month too.
        return currentCalendar
    }

    // 当前记录的日期 - 用于获取录播列表
    private var currentRecordDate: String = ""
    // 当前选中的设备ID - 用于API请求
    private var deviceId: String = ""

    init {
        // Gives the fields their placeholder and the current year and month before any request has
        // been made.
        initializeData()
    }

    /**
     * Responses are routed by their request path; a delete's path template is checked first.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        // Loading is hidden before dispatch, so it also clears for paths that none of the cases
        // below match.
        isShowLoading().value = false
        LogUtil.d(TAG, "请求成功: ${responseBean.requestMethod}")

        // 删除录制记录的响应
        if (responseBean.requestMethod == "/api/v1/cloud-playback/list/%s") {
            // Delete replies compare status to 1 directly, not through
            // CloudRecordUtils.isResponseSuccess. On failure the server message is shown and the
            // list is not reloaded.
            if (responseBean.status != 1) {
                getShowToastInfo().value = responseBean.message
                return
            }
            getShowToastInfo().value = "删除成功"
            // Reloads with the stored currentRecordDate and deviceId, so the list refreshes for
            // the same day and device the last list request used.
            loadVideoList()
            return
        }

        // Each response goes to the handler of its own request path, so requests in flight at
        // the same time don't take each other's replies.
        when (responseBean.requestMethod) {
            "/api/v1/cloud-playback/times" -> handleVideoStreamingResponse(responseBean)
            "https://api.cloudlamp.example/api/v1/devices" -> handleDeviceListResponse(responseBean)
            "/api/v1/cloud-playback/list" -> handleVideoListResponse(responseBean)
        }
    }

    override fun requestError(t: Throwable, method: String, tag: String) {
        // method is the same path string the request was sent with, so these cases mirror
        // requestSuccess.
        isShowLoading().value = false
        LogUtil.d("", "requestError===" + t.message + "＝＝＝selectedDevice:" + selectedDevice)
        LogUtil.e(TAG, "网络请求失败")

        // A failed delete only shows a toast; the recording list on screen is left as it was.
        if (method == "/api/v1/cloud-playback/list/%s") {
            getShowToastInfo().value = "删除失败"
            return
        }

        when (method) {
            "/api/v1/cloud-playback/times" -> {
                getShowToastInfo().value = "网络请求失败"
                // Clears the "计算中..." placeholder so the header does not keep waiting.
                totalStudyTime.set("暂无数据")
            }
            "https://api.cloudlamp.example/api/v1/devices" -> {
                getShowToastInfo().value = "网络请求失败"
                // Empties the device list but leaves selectedDevice holding its previous value.
                _deviceList.value = emptyList()
            }
            "/api/v1/cloud-playback/list" -> {
                getShowToastInfo().value = "网络请求失败"
                _videoList.value = emptyList()
            }
        }
    }

    /**
     * 设置当前记录日期
     */
    fun setCurrentRecordDate(recordDate: String) {
        // The parameterless loadVideoList sends this value unchanged as the date parameter.
        currentRecordDate = recordDate
    }

    /**
     * 设置选中的设备
     */
    fun setSelectedDevice(deviceInfo: DeviceInfo) {
        LogUtil.d("","setSelectedDevice====deviceId: "+deviceInfo.toString())
        // Unlike selectDevice, this only updates the LiveData: deviceName, the list's isSelected
        // flags and the displayed data stay unchanged.
        _selectedDevice.value = deviceInfo
    }

    /**
     * 初始化数据
     */
    private fun initializeData() {
        // Only resets text and sends no request, so refreshData never reloads server data.
        totalStudyTime.set("计算中...")
        updateCurrentDate()
    }
    
    /**
     * 更新当前日期显示
     */
    private fun updateCurrentDate() {
        currentYear.set("${currentCalendar.get(Calendar.YEAR)}年")
        // Calendar.MONTH is 0-based, hence +1; for example, 11 displays as "12".
        currentMonth.set("${currentCalendar.get(Calendar.MONTH) + 1}")
    }
    
    /**
     * 获取指定月份的数据
     */
    fun getMonthData(monthIndex: Int): MonthData? {
        // monthIndex - 1 is a position in the list, which holds only months that had recordings,
        // in the order groupBy first met them. Out-of-range positions return null.
        return _monthDataList.value?.getOrNull(monthIndex - 1)
    }
    
    /**
     * 月份选择器点击
     */
    fun onMonthSelectorClick() {
        // Flips the expanded flag each call; onMonthSelected is what collapses it after a pick.
        isYearViewExpanded.set(!isYearViewExpanded.get())
    }
    
    /**
     * 选择月份
     */
    fun onMonthSelected(monthIndex: Int) {
        // monthIndex is 1-based, e.g. 3 sets MONTH 2. The day of month is kept, and a lenient
        // Calendar rolls day 31 set into a 30-day month over into the next month when it is read.
        currentCalendar.set(Calendar.MONTH, monthIndex - 1)
        updateCurrentDate()
        // Picking a month only moves the calendar and sends no stats request, unlike
        // onMonthChanged.
        isYearViewExpanded.set(false)
        _selectedDate.value = currentCalendar
    }
    
    /**
     * 选择日期
     */
    fun onDateSelected(year: Int, month: Int, day: Int) {
        LogUtil.d("","onMonthChanged : "+ year+" "+month)

        // month is 1-based, e.g. month 1, day 15 sets MONTH 0 and DAY_OF_MONTH 15. The time-of-day
        // fields keep their old values, and no request is sent.
        currentCalendar.set(year, month - 1, day)
        updateCurrentDate()
        _selectedDate.value = currentCalendar
    }
    
    /**
     * 月份变化
     */
    fun onMonthChanged(year: Int, month: Int) {
        // Year and month are set before updateCurrentDate so the header matches the month being
        // requested.
        currentCalendar.set(Calendar.YEAR, year)
        currentCalendar.set(Calendar.MONTH, month - 1)
        updateCurrentDate()
        LogUtil.d("","onMonthChanged : "+ year+" "+month)
        loadRealMonthData(year, month)
    }
    
    /**
     * 年份变化
     */
    fun onYearChanged(year: Int) {
        currentCalendar.set(Calendar.YEAR, year)
        updateCurrentDate()
        // When only the year changes, the displayed month is kept, so showing month 6 and
        // switching year requests month 6 of the new year.
        val currentMonth = currentCalendar.get(Calendar.MONTH) + 1
        LogUtil.d("","onYearChanged : "+ year+" "+currentMonth)

        loadRealMonthData(year, currentMonth)
    }

    /**
     * 获取指定月份的学习时长
     */
    fun getStudyTimeForMonth(year: Int, month: Int): String {
        // 返回固定值
        return "198小时30分钟"
    }


    /**
     * 刷新数据
     */
    fun refreshData() {
        // 重新初始化数据
        initializeData()
    }
    
    /**
     * 设置设备名称
     */
    fun setDeviceName(name: String) {
        deviceName.set(name)
    }
    
    /**
     * 设置总学习时长
     */
    fun setTotalStudyTime(time: String) {
        // CloudRecordUtils.formatToChineseTime turns the server's playtime string into the
        // displayed form.
        val formattedStudyTime = CloudRecordUtils.formatToChineseTime(time)
        totalStudyTime.set(formattedStudyTime)
    }
    
    /**
     * 加载初始数据
     */
    fun loadInitialData(userId: String) {
        // 获取当前日期信息
        val currentYear = currentCalendar.get(Calendar.YEAR)
        // The API expects a 1-based month, hence +1.
        val currentMonth = currentCalendar.get(Calendar.MONTH) + 1
        
        LogUtil.d(TAG, "loadInitialData: $currentYear-$currentMonth")
        
        // 加载当前月份数据用于初始化日历显示
        loadRealMonthData(currentYear, currentMonth)
    }
    
    /**
     * 选择设备
     */
    fun selectDevice(device: DeviceInfo) {
        // Sets the LiveData, header name and list flags, then resets the placeholders; it sends no
        // stats request for the new device.
        _selectedDevice.value = device
        LogUtil.d("","selectDevice====deviceId:" + _selectedDevice)
        
        deviceName.set(device.name)
        // 更新设备列表中的选中状态
        val updatedList = _deviceList.value?.map { item ->
            item.copy(isSelected = item.id == device.id)
        }
        // Needs _deviceList to already hold a list from a device reply or error, otherwise the
        // assertion throws.
        _deviceList.value = updatedList!!

        // 重新初始化显示数据
        refreshData()
    }
    
    /**
     * 加载真实月度数据 - 调用录制时长统计接口
     */
    private fun loadRealMonthData(year: Int, month: Int) {
        // The context is only checked here as a gate; nothing below reads it.
        if (context == null) {
            LogUtil.e("CloudRecordViewModel", "Context为空，无法加载数据")
            getShowToastInfo().value = "初始化失败，请重试"
            return
        }
        
        LogUtil.d(TAG, "开始加载真实月度数据: $year-$month   ==selectedDevice: ${selectedDevice.value.toString()}")
        
        // The request's device ID is read from selectedDevice.value's macAddress, which
        // handleDeviceListResponse fills from the backend deviceId field.
        selectedDevice?.let { device ->
            // 月份日期参数
            val dateStr = CloudRecordUtils.formatMonthForApi(year, month)
            
            // 获取设备ID
            val deviceIdStr = selectedDevice.value?.macAddress.toString()
            
            // 验证deviceId是否有效
            if (deviceIdStr.isNullOrEmpty() || deviceIdStr.isNullOrBlank()) {
                // Returns before loading is shown, so the indicator is not left on.
                LogUtil.e(TAG, "loadRealMonthData，deviceId == null")
                return
            }
            val params = mutableMapOf<String, String?>()
            LogUtil.d(TAG, "请求参数: date=$dateStr, deviceID=$deviceIdStr")
            params["date"] = dateStr
            params["deviceID"] = deviceIdStr
            // Loading is shown only once a request is certain to be sent.
            isShowLoading().value = true

            // This path must stay identical to the cases in requestSuccess and requestError, or
            // the reply is never handled.
            getConnectByGet(params, "/api/v1/cloud-playback/times")
        }
    }

    /**
     * 处理录制时长统计接口响应
     */
    private fun handleVideoStreamingResponse(responseBean: ResponseBean) {
        try {
            LogUtil.d(TAG, "处理录制时长统计响应: $responseBean")

            // On a failed status, the calendar data from the previous reply is left unchanged. The
            // message "请先绑定设备" also switches the header to "无设备".
            if (!CloudRecordUtils.isResponseSuccess(responseBean?.status)) {
                LogUtil.e(TAG, "录制时长统计响应失败: ${responseBean?.message}")
                getShowToastInfo().value = responseBean?.message ?: "获取录制数据失败"
                totalStudyTime.set("暂无数据")
                // 未绑定设备时显示无设备
                if (responseBean?.message == "请先绑定设备") {
                    deviceName.set("无设备")
                }
                return
            }
            
            // 解析响应数据
            val videoStreamingData = parseObject(responseBean.data, VideoStreamingResponse.VideoStreamingData::class.java)
            
            // 更新总学习时长
            videoStreamingData?.total_playtime?.let { playtime ->
                setTotalStudyTime(playtime)
                LogUtil.d(TAG, "更新总录制时长: $playtime")
            }
            
            // 更新日历显示
            val recordList = videoStreamingData?.list ?: emptyList()
            LogUtil.d(TAG, "录制记录数量: ${recordList.size}")
            // monthDataList is posted before calendarSchemeData, and main-thread setValue notifies
            // synchronously, so its observers update first.
            updateCalendarWithRecords(recordList)

            // 更新日历数据
            _calendarSchemeData.value = recordList
            
        } catch (e: Exception) {
            // Any exception here, including one from updateCalendarWithRecords, lands in this
            // block and leaves the calendar LiveData unposted.
            LogUtil.e(TAG, "解析录制时长统计响应失败: ${e.message}")
            getShowToastInfo().value = "数据解析失败"
            totalStudyTime.set("数据异常")
        }
    }

    /**
     * 处理录播列表接口响应
     */
    private fun handleVideoListResponse(responseBean: ResponseBean) {
        try {
            LogUtil.d(TAG, "处理录播列表响应: $responseBean")
            
            // A failure clears allRecordsList so a previous day's list is not shown for the new
            // request.
            if (!CloudRecordUtils.isResponseSuccess(responseBean?.status)) {
                LogUtil.e(TAG, "录播列表响应失败: ${responseBean?.message}")
                getShowToastInfo().value = responseBean?.message ?: "获取录播列表失败"
                _allRecordsList.value = emptyList()
                return
            }
            
            // The data is turned into a string before parsing, whereas the times handler passes
            // responseBean.data directly to parseObject.
            val reallyDate = responseBean?.data?.toString()
            LogUtil.d(TAG, "录播列表原始数据: $reallyDate")

            // The videos sit two levels deep, at list.list of the parsed data.
            val videoListData = parseObject(reallyDate, VideoListResponse.VideoListData::class.java)
             // 获取录播列表的视频
            val videoList2: List<VideoListResponse.VideoInfo> = videoListData?.list?.list
                ?: emptyList()
            // 过滤掉没有播放地址的视频
            val videoList = videoList2.filter { video ->
                video.ch0?.source_url?.let { url ->
                    url.isNotBlank()
                } ?: false
            }
            // The count is taken after filtering, so videos with a null ch0 or a blank source_url
            // are excluded.
            LogUtil.d(TAG, "录播视频数量: ${videoList.size}")
            
            // 更新录播列表
            _allRecordsList.value = videoList
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析录播列表响应失败: ${e.message}")
            getShowToastInfo().value = "录播列表解析失败"
            _allRecordsList.value = emptyList()
        }
    }

    /**
     * 按日期对录制记录进行分组，生成带有录制信息的DayData列表
     */
    private fun updateCalendarWithRecords(recordList: List<VideoStreamingResponse.DayRecordInfo>) {
        LogUtil.d("","updateCalendarWithRecords  === recordList:"+ recordList)
        // 按年月分组录制记录
        val recordsByMonth = recordList.groupBy { record ->
            try {
                /**
                 * Splits create_day on "-" and keys by its first two parts, so "yyyy-MM-dd" groups
                 * under "yyyy-MM". Parts are not normalised, so "5" and "05" form separate keys,
                 * and null or dashless values get "" and are dropped.
                 */
                val date = record.create_day?.split("-") ?: emptyList()
                if (date.size >= 2) {
                    "${date[0]}-${date[1]}"
                } else {
                    ""
                }
            } catch (e: Exception) {
                ""
            }
        }.filterKeys { it.isNotEmpty() }
        
        // 生成月份数据列表
        val monthDataList = recordsByMonth.map { (monthKey, records) ->
            try {
                // toInt throws on non-numeric parts; the catch logs the key and filterNotNull
                // drops that whole month.
                val parts = monthKey.split("-")
                val year = parts[0].toInt()
                val month = parts[1].toInt()
                val daysWithRecords = records.map { record ->
                    val record_date =  record.create_day?.split("-") ?: listOf("0","0","0")
                    // A missing or non-numeric third part gives day 0 rather than failing the
                    // month.
                    val day = record_date.getOrNull(2)?.toIntOrNull() ?: 0

                    DayData(
                        day = day,
                        month = month,
                        year = year,
                        isCurrentMonth = true,
                        hasRecord = true,
                        playtime=record.playtime,
                        playTimeInMinutes = CloudRecordUtils.parsePlaytimeToMinutes(record.playtime ?: "")

                    )
                }
                
                // Every DayData here has hasRecord set to true, so the logged count equals the
                // number of records in the month.
                MonthData(year, month, daysWithRecords).also {
                    LogUtil.d(TAG, "生成月份数据: $year-$month, 录制天数: ${daysWithRecords.count { day -> day.hasRecord }}")
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "处理月份数据失败: $monthKey, ${e.message}")
                null
            }
        }.filterNotNull()
        
        // 更新月份数据
        _monthDataList.value = monthDataList
        LogUtil.d(TAG, "更新日历数据完成，月份数量: ${monthDataList.size}")
    }


    /**
     * 加载录播列表数据
     */
    fun loadVideoList(context: Context,year: Int,month: Int,day: Int,deviceId: String) {
        // 格式化请求日期
        val currentDate = CloudRecordUtils.formatDateForApi(year,month,day)
        // Stores context and deviceId so that the parameterless overload, used after a delete, can
        // repeat the request; it does not update currentRecordDate.
        val params = mutableMapOf<String, String?>()
         // 调用录播列表接口
        LogUtil.d("","dateStr:"+currentDate +"  deviceId:"+deviceId)
        params["date"] = currentDate
        params["deviceID"] =deviceId
        this.context= context
        this.deviceId= deviceId
        isShowLoading().value = true
        getConnectByGet(params,"/api/v1/cloud-playback/list")
    }

    /**
     * Reuses the stored date and deviceId; both start as "" until a setter or the other overload
     * fills them.
     */
    fun loadVideoList() {
        val currentDate = currentRecordDate
        val params = mutableMapOf<String, String?>()

        LogUtil.d("","dateStr:"+currentDate +"  deviceId:"+ deviceId)
        params["date"] = currentDate
        params["deviceID"] =deviceId
        isShowLoading().value = true
        getConnectByGet(params,"/api/v1/cloud-playback/list")
    }

    /**
     * 删除录制记录
     */
    fun deleteVideo(info: VideoListResponse.VideoInfo){
        // The success and error callbacks route this call by its path template.
        isShowLoading().value = true
        // info.id is sent both as the file_key parameter and as the final argument to getConnect.
        val params = mutableMapOf<String, String?>()
        params["file_key"] = info.id
        // The path template is passed as the method, so both callbacks recognise this delete by
        // that exact string.
        getConnect(params, "/api/v1/cloud-playback/list/%s", "/api/v1/cloud-playback/list/%s", CacheMode.ONLY_NETWORK, 4, info.id)
    }

    /**
     * 获取账户设备列表
     */
    fun getUserDeviceList() {
        // This request sends no parameters, and its URL must match the strings in both
        // dispatchers.
        LogUtil.d(TAG, "开始获取用户设备列表")
        
        isShowLoading().value = true

        val params = mutableMapOf<String, String?>()
        getConnectByGet(params, "https://api.cloudlamp.example/api/v1/devices")

    }
    
    /**
     * 处理设备列表API响应
     */
    private fun handleDeviceListResponse(responseBean: ResponseBean) {
        try {
            LogUtil.d(TAG, "处理设备列表响应: $responseBean")

            if (!CloudRecordUtils.isResponseSuccess(responseBean?.status)) {
                LogUtil.e(TAG, "设备列表响应失败: ${responseBean?.message}")
                getShowToastInfo().value = responseBean?.message ?: "获取设备列表失败"
                _deviceList.value = emptyList()
                return
            }


            // 提取设备列表
            val deviceListData = Gson().fromJson(responseBean.data?.toString() ?: "", DeviceListData::class.java)
            val deviceListItems = deviceListData?.list

            // 转换为UI层的DeviceInfo实体类
            val deviceList = if (deviceListData != null && deviceListItems != null) {
                // id comes from backendDeviceId and is used to match selection, while macAddress
                // comes from deviceId and is sent as the deviceID request parameter.
                deviceListItems.map { deviceItem ->
                    DeviceInfo(
                        id = deviceItem.backendDeviceId.toString(),
                        name = deviceItem.title,
                        isSelected = false, // 初始为未选中，选中状态在findCurrentDevice中设置
                        isOnline = deviceItem.isOnline_2,
                        type = "台灯", // 默认设为台灯类型
                        macAddress = deviceItem.deviceId // 设备ID作为macAddress
                    )
                }
            } else {
                emptyList()
            }
            
            LogUtil.d(TAG, "获取到设备列表: ${deviceList.size}个设备")

            // 设置当前设备
            findCurrentDevice(deviceList)

           
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析设备列表响应失败: ${e.message}")
            _deviceList.value = emptyList()
        }
    }
    
    /**
     * 查找并设置当前设备：优先使用已选中的设备，否则使用PubShareUtil.getCurrentDeviceId
     */
    private fun findCurrentDevice(deviceList: List<DeviceInfo>) {
        // A selected device whose id is not numeric throws here, and handleDeviceListResponse
        // catches it and empties the list.
        val deviceId = _selectedDevice.value?.id?.toInt()
        LogUtil.d(TAG, "查找当前设备，_selectedDevice deviceId: ${_selectedDevice.value?.toString()}"+"====currentDeviceId:"+deviceId)

        // Before any device has been chosen, the ID stored by PubShareUtil decides the selection.
        val  currentDeviceId =   if (deviceId == null){
            PubShareUtil.getCurrentDeviceId()
        }else deviceId

        LogUtil.d(TAG, "查找当前设备 currentDeviceId:$currentDeviceId")

        // 遍历设备列表，设置选中状态
        val updatedDeviceList = deviceList.map { device ->
                val deviceIdInt = device.id?.toIntOrNull()
                // Devices whose id does not parse as an Int get null and never match a non-null
                // current ID.
                val isSelected = deviceIdInt == currentDeviceId
                device.copy(isSelected = isSelected)
        }
        // 找到选中的设备，没有则取第一个
        val selectedDevice = updatedDeviceList.find { it.isSelected } ?: updatedDeviceList.firstOrNull()

        // 设置选中的设备和当前设备名称
        _selectedDevice.value = selectedDevice!!
        // Reaching this point means the list was non-empty; an empty list throws at the assertion
        // above, which ends in the caller's catch.
        LogUtil.d(TAG, "更改_selectedDevice deviceId:  "+_selectedDevice.value?.toString())
        deviceName.set(selectedDevice.name ?: "未知设备")
        // The flagged list is posted after the selection, then placeholders are reset; month data
        // still needs a separate loadInitialData or month change.
        _deviceList.value = updatedDeviceList
        refreshData()
    }

}
