/*
 * Manages the people who share a lighting device. It loads the user's device list and chooses a
 * current device, then uses that device to fetch its members, send invites, delete members and
 * change their viewing permission. It also checks for pending invitation notices. Every request is
 * keyed by one of the URL constants. requestSuccess and requestErrorWithData branch on that
 * constant and post the results to the LiveData fields below. currentDeviceData must be set by a
 * successful getUserDeviceList before getMemberList or sendInviteMember can do anything.
 */
package com.soldalio.devices.viewmodel

import androidx.lifecycle.MutableLiveData
import com.google.gson.Gson
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.model.DeviceListData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.devices.model.LightMemberItem
import com.soldalio.devices.model.RedDotNoticeBean
import com.soldalio.devices.model.ShareInfoItem
import rxhttp.wrapper.cache.CacheMode

class LightMeberManageViewModel : BaseViewModel() {


    /**
     * Set only by the device-list response handlers. getMemberList and sendInviteMember read its
     * current value synchronously, so it stays null until a device-list response has been
     * delivered.
     */
    val currentDeviceData = MutableLiveData<DeviceItem?>()

    //灯光设备列表数据
    val deviceListData = MutableLiveData<List<DeviceItem>?>()

    // 成员列表数据
    val memberListData = MutableLiveData<List<LightMemberItem>>()

    // 删除成员结果
    val deleteMemberResult = MutableLiveData<Boolean>()

    // 小红点提示数据
    val redDotNoticeData = MutableLiveData<Boolean>()
    
    //分享灯光信息
    val shareInfoData = MutableLiveData<List<ShareInfoItem>>()


    /**
     * Starts the flow. The DEVICE_MG response goes through handleDeviceListResponse, which picks
     * and persists the current device.
     */
    fun getUserDeviceList(){
        isShowLoading().postValue(true)
        getConnectByGet(mutableMapOf(), DEVICE_MG)
    }
    /**
     * 获取成员列表
     */
    fun getMemberList() {
        isShowLoading().postValue(true)

        val currentDevice = currentDeviceData.value
        if (currentDevice == null) {
            getShowToastInfo().postValue("未选择设备，无法获取成员")
            memberListData.postValue(emptyList())
            isShowLoading().postValue(false)
            return
        }

        val params = mutableMapOf<String, String>()
        // The member endpoint is queried by the backend ID of the device currently selected, not
        // by a parameter of this method.
        params["backend_device_id"] = currentDevice.backendDeviceId.toString()

        // 以JSON方式提交的POST请求
        getConnectByPostJson(params, LIGHT_MEBER_MANAGE_DEVICE_MEMBER)
    }


    /**
     * 发送邀请
     */
    fun sendInviteMember(inviteNikeName:String,myNickname:String,targetPhone: String, allowView: Boolean) {
        isShowLoading().postValue(true)

        val currentDevice = currentDeviceData.value
        if (currentDevice == null) {
            getShowToastInfo().postValue("未选择设备，无法邀请")
            isShowLoading().postValue(false)
            return
        }

        // 构建发送邀请参数
        val params= mutableMapOf<String, String>()
        params["invited_nickname"] = inviteNikeName
        params["invite_nickname"] = myNickname
        params["invited_mobile"] = targetPhone
        // The server takes the flag as the strings "1" or "0", not as a boolean.
        params["view_posture"] = if (allowView) "1" else "0"
        params["backend_device_id"] = currentDevice.backendDeviceId.toString()

        // 调用发送邀请URL
        getConnectByPostJson(params, LIGHT_MEBER_MANAGE_SEND_INVITE)
    }

    /**
     * The raw list is persisted before it is inspected, so even a null response gets saved. A null
     * list leaves currentDeviceData unchanged. An empty list clears it.
     */
    private fun handleDeviceListResponse(data: DeviceListData?) {
        try {
            val jsonStr = Gson().toJson(data)
            PubShareUtil.saveDeviceList(MyApplication.instance, jsonStr)
            val deviceList = data?.list
            if (data != null && !deviceList.isNullOrEmpty()) {
                // 处理当前设备逻辑
                findCurrentDevice(deviceList)
            } else if (deviceList != null) {
                currentDeviceData.postValue(null) // 确保当前设备也被清空
            }

        } catch (e: Exception) {
            getShowToastInfo().postValue("解析设备列表数据失败")
            deviceListData.postValue(emptyList()) // 解析失败，也应该清空列表数据，防止旧数据残留
            currentDeviceData.postValue(null)
            isShowLoading().postValue(false)
        }
    }

