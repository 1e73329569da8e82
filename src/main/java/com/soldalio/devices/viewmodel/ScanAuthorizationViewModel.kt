/*
 * Runs a scan-to-authorize flow that binds a device the user has picked to a session read from a
 * QR code, and loads that user's device list. handleScanResult checks the code and the selected
 * device, selectDeviceForAuthorization stores the pairing in currentAuthDevice, and
 * requestPhoneAuthorization sends it; requestSuccess and requestError then route each reply by its
 * request template string. A "pending" reply leads straight to confirmAuthorization, which reuses
 * currentAuthDevice. Every failure in the authorize or confirm steps schedules rescan after two
 * seconds, which clears the stored pairing and sets scanStatus back to "scanning".
 */
package com.soldalio.devices.viewmodel

import android.os.Handler
import android.os.Looper

import androidx.lifecycle.MutableLiveData

import com.google.gson.Gson
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.model.DeviceListData
import com.soldalio.baselibrary.model.DeviceListResponseBean
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.devices.bean.AuthorizationDeviceInfo
import com.soldalio.devices.bean.DeletePadAuthBean
import com.soldalio.devices.bean.PhoneAuthorizationBean
import com.soldalio.devices.bean.PhoneConfirmAuthorizationBean

import rxhttp.wrapper.cache.CacheMode

/**
 * State reaches the UI only through LiveData, and most updates use postValue, so the new values
 * are delivered later on the main thread rather than at once. A reader calling .value right after
 * a post can still see the old value.
 */
class ScanAuthorizationViewModel : BaseViewModel() {
    
    companion object {
        private const val TAG = "ScanAuthorizationViewModel"
    }
    
    // 授权设备信息
    val authorizationDeviceData = MutableLiveData<AuthorizationDeviceInfo?>()
    
    // 当前授权状态
    val authorizationStatus = MutableLiveData<String>()
    
    // 扫描状态
    val scanStatus = MutableLiveData<String>()
    
    // 授权结果
    val authorizationResult = MutableLiveData<Pair<String, Boolean>>()
    
    // 显示授权确认对话框
    val showAuthConfirmDialog = MutableLiveData<AuthorizationDeviceInfo>()
    
    // 显示设备选择对话框
    val showDeviceSelection = MutableLiveData<List<DeviceItem>>()
    
    // 当前用户设备列表
    private var userDeviceList: List<DeviceItem> = emptyList()
    
    // 当前选中的设备
    val currentDevice = MutableLiveData<DeviceItem?>()
    
    // 设备列表初始化完成
    val deviceListInitialized = MutableLiveData<Boolean>()
    
    // 当前授权设备信息
    private var currentAuthDevice: AuthorizationDeviceInfo? = null
    
    /**
     * 处理扫描结果
     */
    fun handleScanResult(qrContent: String) {
        // scanStatus acts as a gate: while it holds "processing", new scans are dropped. On the
        // success path nothing sets it back, so further scans stay blocked until rescan runs.
        LogUtil.d(TAG, "处理扫描结果: $qrContent")
        
        // 如果正在处理中，忽略新的扫描请求
        if (scanStatus.value == "processing") {
            LogUtil.d(TAG, "正在处理中，请稍后...")
            return
        }
        
        // 设置为处理中状态
        if (Looper.myLooper() == Looper.getMainLooper()) {
            scanStatus.value = "processing"
        } else {
            scanStatus.postValue("processing")
        }
        
        // 检查二维码格式
        if (qrContent.isEmpty() || !qrContent.startsWith("rm") || !qrContent.endsWith("ango")) {
            LogUtil.e(TAG, "二维码格式错误: $qrContent")
            scanStatus.postValue("invalid_qr")
            getShowToastInfo().postValue("请扫描正确的二维码")
            // After two seconds scanStatus goes back to "scanning", which reopens the gate. Until
            // then, further scans are ignored.
            Handler(Looper.getMainLooper()).postDelayed({
                scanStatus.postValue("scanning")
            }, 2000)
            return
        }
        
        // 检查是否已选择设备
        val selectedDevice = currentDevice.value
        // With no device selected the scan is rejected, and the gate reopens after one second
        // instead of two.
        if (selectedDevice == null) {
            getShowToastInfo().postValue("请先选择要授权的设备")
            Handler(Looper.getMainLooper()).postDelayed({
                scanStatus.postValue("scanning")
            }, 1000)
            return
        }
        
        // 直接进行授权流程
        selectDeviceForAuthorization(selectedDevice, qrContent)
    }
    
