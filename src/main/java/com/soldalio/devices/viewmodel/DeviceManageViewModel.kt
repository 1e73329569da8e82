/*
 * Drives a device management screen by sending device-list, share-exit, member-list, unbind and
 * authorization-removal requests through the inherited request helpers, then turning their
 * responses into LiveData that the screen observes. Device-list and unbind requests store a type
 * string in currentRequestType before they go out. requestSuccess first matches the pad-session
 * and invitation endpoints by requestMethod, and otherwise dispatches on that stored type, which
 * is cleared once its response is handled. Successful unbinds, share exits and authorization
 * removals reload the device list 200 ms later on the main looper. The selected device is
 * persisted through PubShareUtil, both as its backendDeviceId and as Gson JSON, and is restored
 * from there whenever a list arrives.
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
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.devices.model.LightMemberItem

import rxhttp.wrapper.cache.CacheMode

/**
 * 设备管理页面ViewModel
 * 集成设备列表管理、设备操作、设备信息查看等功能
 */
class DeviceManageViewModel : BaseViewModel() {

	// 设备列表数据
	val deviceListData = MutableLiveData<List<DeviceItem>>()

	// 当前选中的设备
	val currentDeviceData = MutableLiveData<DeviceItem?>()

	// 空状态显示
	val showEmptyState = MutableLiveData<Boolean>()

	// 设备操作结果
	val deviceOperationResult = MutableLiveData<Pair<String, Boolean>>() // 操作类型 -> 是否成功

	// 内部状态管理
	private var currentRequestType = "" // 记录当前请求类型
	/**
	 * Set by getMemberList to the device whose members were requested.
	 */
	var currentDevice: DeviceItem? = null // 当前操作的设备
	/**
	 * Filled from the invitations response; a bad status or a failure posts an empty list, so old
	 * members are not left on screen.
	 */
	val memberListData = MutableLiveData<List<LightMemberItem>>()
	/**
	 * Set true after any unbind response has been processed, whether it succeeded or failed;
	 * nothing here resets it.
	 */
	var hasDeleteDevice = false
	/**
	 * Device passed to the latest cancelAuthorization; cleared when an unbind response or any
	 * failure that reaches the type switch is handled.
	 */
	private var currentOperationDevice: DeviceItem? = null

	companion object {
		private const val TAG = "DeviceManageViewModel"
	}

	/**
	 * 获取用户设备列表 - 使用GET请求
	 */
	fun getUserDeviceList() {
		LogUtil.d(TAG, "开始获取用户设备列表 - 使用GET请求")
		isShowLoading.postValue(true)
		// This type routes the response to handleDeviceListResponse, and a failure under it posts
		// the empty state.
		currentRequestType = "GET_DEVICE_LIST"
		val params = mutableMapOf<String, String>()
		getConnectByGet(params, "https://api.devicehub.example/api/v1/devices")
	}

	/**
	 * 退出共享设备
	 */
	fun exitShareDevice(deviceItem: DeviceItem) {
		val map = mutableMapOf<String, String>()
		// Neither the loading flag nor currentRequestType is set here; the response is recognised
		// only by the quit URL in requestSuccess and requestError.
		map["backend_device_id"] = deviceItem.backendDeviceId.toString()
		getConnectByPostJson(map,"https://api.devicehub.example/api/v1/invitations/quit")
	}

	/**
	 *取消授权
	 */
	fun cancelAuthorization(deviceItem: DeviceItem,isDelete:Boolean) {
		LogUtil.d(TAG, "取消授权设备: ${deviceItem.title}, 类型: ${deviceItem.type}===${deviceItem.deviceId}===isDelete:$isDelete")
		LogUtil.d(TAG, "设备详细信息: deviceId=${deviceItem.deviceId}, backendDeviceId=${deviceItem.backendDeviceId}")
		isShowLoading.postValue(true)
		currentOperationDevice = deviceItem
		// The map stays empty in every branch, and the device is identified only by the trailing
		// argument passed alongside each %s template.
		val params = mutableMapOf<String, String>()

		LogUtil.d(TAG, "请求参数: $params")
		// When isDelete is true, the device is unbound: an own device goes to the binding endpoint
		// and any other device goes to the sharing endpoint. When it is false, the pad session is
		// removed instead. deleteDevice always takes the true path.
		if (isDelete){
			//删除设备
			if (deviceItem.isOwnDevice) {
				currentRequestType = "UNBIND_OWN_DEVICE"
				getConnect(params, "https://api.devicehub.example/api/v1/devices/%s/binding","https://api.devicehub.example/api/v1/devices/%s/binding", CacheMode.ONLY_NETWORK, 4,deviceItem.deviceId)
			} else {
				currentRequestType = "UNBIND_SHARE_DEVICE"
				getConnect(params, "https://api.devicehub.example/api/v1/devices/%s/sharing","https://api.devicehub.example/api/v1/devices/%s/sharing", CacheMode.ONLY_NETWORK, 4,deviceItem.deviceId)
			}
		}else{
			currentRequestType = "DELETE_PAD_AUTHORIZATION"
			// sessionId!! throws a NullPointerException before any request is sent if the device
			// has no session id. The response is later matched by this relative template, because
			// DELETE_PAD_AUTHORIZATION has no case in the type switch.
			getConnect(HashMap<String, String>(), "/api/v1/pad/sessions/%s","/api/v1/pad/sessions/%s", CacheMode.ONLY_NETWORK, 4,deviceItem.sessionId!!)

		}

	}