    /**
     * 寻找或设置当前选中的设备，找不到已保存的设备时使用列表中的最后一个。
     */
    private fun findCurrentDevice( fullDeviceList: List<DeviceItem>) {
        // 本地存储的上次选择的设备ID
        val storedDeviceId = PubShareUtil.getCurrentDeviceId()

        // 1. 尝试根据本地存储ID查找设备
        var currentDevice = if (storedDeviceId != -1) {
            // The value -1 means that no device was saved earlier.
            fullDeviceList.find { it.backendDeviceId == storedDeviceId }
        } else {
            null
        }
        // Example: the stored ID is 7 and the list has IDs 3 and 5. No match is found, so device 5
        // (the last one) becomes current and its ID replaces 7 in storage.
        if (currentDevice == null ) {
            // 兜底策略：选择列表中的最后一个设备
            currentDevice = fullDeviceList.lastOrNull()
        }

        // 2. 根据查找结果设置当前设备并持久化
        if (currentDevice != null) {
            LogUtil.d("","保存选中的设备===="+currentDevice.backendDeviceId)
            // 保存选中设备ID和完整信息
            PubShareUtil.setCurrentDeviceId(currentDevice.backendDeviceId)
            // The whole device is stored as JSON next to its ID, so other screens can restore it
            // without refetching the list.
            PubShareUtil.setCurrentDeviceInfo(Gson().toJson(currentDevice))
        }

        // 更新 LiveData
        currentDeviceData.postValue(currentDevice)
    }

    /**
     * 修改成员权限
     */
    fun changeMemberPermission(inviteId: Int, isCanWatchable: Boolean) {

        // No loading indicator is shown for this call. The response still hides any loading
        // indicator that is currently shown.
        val params = mapOf(
            "opt" to if (isCanWatchable) "1" else "0"
        )
        // The URL constant holds a %s placeholder, and inviteId is passed as a string in the last
        // argument. The same constant is also the key that the response handlers match on.
        getConnect(
            params,
            LIGHT_MEBER_MANAGE_CHANGE_POSTURE,
            LIGHT_MEBER_MANAGE_CHANGE_POSTURE,
            CacheMode.ONLY_NETWORK,
            REQ_DD_TYPE_CHANGE_MEMBER_POSTURE,
            inviteId.toString()
        )
    }

    /**
     * 删除成员
     */
    fun deleteMember(inviteId: Int) {
        isShowLoading().postValue(true)

        // Delete sends no body parameters. The member is identified only by the inviteId passed
        // with the URL that has the placeholder.
        val params = mutableMapOf<String, String>()
        getConnect(
            params,
            LIGHT_MEBER_MANAGE_DELETE_MEBER,
            LIGHT_MEBER_MANAGE_DELETE_MEBER,
            CacheMode.ONLY_NETWORK,// 明确指定只使用网络
            REQ_DD_TYPE_DELETE_MEMBER,
            inviteId.toString()
        )
    }

    /**
     * Every failure hides the loading indicator first, whatever the request was, so a failed call
     * never leaves the spinner running.
     */
    override fun requestErrorWithData(
        t: Throwable,
        method: String,
        tag: String,
        code: String?,
        message: String?
    ) {
        isShowLoading().postValue(false)
        when (method) {

            // A failure to load devices clears the member list, because no member list can belong
            // to a device that is not known.
            DEVICE_MG -> {
                getShowToastInfo().postValue("未获取到设备信息,请重试")
                memberListData.postValue(emptyList())
            }
            LIGHT_MEBER_MANAGE_DELETE_MEBER -> {
                getShowToastInfo().postValue("删除成员失败,请重试")
                deleteMemberResult.postValue(false)
            }

            LIGHT_MEBER_MANAGE_DEVICE_MEMBER -> {
                getShowToastInfo().postValue("获取成员列表失败,请重试")
                memberListData.postValue(emptyList())
            }

            LIGHT_MEBER_MANAGE_CHANGE_POSTURE -> {
                getShowToastInfo().postValue("修改失败")
            }

            GET_RED_DOT_NOTICE -> {
                // 小红点接口失败时不显示提示
                redDotNoticeData.postValue(false)
            }

            // Invite failures show only the server's message. If message is null, nothing is
            // shown.
            LIGHT_MEBER_MANAGE_SEND_INVITE -> {
                if (message!=null){
                    getShowToastInfo().postValue(message)
                }
            }
        }
    }