    /**
     * 选择设备进行授权
     */
    fun selectDeviceForAuthorization(deviceItem: DeviceItem, sessionId: String) {
        // The info is kept in currentAuthDevice because confirmAuthorization sends a second
        // request that must carry the same device and session ids.
        val authInfo = AuthorizationDeviceInfo(
            deviceId = deviceItem.getDeviceId(),
            backendDeviceId = deviceItem.getBackendDeviceId(),
            deviceName = deviceItem.getTitle(),
            sessionId = sessionId
        )
        LogUtil.d(TAG, "选择设备进行授权: ${authInfo.getDeviceName()}")
        currentAuthDevice = authInfo
        authorizationDeviceData.postValue(authInfo)
        requestPhoneAuthorization(authInfo)
    }
    
    /**
     * 请求手机授权
     */
    private fun requestPhoneAuthorization(authDevice: AuthorizationDeviceInfo) {
        LogUtil.d(TAG, "发起手机授权请求: deviceId:${authDevice.getDeviceId()}====sessionId:${authDevice.getSessionId()}  == ${authDevice.getBackendDeviceId()}===${authDevice.getDeviceName()}")
        isShowLoading().postValue(true)
        
        // 构建请求参数
        val params = mutableMapOf<String, Any>()
        params["device_id"] = authDevice.getDeviceId()
        params["session_id"] = authDevice.getSessionId()
        // The backend id is turned into text through a string template, so the server receives it
        // as a string whatever its type is.
        params["backend_device_id"] = "${authDevice.getBackendDeviceId()}"
        params["title"] = authDevice.getDeviceName()

       // The four %s in the template are filled in order by session id, device id, backend id and
       // device name, and the same values also go in the JSON body. requestSuccess and
       // requestError match on this exact template string, so any edit to it must also be made in
       // both when branches.
       LogUtil.d(TAG,"授权请求参数: $params")
        // 发送请求
        getConnectByPostJson(
            params,
            "/api/v1/pad/sessions/%s/authorization-request?device_id=%s&backend_device_id=%s&title=%s",
            args = *arrayOf(authDevice.getSessionId(), authDevice.getDeviceId(), "${authDevice.getBackendDeviceId()}", authDevice.getDeviceName())
        )
    }
    
    /**
     * 确认授权
     */
    fun confirmAuthorization() {
        // currentAuthDevice is null after rescan, or if no authorization was started. In that case
        // the user is asked to scan again and no request is sent.
        val authDevice = currentAuthDevice
        if (authDevice == null) {
            getShowToastInfo().postValue("授权信息丢失，请重新扫描")
            return
        }
        
        LogUtil.d(TAG, "确认授权设备: ${authDevice.getDeviceName()}")
        isShowLoading().postValue(true)
        
        // 构建请求参数
        val params = mutableMapOf<String, Any>()
        params["device_id"] = authDevice.getDeviceId()
        params["session_id"] = authDevice.getSessionId()
        
        // The confirm template is passed as both url and method, and the session id fills its
        // single %s. The method string is the key requestSuccess matches on, so the two must stay
        // identical.
        LogUtil.d(TAG, "确认授权参数: $params")
        
        // 发送请求
        getConnect(
            params,
            "/api/v1/pad/sessions/%s/confirm",
            "/api/v1/pad/sessions/%s/confirm",
            CacheMode.ONLY_NETWORK,
            6,
            authDevice.getSessionId()
        )
    }
    