	/**
	 * 获取成员列表
	 * @param deviceItem 设备信息
	 */
	fun getMemberList(deviceItem: DeviceItem) {
		isShowLoading.postValue(true)
		currentDevice = deviceItem
		val params = mutableMapOf<String, String>()
		// The backend id, not deviceId, keys both the member list and the quit request.
		params["backend_device_id"] = deviceItem.backendDeviceId.toString()
		getConnectByPostJson(params, "https://api.devicehub.example/api/v1/invitations")
	}

	/**
	 * 删除设备（根据设备类型调用不同接口）
	 */
	fun deleteDevice(deviceItem: DeviceItem) {
		LogUtil.d(TAG, "删除设备: ${deviceItem.title}===deviceId:${deviceItem.deviceId}")
		cancelAuthorization(deviceItem,true)
	}

	/**
	 * 切换当前设备
	 */
	fun switchCurrentDevice(deviceItem: DeviceItem) {
		LogUtil.d(TAG, "切换当前设备: ${deviceItem.title}")
		currentDeviceData.postValue(deviceItem)

		// 保存当前设备ID到本地存储
		PubShareUtil.setCurrentDeviceId(deviceItem.backendDeviceId)
		// Storing both the id and the JSON lets findCurrentDevice pick this device again on the
		// next list load.
		PubShareUtil.setCurrentDeviceInfo(Gson().toJson(deviceItem))
	}

	/**
	 * 获取设备信息（查看设备详情）
	 */
	fun getDeviceInfo(deviceItem: DeviceItem) {
		// Four lines are built and posted as a toast; nothing is fetched from the server.
		val infoText = buildString {
			append("设备名称: ${deviceItem.title}\n")
			append("设备ID: ${deviceItem.deviceId}\n")
			append("在线状态: ${deviceItem.statusText}\n")
			append("设备类型: ${if (deviceItem.isOwnDevice) "我的设备" else "共享设备"}")
		}

		// 这里可以显示设备详情对话框或Toast
		showToastInfo.postValue(infoText)
	}

	/**
	 * 编辑设备名称
	 */
	fun editDeviceName(deviceItem: DeviceItem, newName: String) {
		LogUtil.d(TAG, "编辑设备名称: ${deviceItem.title} -> $newName")
		showToastInfo.postValue("编辑设备名称功能暂未实现")
	}

