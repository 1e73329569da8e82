/*
 * Manages who shares the currently selected light. The header shows that device's name and online
 * status, and the list shows its members with delete and view-permission controls. The selected
 * device lives in PubShareUtil: both the device picker dialog and the currentDeviceData observer
 * update the header and request getMemberList. The invite button and the invite click both treat
 * device type 1 as the owner. An invite remembers the nickname typed in the dialog, and when
 * shareInfoData emits a non-empty list the page opens InviteSuccessPicActivity with that data. The
 * "no member" area is shown when the member list has zero or one entries.
 */
package com.soldalio.devices.ui.activity.sharedevice

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.widgets.TaidengSelectDialog
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.ActivityLightMemberManageBinding
import com.soldalio.devices.ui.adapter.LightMemberAdapter
import com.soldalio.devices.ui.dialog.InviteMemberDialog
import com.soldalio.devices.viewmodel.LightMeberManageViewModel

/**
 * 灯成员管理页面（MVVM架构 + DataBinding）
 * 包含设置共享灯弹窗
 */
class LightMemberManageActivity :
    BaseActivity<ActivityLightMemberManageBinding, LightMeberManageViewModel>() {

    //当前我的昵称
    private var currentMyNickname = ""

    // 适配器
    private val memberAdapter = LightMemberAdapter()


    //----------------------------------------- 生命周期方法区start-----------------------------------------

    /**
     * 绑定ViewModel到布局
     */
    override fun setViewModel(viewmodel: LightMeberManageViewModel) {
        binding.viewmodel = viewmodel
    }

    /**
     * 初始化视图和数据
     */
    override fun initViewAndData() {
        // 使用BaseActivity封装的Params方法设置状态栏（颜色值定义在colors.xml中）
        // 深色图标：isDarkFontIcon = true
        // 设置顶部padding：setTopPadding = true（让内容从状态栏下方开始显示）
        // 设置底部padding：setBottomPadding = true（让内容从导航栏上方开始显示）
        setStatusBarColor(
            barColorRes = R.color.devices_invite_list_title,
            isDarkFontIcon = true,
            setTopPadding = true,
            setBottomPadding = true
        )


        // 初始化当前设备在线状态和名称显示
        val currentDevice = PubShareUtil.currentDeviceInfoBean
        // Without a stored device the header stays as the layout defines it until
        // currentDeviceData emits. A null isOnline is shown as offline.
        if (currentDevice != null) {
            updateCurrentLightStatusAndName(
                currentDevice.isOnline ?: 0,
                currentDevice.title
            )
        }

        // 初始化成员列表
        binding.rvMemberList.apply {
            layoutManager = LinearLayoutManager(this@LightMemberManageActivity, LinearLayoutManager.VERTICAL, false)
            adapter = memberAdapter
        }

        // 切换设备按钮点击事件
        binding.llSwitchDevice.setOnClickListener {
            // 点击切换设备按钮，弹出TaidengSelectDialog让用户选择设备，在目标View下方显示
            showRealDeviceSelectionDialog(binding.llSwitchDevice)

        }


        // 邀请成员按钮点击事件
        binding.btnInviteMember.setOnClickListener {
            val currentDevice = PubShareUtil.currentDeviceInfoBean
            // Applies the same type == 1 owner test as upDateInviteButton, so the button's look
            // and its click behaviour stay in step.
            if (currentDevice != null && currentDevice.type == 1) {
                val dialog = InviteMemberDialog(this, PubShareUtil.currentDeviceInfoBean?.shareViewPosture)
                dialog.setOnInviteListener { inviteNikeName, myNickname, targetPhone, checked ->
                    // 保存当前我的昵称，用于邀请成功后跳转
                    currentMyNickname = myNickname
                    // currentMyNickname is set before the request so it is available when
                    // shareInfoData later emits and the success page is opened.
                    viewmodel?.sendInviteMember(inviteNikeName, myNickname, targetPhone, checked)
                }
                dialog.show()
            } else {
                showInformation("您不是当前设备管理员，无法邀请")
            }
        }

        //标题右侧事件
        binding.titleBar.lightMemberBarRight.setOnClickListener {
            // 隐藏红点
            binding.titleBar.viewPoint.visibility = View.GONE
            // The red dot is only hidden on screen. onResume calls getRedDotNotice again, so the
            // dot reappears if the notice data still reports true.
            startActivityClass(InviteListActivity::class.java)
        }

        binding.titleBar.lightMemberBarLeft.setOnClickListener {
            finish()
        }

        // 成员删除点击事件
        memberAdapter.setOnDeleteClickListener { member ->
            // 弹窗提示"删除成员将解除共享关系，对方将无法查看该设备的影像"
            DialogUtil.showNormalDialog(
                this,
                "删除成员",
                "删除成员将解除共享关系，对方将无法查看该设备的影像",
                cancelText = "取消",
                okText = "确定解除",
                onCancel = null,
                onOk = {
                    viewmodel?.deleteMember(member)
                },
                okButtonDraw = com.soldalio.baselibrary.R.drawable.bg_btn_agreement_red_rounded
            )
        }

        // 成员查看权限点击事件
        memberAdapter.setOnViewPermissionClickListener { member, isChecked ->
            // 调用接口修改查看权限
            viewmodel?.changeMemberPermission(member.id, isChecked)
        }

        viewmodel?.getRedDotNotice()

        // Sets the button from the device stored at startup. showRealDeviceSelectionDialog calls
        // it again after the user switches devices.
        upDateInviteButton()


    }


    /**
     * 设置观察者
     */
    override fun setObserve() {
        super.setObserve()

        // 观察邀请成功结果，成功后跳转到成员分享码页面
        viewmodel?.shareInfoData?.observe(this) { shareInfoList ->
            if (shareInfoList.isNotEmpty()) {
                // 将 shareInfoList 整个 list 转成 JSON 字符串传递
                val paramsMap = hashMapOf<String, String>()
                // The params map holds only strings, so the whole share list is sent as one Gson
                // JSON string. InviteSuccessPicActivity has to parse the same list shape. Empty
                // lists do not navigate.
                paramsMap["shareInfoListJson"] = Gson().toJson(shareInfoList)
                paramsMap["myNickname"] = currentMyNickname
                startActivityClass(paramsMap, InviteSuccessPicActivity::class.java)
            }
        }

        /**
         * 当前设备改变时，更新当前设备在线状态和名称显示
         */
        viewmodel?.currentDeviceData?.observe(this) { currentDevice ->
            if (currentDevice != null) {
                // Each new current device refreshes the header and reloads its members from the
                // view model.
                updateCurrentLightStatusAndName(
                    currentDevice.isOnline ?: 0,
                    currentDevice.title
                )
                //刷新成员列表
                viewmodel?.getMemberList()


            } else {
                // A null current device means the page has nothing to manage, so a message is
                // shown and the activity closes.
                showInformation("暂未选择设备")
                finish()
            }
        }

        /**
         * 成员列表数据观察者
         */
        viewmodel?.memberListData?.observe(this) { memberList ->
            if (memberList.isNotEmpty() && memberList.size != 1) {
                // 成员多于一个时，隐藏暂无成员区域
                binding.llNoMember.visibility = View.GONE
            } else {
                // 列表为空或只有一个成员时，显示暂无成员区域
                binding.llNoMember.visibility = View.VISIBLE
            }

            // 更新适配器数据
            memberAdapter.setData(memberList, PubShareUtil.currentDeviceInfoBean?.type)
        }

        /**
         * 红点数据观察者
         */
        viewmodel?.redDotNoticeData?.observe(this) { hasRedDot ->
            binding.titleBar.viewPoint.visibility = if (hasRedDot) View.VISIBLE else View.GONE
        }

    }

    /**
     * 更新邀请按钮状态
     */
    fun upDateInviteButton() {
        // Type 1 gets the orange background, white text and the invite label. Any other type, or
        // no stored device, gets the gray style and the refusal text.
        val otherDevice = PubShareUtil.currentDeviceInfoBean
        //判断是否是主人
        if (otherDevice != null && otherDevice.type == 1) {
            // 主人可以邀请成员：设置为 btn_device_orange_main 背景，白色文字
            binding.btnInviteMember.setBackgroundResource(R.drawable.btn_device_orange_main)
            binding.btnInviteMember.setTextColor(Color.WHITE)
            binding.btnInviteMember.text = "邀请新成员"
        } else {
            // 其他用户不能邀请成员：设置为 btn_device_invite_gray 背景，#FF291805 文字
            binding.btnInviteMember.setBackgroundResource(R.drawable.btn_device_invite_gray)
            binding.btnInviteMember.setTextColor(Color.parseColor("#FF291805"))
            binding.btnInviteMember.text = "您不是当前设备管理员，无法邀请"
        }
    }

    /**
     * Every time the page returns to the foreground, the device list and the red-dot notice are
     * requested again.
     */
    override fun onResume() {
        super.onResume()
        //刷新设备列表
        viewmodel?.getUserDeviceList()
        //刷新红点通知
        viewmodel?.getRedDotNotice()

    }

    //----------------------------------------- 生命周期方法区end-----------------------------------------

    //----------------------------------------- 内容区start-----------------------------------------

    /**
     * 显示真实设备数据的设备选择弹窗，在目标View下方显示
     */
    private fun showRealDeviceSelectionDialog(anchorView: View) {
        // The dialog is created before the empty check. When deviceInfoList is empty, only the
        // "bind a device first" message appears and the dialog is never shown.
        val dialog = TaidengSelectDialog(this, isDeviceShare = true)
        dialog.setAnchorView(anchorView)

        //判断是否有真实设备数据，如果没有则提示
        if (PubShareUtil.deviceInfoList.isEmpty()) {
            showInformation("请先绑定设备")
            return
        }

        // The picked item is matched to deviceInfoList by deviceId == taideng.id. With no match
        // the selection is ignored and nothing changes.
        dialog.setOnTaidengSelectedListener { taideng ->
            //查找deviceInfoList中taideng对应的设备，找不到则不做处理
            val selectedDevice =
                PubShareUtil.deviceInfoList.find { it.deviceId == taideng.id }
            if (selectedDevice != null) {
                val json = Gson().toJson(selectedDevice)
                // The selected device is written back to PubShareUtil as JSON, together with its
                // backendDeviceId. This happens before upDateInviteButton, which reads the device
                // from PubShareUtil.
                PubShareUtil.setCurrentDeviceInfo(json)
                PubShareUtil.setCurrentDeviceId(selectedDevice.backendDeviceId)
                updateCurrentLightStatusAndName(selectedDevice.isOnline ?: 0, selectedDevice.title)
                // 手动更新 ViewModel 中的 currentDeviceData
                viewmodel?.currentDeviceData?.value = selectedDevice
                binding.tvLightName.text = selectedDevice.title
                //刷新成员列表
                viewmodel?.getMemberList()
                //清空适配器
                memberAdapter.setData(emptyList(), selectedDevice.type)
                // The adapter is cleared with the new device's type before this, so rows from the
                // old device do not stay on screen while the new member list loads.
                upDateInviteButton()

            }

        }
        dialog.show()
    }

    /**
     * 更新当前设备在线状态和名称显示
     */
    fun updateCurrentLightStatusAndName(status: Int, name: String) {
        // 更新当前设备在线状态
        if (status == 0) {
            // 离线状态
            binding.tvLightStatus.text = "视频流离线"
            // Only status 0 counts as offline and shows gray. Any other value, for example 1 or 2,
            // shows the green online style.
            binding.tvLightStatus.setTextColor(Color.parseColor("#FF999999"))
            binding.tvLightStatus.setBackgroundResource(R.drawable.bg_light_status_offline)
        } else {
            // 在线状态
            binding.tvLightStatus.text = "视频流在线"
            binding.tvLightStatus.setTextColor(Color.parseColor("#FF43CF7C"))
            binding.tvLightStatus.setBackgroundResource(R.drawable.bg_light_status_online)
        }

        // 更新当前设备名称显示
        binding.tvLightName.text = name
    }

    //----------------------------------------- 内容区end-----------------------------------------


}