    /**
     * 取消授权
     */
    fun cancelAuthorization() {
        // No network call is made here; only local state changes. A result pair is posted only
        // when a pairing exists, and currentAuthDevice itself is left in place.
        val authDevice = currentAuthDevice
        if (authDevice == null) {
            authorizationStatus.postValue("cancelled")
            return
        }
        
        LogUtil.d(TAG, "取消授权设备: ${authDevice.getDeviceName()}")
        authorizationStatus.postValue("cancelled")
        authorizationResult.postValue("取消授权" to true)
    }

    /**
     * 取消平板授权
     */
    fun deletePadAuthorization(sessionId: String) {
        // Sends an empty parameter map with the session id filling the template's %s. The reply is
        // handled in the "/api/v1/pad/sessions/%s" branches, which never call rescan.
        LogUtil.d(TAG, "取消平板授权: $sessionId")
        isShowLoading().postValue(true)
        getConnect(
            params = HashMap<String, Any>(),
            url = "/api/v1/pad/sessions/%s",
            method = "/api/v1/pad/sessions/%s",
            methodType = CacheMode.ONLY_NETWORK,
            requestType = 4,
            sessionId
        )
    }
    

    
    /**
     * 重新扫描
     */
    fun rescan() {
        // Clearing currentAuthDevice makes any later confirmAuthorization stop with a toast until
        // a new scan selects a device. Posting "scanning" reopens the scan gate.
        LogUtil.d(TAG, "重新扫描")
        currentAuthDevice = null
        authorizationDeviceData.postValue(null)
        authorizationStatus.postValue("")
        scanStatus.postValue("scanning")
    }
    
    /**
     * 获取用户设备列表（用于对话框）
     */
    fun getUserDeviceListForDialog() {
        // The tag "deviceListForDialog" is the only thing that separates this request from
        // initDeviceList. Both use the same URL, and requestSuccess checks responseBean.tag to
        // choose the handler.
        LogUtil.d(TAG, "为对话框获取用户设备列表")
        isShowLoading().postValue(true)
        val params = mutableMapOf<String, Any>()
        getConnectByGet(params, "https://api.device-portal.example/api/v1/devices", "deviceListForDialog")
    }
    
    /**
     * 初始化获取设备列表
     */
    fun initDeviceList() {
        LogUtil.d(TAG, "初始化获取设备列表")
        isShowLoading().postValue(true)
        val params = mutableMapOf<String, Any>()
        // No tag is passed here, so the response is sent to handleInitDeviceListResponse, which
        // may auto-select a device.
        getConnectByGet(params, "https://api.device-portal.example/api/v1/devices")
    }
    
    /**
     * 获取当前用户设备列表（供外部调用）
     */
    val deviceList: List<DeviceItem>
        get() = userDeviceList
    
    /**
     * 设置当前设备
     */
    fun setCurrentDevice(device: DeviceItem) {
        // Because postValue is used, a handleScanResult call made right after this may still see
        // the previously selected device.
        currentDevice.postValue(device)
    }
    