	/**
	 * 重写成功回调
	 */
	override fun requestSuccess(responseBean: ResponseBean) {
		// Endpoint matches are checked first. The pad-session branch has no return, so it falls
		// through to the type switch, where its type matches nothing.
		LogUtil.d(TAG, "网络请求成功: ${responseBean.requestMethod}, 类型: $currentRequestType")
		isShowLoading.postValue(false)

		// 处理不同类型的请求响应
		when (responseBean.requestMethod) {
			"/api/v1/pad/sessions/%s"->{
				LogUtil.d("","取消授权")
				// Status 200 or 1 counts as success here, while the invitation endpoints accept
				// only 1.
				if (responseBean.status.equals(200)||responseBean.status.equals(1)){
					showToastInfo.postValue("取消授权成功")
					LogUtil.d(TAG, "取消授权=刷新设备列表")

					// After a 200 ms delay on the main looper, getUserDeviceList runs and sets
					// currentRequestType again.
					Handler(Looper.getMainLooper()).postDelayed({
						getUserDeviceList()
					}, 200)

				}
			}

			"https://api.devicehub.example/api/v1/invitations/quit" -> { // 退出共享设备
				if (responseBean.status!=null&&responseBean.status==1){
					showToastInfo.postValue("退出共享设备成功")
					LogUtil.d(TAG, "退出共享设备成功")
					Handler(Looper.getMainLooper()).postDelayed({
						getUserDeviceList()
					}, 200)

				}
				return
			}
			"https://api.devicehub.example/api/v1/invitations"->{
				if (responseBean.status!=null && responseBean.status==1){
					// parseArray may return null; that case and any non-1 status both reach
					// observers as an empty list.
					val list = parseArray(responseBean.data,LightMemberItem::class.java)
					memberListData.postValue(list?: emptyList())
				}else{

					showToastInfo.postValue(responseBean.message.toString())
					memberListData.postValue(emptyList())
				}
				return
			}

		}

		// 根据当前请求类型处理响应
		when (currentRequestType) {
			"GET_DEVICE_LIST", "USER_DEVICE_LIST" -> {
				// A null data becomes an empty string, which Gson parses to null, so the handler
				// ends in its error branch and shows the empty state.
				handleDeviceListResponse(responseBean.data?.toString() ?: "")
			}

			"UNBIND_OWN_DEVICE", "UNBIND_SHARE_DEVICE" -> {
				handleUnbindDeviceResponse(responseBean.data?.toString() ?: "")
			}
		}
	}

	/**
	 * 重写失败回调
	 */
	override fun requestError(t: Throwable, method: String, tag: String) {
		LogUtil.e(TAG, "网络请求失败: $method, 错误: ${t.message}")
		isShowLoading.postValue(false)

		// The quit and member-list branches return early, skipping the reset at the end, so
		// currentRequestType keeps its value for those failures.
		when (method) {

			"https://api.devicehub.example/api/v1/invitations/quit" ->  {//退出共享设备
				showToastInfo.postValue("退出共享设备失败")
				// A failed quit still reloads the list, so the screen reflects what the server
				// holds.
				Handler(Looper.getMainLooper()).postDelayed({
					getUserDeviceList()
				}, 200)
				return
			}
			"https://api.devicehub.example/api/v1/invitations" -> {
				showToastInfo.postValue("获取成员列表失败,请重试")
				memberListData.postValue(emptyList())
				return
			}else -> {
			// 处理不同类型的请求失败
			when (currentRequestType) {
				"GET_DEVICE_LIST" -> {
					// A failed list load clears both the list and the selection.
					showEmptyState.postValue(true)
					deviceListData.postValue(emptyList())
					currentDeviceData.postValue(null)
				}
				"UNBIND_OWN_DEVICE", "UNBIND_SHARE_DEVICE" -> {
					val operationText = if (currentRequestType == "UNBIND_OWN_DEVICE") "解绑设备" else "取消共享"
					showToastInfo.postValue("$operationText 失败: ${t.message}")
					deviceOperationResult.postValue(operationText to false)
				}
			}
		}
		}

		// Cleared so that a later response is not interpreted under the failed request's type.
		currentRequestType = ""
		currentOperationDevice = null
	}

	/**
	 * 处理设备列表响应
	 */
	private fun handleDeviceListResponse(response: String) {
		try {
			LogUtil.d(TAG, "解析设备列表响应: $response")
			val gson = Gson()
			// This local name shadows the LiveData field, which is why the posts below qualify the
			// field with this@DeviceManageViewModel.
			val deviceListData = gson.fromJson(response, DeviceListData::class.java)

			// Two payload shapes are accepted. The data is first read as the list wrapper itself.
			// If it has no list, it is reread as a full response bean whose status must be 1 or
			// 200 and whose inner data carries the list.
			if (deviceListData?.list != null) {
				val deviceList = deviceListData.list!!
				LogUtil.d(TAG, "解析成功，设备数量: ${deviceList.size}")

				this@DeviceManageViewModel.deviceListData.postValue(deviceList)
				showEmptyState.postValue(deviceList.isEmpty())

				// 设置当前设备
				if (deviceList.isNotEmpty()) {
					findCurrentDevice(deviceList)
				} else {
					currentDeviceData.postValue(null)
				}
			} else {
				// 尝试使用原来的格式解析
				val responseData = gson.fromJson(response, DeviceListResponseBean::class.java)
				if (responseData?.status == 1||responseData?.status == 200) {
					val list = responseData.data?.list ?: emptyList()
					LogUtil.d(TAG, "使用老格式解析成功，设备数量: ${list.size}")

					this@DeviceManageViewModel.deviceListData.postValue(list)
					showEmptyState.postValue(list.isEmpty())

					// 设置当前设备
					if (list.isNotEmpty()) {
						findCurrentDevice(list)
					} else {
						currentDeviceData.postValue(null)
					}
				} else {
					LogUtil.e(TAG, "设备列表响应状态错误: ${responseData?.status}")
					showToastInfo.postValue(responseData?.message ?: "获取设备列表失败")
					showEmptyState.postValue(true)
					this@DeviceManageViewModel.deviceListData.postValue(emptyList())
					currentDeviceData.postValue(null)
				}
			}
		} catch (e: Exception) {
			// A parse exception produces the same empty state as a bad status, plus a toast.
			LogUtil.e(TAG, "解析设备列表响应异常: ${e.message}")
			showToastInfo.postValue("解析设备列表数据失败")
			showEmptyState.postValue(true)
			this@DeviceManageViewModel.deviceListData.postValue(emptyList())
			currentDeviceData.postValue(null)
		}
		currentRequestType = ""
	}