    /**
     * Loading is hidden before dispatch. Some branches below start a new request that shows it
     * again.
     */
    override fun requestSuccess(responseBean: ResponseBean) {
        isShowLoading().postValue(false)
        when (responseBean.requestMethod) {
            DEVICE_MG -> {
                handleDeviceListResponse(parseObject(responseBean.data, DeviceListData::class.java))
            }
            LIGHT_MEBER_MANAGE_DELETE_MEBER -> {
                if (responseBean.status == 1) {
                    getShowToastInfo().postValue("删除成功")
                    deleteMemberResult.postValue(true)
                    // After a delete succeeds, the list is refreshed from the server instead of
                    // removing the member locally. This refresh needs currentDeviceData to still
                    // be set.
                    getMemberList()
                } else {
                    getShowToastInfo().postValue("${responseBean.message}")
                    deleteMemberResult.postValue(false)
                }
            }

            LIGHT_MEBER_MANAGE_DEVICE_MEMBER -> {
                if (responseBean.status == 1) {
                    val memberList = parseArray(responseBean.data,
                        LightMemberItem::class.java)
                    // A null parse result becomes an empty list, so observers never receive null.
                    memberListData.postValue(memberList ?: emptyList())
                } else {
                    getShowToastInfo().postValue("${responseBean.message}")
                    memberListData.postValue(emptyList())
                }
            }

            LIGHT_MEBER_MANAGE_CHANGE_POSTURE -> {
                if (responseBean.status ==1) {
                    getShowToastInfo().postValue("修改成功")
                } else {
                    getShowToastInfo().postValue("修改失败")
                }
            }

            LIGHT_MEBER_MANAGE_SEND_INVITE -> {
                if (responseBean.status ==1) {
                    getShowToastInfo().postValue("已发送邀请")
                    // 解析分享信息数据
                    try {
                        // The invite response carries share details. A parse failure is logged and
                        // an empty list is posted, while the success toast has already been shown.
                        val shareInfoList = parseArray(responseBean.data,
                            ShareInfoItem::class.java)
                        shareInfoData.postValue(shareInfoList ?: emptyList())
                    } catch (e: Exception) {
                        LogUtil.e("ShareInfo", "解析分享信息数据失败: ${e.message}")
                        shareInfoData.postValue(emptyList())
                    }
                }else{
                    getShowToastInfo().postValue("${responseBean.message}")
                }
            }

            GET_RED_DOT_NOTICE -> {
                if(responseBean.status ==1) {
                    try {
                        val redDotNoticeBean = parseObject(responseBean.data,
                            RedDotNoticeBean::class.java)
                        // A missing bean or field counts as 0. Only an isMsg of exactly 1 turns
                        // the dot on.
                        val msg = redDotNoticeBean?.isMsg ?: 0
                        redDotNoticeData.postValue(msg == 1)
                    } catch (e: Exception) {
                        LogUtil.e("RedDotNotice", "解析小红点通知数据失败: ${e.message}")
                        redDotNoticeData.postValue(false)
                    }
                } else {
                    redDotNoticeData.postValue(false)
                }
            }
        }
    }

    fun getRedDotNotice() {
        getConnectByGet(mutableMapOf(), GET_RED_DOT_NOTICE)
    }

    /**
     * These endpoint URLs are both request targets and the method keys used to route responses.
     * Changing one changes both at once.
     */
    companion object {
        private const val DEVICE_MG = "https://api.vendor.example/api/v1/devices"
        private const val LIGHT_MEBER_MANAGE_DEVICE_MEMBER = "https://api.vendor.example/api/v1/invitations"
        private const val LIGHT_MEBER_MANAGE_SEND_INVITE = "https://api.vendor.example/api/v1/invitations/send"
        private const val LIGHT_MEBER_MANAGE_DELETE_MEBER = "https://api.vendor.example/api/v1/invitations/%s"
        private const val LIGHT_MEBER_MANAGE_CHANGE_POSTURE = "https://api.vendor.example/api/v1/invitations/%s/view-posture"
        private const val GET_RED_DOT_NOTICE = "https://api.vendor.example/api/v1/invitations/notices/pending"

        /**
         * These request-type codes are passed to getConnect together with the delete and
         * permission calls. They go with those two requests only.
         */
        private const val REQ_DD_TYPE_DELETE_MEMBER = 4
        private const val REQ_DD_TYPE_CHANGE_MEMBER_POSTURE = 5
    }
}