    /**
     * The loading indicator is hidden before dispatch, and this also happens for methods that
     * match no branch. Both 200 and 1 count as success throughout.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        LogUtil.d(TAG, "网络请求成功: ${responseBean.getRequestMethod()}")
        isShowLoading().postValue(false)
        
        when (responseBean.getRequestMethod()) {
            "/api/v1/pad/sessions/%s/authorization-request?device_id=%s&backend_device_id=%s&title=%s" -> {
                // Null data becomes "". Gson returns null for an empty string, so the handler's
                // getStatus call throws, and its catch block reports a parse failure and schedules
                // rescan.
                val responseData = responseBean.getData()?.toString() ?: ""
                if (responseBean.getStatus() == 200 || responseBean.getStatus() == 1) {
                    handlePhoneAuthorizationResponse(responseData)
                } else {
                    authorError(responseBean.getMessage() ?: "授权失败")
                }
            }
            
            "/api/v1/pad/sessions/%s/confirm" -> {
                // 处理确认授权成功
                if (responseBean.getStatus() == 200 || responseBean.getStatus() == 1) {
                    LogUtil.d(TAG, "授权成功")
                    // Confirm success is decided from the envelope status alone, and the response
                    // body is not parsed.
                    authorizationStatus.postValue("success")
                    authorizationResult.postValue("授权" to true)
                } else {
                    authorError(responseBean.getMessage() ?: "授权失败")
                }
            }

            "/api/v1/pad/sessions/%s" -> {
              // 处理取消授权成功
                if (responseBean.getStatus() == 200 || responseBean.getStatus() == 1) {
                    // A successful delete is still checked by parsing its data. Only a parse
                    // exception turns it into a failure result.
                    handleDeletePadAuthResponse(responseBean.getData()?.toString() ?: "")
                } else {
                    LogUtil.e(TAG, "取消授权失败: ${responseBean.getMessage()}")
                    getShowToastInfo().postValue(responseBean.getMessage())
                    authorizationResult.postValue("取消授权" to false)
                }
            }
            
            "https://api.device-portal.example/api/v1/devices" -> {
                // Both device-list calls share this URL, so the tag is the only way to tell them
                // apart.
                if (responseBean.tag == "deviceListForDialog") {
                    handleDeviceListForDialogResponse(responseBean.getData()?.toString() ?: "")
                } else {
                    handleInitDeviceListResponse(responseBean.getData()?.toString() ?: "")
                }
            }
        }
    }
    
    /**
     * Failures are matched on the method string, not the tag. Authorize and confirm failures both
     * schedule rescan after 2000 ms, while a cancel failure only reports a false result.
     */
    override fun requestError(t: Throwable, method: String, tag: String) {
        LogUtil.e(TAG, "网络请求失败: $method, 错误: ${t.message}")
        isShowLoading().postValue(false)
        when (method) {
            "/api/v1/pad/sessions/%s/authorization-request?device_id=%s&backend_device_id=%s&title=%s" -> {
                LogUtil.d("" ,"发起授权失败 : ${t.message}")
                getShowToastInfo().postValue("发起授权失败")
                authorizationStatus.postValue("failed")
                authorizationResult.postValue("发起授权" to false)
                Handler(Looper.getMainLooper()).postDelayed({
                    rescan()
                }, 2000)
            }
            
            "/api/v1/pad/sessions/%s/confirm" -> {
                LogUtil.d("" ,"确认授权失败 : ${t.message}")
                getShowToastInfo().postValue("确认授权失败")
                authorizationStatus.postValue("failed")
                authorizationResult.postValue("确认授权" to false)
                Handler(Looper.getMainLooper()).postDelayed({
                    rescan()
                }, 2000)
            }
            "/api/v1/pad/sessions/%s" -> {
                LogUtil.d("" ,"取消授权失败 : ${t.message}")
                getShowToastInfo().postValue("取消授权失败")
                authorizationResult.postValue("取消授权" to false)
            }
            "https://api.device-portal.example/api/v1/devices" -> {
                // 处理初始化设备列表错误
                LogUtil.d("" ,"获取设备列表失败 : ${t.message}")
                getShowToastInfo().postValue("获取设备列表失败")
                // Both device-list requests land here on failure. The flag is set to true so
                // observers waiting for initialization are released, and currentDevice is left
                // untouched.
                deviceListInitialized.postValue(true) // 即使失败也要更新状态
            }
        }
    }
    