	/**
	 * 处理设备解绑响应
	 */
	private fun handleUnbindDeviceResponse(response: String) {
		// The wording is computed first, because the reset at the end clears the type it depends
		// on.
		val operationText = if (currentRequestType == "UNBIND_OWN_DEVICE") "解绑设备" else "取消共享"

		try {
			LogUtil.d(TAG, "解析设备解绑响应: $response")

			val responseData = parseObject(response, UnbindResponseData::class.java)

			// Only unbind_status 1 counts as success; a null parse result or any other value is
			// reported as a failure.
			if (responseData?.unbind_status == 1) {
				LogUtil.d(TAG, "$operationText 成功")
				showToastInfo.postValue(responseData?.message ?: "$operationText 成功")
				deviceOperationResult.postValue(operationText to true)
				LogUtil.d(
					TAG,
					"UNBIND_OWN_DEVICE====删除设备成功后==刷新设备列表"
				)
				//解绑成功后刷新一下设备列表
				Handler(Looper.getMainLooper()).postDelayed({
					LogUtil.d(
						TAG,
						"UNBIND_OWN_DEVICE====删除设备成功后==getUserDeviceList "
					)

					getUserDeviceList()
				}, 200)

			} else {
				LogUtil.e(TAG, "$operationText 失败，响应数据: $response")
				showToastInfo.postValue(responseData?.message ?: "$operationText 失败")
				deviceOperationResult.postValue(operationText to false)
			}
		} catch (e: Exception) {
			LogUtil.e(TAG, "处理$operationText 响应异常: ${e.message}")
			showToastInfo.postValue("$operationText 操作异常")
			deviceOperationResult.postValue(operationText to false)
		}
		// This flag is set and the state is cleared on every path, including the exception path.
		hasDeleteDevice = true
		currentRequestType = ""
		currentOperationDevice = null
	}

	/**
	 * 查找当前设备（选择上次保存的设备或默认选择最后一个）
	 */
	private fun findCurrentDevice(deviceList: List<DeviceItem>) {
		// A stored value of -1 means no device has been saved yet.
		val savedDeviceId = PubShareUtil.getCurrentDeviceId()
		LogUtil.d(TAG, "查找当前设备，存储的backendDeviceId: $savedDeviceId")

		val selectedDevice = if (savedDeviceId != -1) {
			// 根据存储的backendDeviceId查找设备
			deviceList.find { it?.backendDeviceId == savedDeviceId }
		} else {
			null
		}

		// 如果没找到存储的设备或者没有存储的设备ID，则选择最后一个设备
		val finalDevice = selectedDevice ?: deviceList.lastOrNull()
		// For example, with a stored id of 17 and a list whose ids are 5, 17 and 9, device 17 is
		// selected. A stored 42 or -1 selects the last device, 9.
		LogUtil.d(TAG, "选中的设备: ${finalDevice?.title}")

		currentDeviceData.postValue(finalDevice)

		// 保存当前选中的设备
		if (finalDevice != null) {
			LogUtil.d("", "保存选中的设备===="+finalDevice.backendDeviceId)

			// Writing the choice back makes a fallback device the saved one for the next load.
			PubShareUtil.setCurrentDeviceId(finalDevice.backendDeviceId)
			PubShareUtil.setCurrentDeviceInfo(Gson().toJson(finalDevice))
		}
	}

	// 解绑接口返回数据
	private data class UnbindResponseData(
		val unbind_status: Int,
		val message: String?
	)

}