    /**
     * 处理初始化设备列表响应
     */
    private fun handleInitDeviceListResponse(responseData: String) {
        // Two response shapes are tried in turn: first a DeviceListData holding the list directly,
        // then a DeviceListResponseBean with a status and a nested list. Whichever succeeds first
        // wins.
        try {
            LogUtil.d(TAG, "解析初始化设备列表响应: $responseData")
            
            val gson = Gson()
            
            // 尝试按新格式解析响应
            val deviceListData = gson.fromJson(responseData, DeviceListData::class.java)
            if (deviceListData?.getList() != null) {
                val devices = deviceListData.getList()!!
                LogUtil.d(TAG, "解析成功，设备数量: ${devices.size}")
                
                // 保存设备列表
                userDeviceList = devices
                
                // 设置默认选中第一个设备（如果存在且当前没有选中的设备）
                if (devices.isNotEmpty()) {
                    // The first device is auto-selected only when nothing is selected yet, so a
                    // reload keeps the user's earlier choice. An empty list clears the selection.
                    if (currentDevice.value == null) {
                        val firstDevice = devices[0]
                        currentDevice.postValue(firstDevice)
                    }
                } else {
                    currentDevice.postValue(null)
                }
                
                // Every exit from this method, including the error and exception paths, ends by
                // posting deviceListInitialized = true.
                deviceListInitialized.postValue(true)
                return
            }
            
            // 尝试按老格式解析响应
            val deviceListResponse = gson.fromJson(responseData, DeviceListResponseBean::class.java)
            // Since && binds tighter than ||, this reads as: the response is non-null and its
            // status is 1 or 200.
            if (deviceListResponse != null && deviceListResponse.getStatus() == 1 || deviceListResponse != null && deviceListResponse.getStatus() == 200) {
                // A missing data object or list gives an empty list. The code below then clears
                // currentDevice.
                val devices = deviceListResponse.getData()?.getList() ?: emptyList()
                LogUtil.d(TAG, "使用老格式解析成功，设备数量: ${devices.size}")
                
                // 保存设备列表
                userDeviceList = devices
                
                // 设置默认选中第一个设备（如果存在且当前没有选中的设备）
                if (devices.isNotEmpty()) {
                    if (currentDevice.value == null) {
                        val firstDevice = devices[0]
                        currentDevice.postValue(firstDevice)
                    }
                } else {
                    currentDevice.postValue(null)
                }
                
                deviceListInitialized.postValue(true)
                return
            }
            
            // Reached when neither shape produced a usable list. The server's message is shown if
            // present, and the selection is cleared.
            LogUtil.e(TAG, "设备列表响应状态错误: ${deviceListResponse?.getStatus()}")
            getShowToastInfo().postValue(deviceListResponse?.getMessage() ?: "获取设备列表失败")
            currentDevice.postValue(null)
            deviceListInitialized.postValue(true)
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析设备列表响应异常: ${e.message}")
            getShowToastInfo().postValue("解析设备列表数据失败")
            currentDevice.postValue(null)
            deviceListInitialized.postValue(true)
        }
    }
    
    /**
     * 处理设备列表响应（用于对话框）
     */
    private fun handleDeviceListForDialogResponse(responseData: String) {
        // This uses the same two-stage parse as the init handler, but it shows the selection
        // dialog instead of changing currentDevice. It also never posts deviceListInitialized.
        try {
            LogUtil.d(TAG, "解析设备列表响应（用于对话框）: $responseData")
            
            val gson = Gson()
            
            // 尝试按新格式解析响应
            val deviceListData = gson.fromJson(responseData, DeviceListData::class.java)
            if (deviceListData?.getList() != null) {
                val devices = deviceListData.getList()!!
                LogUtil.d(TAG, "解析成功，设备数量: ${devices.size}")
                
                // 保存设备列表并显示选择对话框
                userDeviceList = devices
                // An empty list shows a toast instead of an empty dialog, though userDeviceList
                // has already been replaced with it.
                if (devices.isNotEmpty()) {
                    showDeviceSelection.postValue(devices)
                } else {
                    getShowToastInfo().postValue("您还没有绑定任何设备")
                }
                return
            }
            
            // 尝试按老格式解析响应
            val deviceListResponse = gson.fromJson(responseData, DeviceListResponseBean::class.java)
            if (deviceListResponse != null && deviceListResponse.getStatus() == 1 || deviceListResponse != null && deviceListResponse.getStatus() == 200) {
                val devices = deviceListResponse.getData()?.getList() ?: emptyList()
                LogUtil.d(TAG, "使用老格式解析成功，设备数量: ${devices.size}")
                
                // 保存设备列表并显示选择对话框
                userDeviceList = devices
                if (devices.isNotEmpty()) {
                    showDeviceSelection.postValue(devices)
                } else {
                    getShowToastInfo().postValue("您还没有绑定任何设备")
                }
                return
            }
            
            LogUtil.e(TAG, "设备列表响应状态错误: ${deviceListResponse?.getStatus()}")
            getShowToastInfo().postValue(deviceListResponse?.getMessage() ?: "获取设备列表失败")
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析设备列表响应异常: ${e.message}")
            getShowToastInfo().postValue("解析设备列表数据失败")
        }
    }
    
    /**
     * 处理手机授权响应
     */
    private fun handlePhoneAuthorizationResponse(responseData: String) {
        try {
            LogUtil.d(TAG, "解析手机授权响应: $responseData")
            val gson = Gson()
            val response = gson.fromJson(responseData, PhoneAuthorizationBean::class.java)
            
            // Only the exact status "pending" moves on to confirmation. Any other status string is
            // passed to authorError as the toast text.
            if (response.getStatus() == "pending") {
                // 授权请求成功，直接确认授权
                LogUtil.d(TAG, "授权请求成功，直接确认授权")
                authorizationStatus.postValue("pending")
                // Confirmation starts at once, with no user prompt in between. It depends on
                // currentAuthDevice, which was set before the request and is still intact unless
                // rescan ran in the meantime.
                confirmAuthorization()
        
            } else {
                LogUtil.e(TAG, "授权请求失败: ${response.getStatus()}")
                authorError(response.getStatus())
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析授权响应异常: ${e.message}")
            getShowToastInfo().postValue("解析授权响应失败")
            authorizationStatus.postValue("failed")
            authorizationResult.postValue("发起授权" to false)
            Handler(Looper.getMainLooper()).postDelayed({
                rescan()
            }, 2000)
        }
    }
    
    /**
     * 处理手机确认授权响应
     */
    private fun handlePhoneConfirmAuthorizationResponse(responseData: String) {
        try {
            LogUtil.d(TAG, "解析确认授权响应: $responseData")
            val gson = Gson()
            val response = gson.fromJson(responseData, PhoneConfirmAuthorizationBean::class.java)
            
            // Only the exact status "success" counts as authorized. Any other value goes through
            // the shared failure path with the status shown as the message.
            if (response.getStatus() == "success") {
                LogUtil.d(TAG, "授权成功")
                authorizationStatus.postValue("success")
                authorizationResult.postValue("授权" to true)
            } else {
                 authorError(response.getStatus())
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析确认授权响应异常: ${e.message}")
            getShowToastInfo().postValue("解析确认授权响应失败")
            authorizationStatus.postValue("failed")
            authorizationResult.postValue("授权" to false)
            Handler(Looper.getMainLooper()).postDelayed({
                rescan()
            }, 2000)
        }
    }


    /**
     * This is the shared failure path for authorize and confirm: it shows the message, sets the
     * status to "failed", posts a false result and calls rescan after 2000 ms to reopen scanning.
     */
    fun authorError(message:String){
        LogUtil.e(TAG, "授权失败: ${message}")
        getShowToastInfo().postValue(message)
        authorizationStatus.postValue("failed")
        authorizationResult.postValue("授权" to false)
        Handler(Looper.getMainLooper()).postDelayed({
            rescan()
        }, 2000)
    }
    
    /**
     * 处理删除平板授权响应
     */
    private fun handleDeletePadAuthResponse(responseData: String) {
        try {
            LogUtil.d(TAG, "解析取消授权响应: $responseData")
            val gson = Gson()
            val response = gson.fromJson(responseData, DeletePadAuthBean::class.java)
            
            // 不检查返回内容，解析成功即视为取消授权成功
            LogUtil.d(TAG, "取消授权成功")
            // A successful cancel does not clear currentAuthDevice or change scanStatus. Only the
            // result pair and a toast are posted.
            authorizationResult.postValue("取消授权" to true)
            getShowToastInfo().postValue("取消授权成功")
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "解析取消授权响应异常: ${e.message}")
            getShowToastInfo().postValue("解析取消授权响应失败")
            authorizationResult.postValue("取消授权" to false)
        }
    }
}
