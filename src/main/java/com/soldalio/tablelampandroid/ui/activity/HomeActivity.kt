/*
 * Home screen shown before the main screen. It has two entry buttons and handles share
 * notifications. Both buttons open MainActivity with mode 1; the bind button also stacks the
 * network setup screen on top. Each onResume asks the view model for pending share invites and
 * share-removal notices. The observers set up in setObserve show them one dialog at a time, and
 * each answer is sent back to the view model. When the view model reports that adding a device was
 * agreed, the screen switches to MainActivity with mode 2.
 */
package com.soldalio.tablelampandroid.ui.activity

import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.DeleteShareNoticeItem
import com.soldalio.tablelampandroid.bean.ShareInviteItem
import com.soldalio.tablelampandroid.cache.SharedPreferencesConfig
import com.soldalio.tablelampandroid.databinding.ActivityHomeBinding
import com.soldalio.tablelampandroid.viewmodel.HomeViewModel
import java.util.HashMap

class HomeActivity : BaseActivity<ActivityHomeBinding, HomeViewModel>() {

    override fun setViewModel(viewmodel: HomeViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun initViewAndData() {
        setStatusBarColor(R.color.white, true, true, false)
        ActivityList.cleanNotInclude(this)
        PubShareUtil.clearDeviceData(this)
        binding.rlTryAi.setOnClickListener {
            // Only the AI button clears this first-jump flag; the bind button leaves it unchanged.
            RxSPTool.putBoolean(
                this,
                SharedPreferencesConfig.SP_ISFIRST_JUMP,
                false
            )
            val params: HashMap<String, Any?> = hashMapOf()
            params["mode"] = 1
            // Both buttons use mode 1; mode 2 is used only after a device share is agreed below.
            startActivityClass(params, MainActivity::class.java)
            finish()
        }
        binding.rlBindLamp.setOnClickListener {
            val params: HashMap<String, Any?> = hashMapOf()
            params["mode"] = 1
            startActivityClass(params, MainActivity::class.java)
            // Started after MainActivity, so the network setup screen sits on top and Back returns
            // to MainActivity.
            startActivityClass(DeviceNetworkActivity::class.java)
            finish()
        }
    }

    override fun setObserve() {
        super.setObserve()
        viewmodel?.shareInviteNotice?.observe(this) {
            // Null or empty results are ignored, so no empty dialog is shown.
            if (it != null && it.isNotEmpty()) {
                showShareInviteDialog(it)
            }
        }
        viewmodel?.deleteShareNotice?.observe(this) {
            if (it != null && it.isNotEmpty()) {
                showDeleteShareNoticeDialog(it)
            }
        }
        viewmodel?.acceptRefuseInviteResult?.observe(this) {
            if (it != null) {
                // Status 1 means success; otherwise the server message is shown, or a fallback
                // text when it is null.
                if (it.status == 1) {
                    showInformation("操作成功")
                } else {
                    showInformation(it.message ?: "操作失败")
                }
            }
        }
        viewmodel?.hasAgreeAddDevice?.observe(this) {
            // Only true navigates; false is ignored and leaves this screen open.
            if (it) {
                val params: HashMap<String, Any?> = hashMapOf()
                params["mode"] = 2
                startActivityClass(params, MainActivity::class.java)
                finish()
            }
        }
    }

    /**
     * 递归显示共享邀请通知弹窗
     * @param inviteList 未处理的邀请列表
     */
    private fun showShareInviteDialog(inviteList: List<ShareInviteItem>) {
        // Shows only the first invite and keeps the rest in the button callbacks. The next dialog
        // therefore opens only after the user answers the current one. For example, three invites
        // produce three dialogs in list order.
        if (inviteList.isNotEmpty()) {
            val currentInvite = inviteList[0] // 取列表中的第一个元素处理
            val remainingInvites = inviteList.drop(1) // 剩余未处理的邀请列表
            DialogUtil.showNormalDialog(
                this,
                "设备共享邀请",
                "${currentInvite.invite_nickname}邀请您共享设备台灯<font color='#FF6F1C'>【${currentInvite.title}】</font>",
                "拒绝",
                "接受邀请",
                {
                    // 拒绝邀请：调用通用接口
                    viewmodel?.acceptRefuseInvite(currentInvite.id, -1)
                    // 递归处理下一个邀请
                    if (remainingInvites.isNotEmpty()) {
                        showShareInviteDialog(remainingInvites)
                    }
                },
                {
                    // 接受邀请：调用通用接口
                    viewmodel?.acceptRefuseInvite(currentInvite.id, 1)
                    // 递归处理下一个邀请
                    if (remainingInvites.isNotEmpty()) {
                        showShareInviteDialog(remainingInvites)
                    }
                },
                false
            )
        }
    }

    private fun showDeleteShareNoticeDialog(deleteNoticeList: List<DeleteShareNoticeItem>) {
        if (deleteNoticeList.isNotEmpty()) {
            val currentInvite = deleteNoticeList[0] // 取列表中的第一个元素处理
            val remainingInvites = deleteNoticeList.drop(1) // 剩余未处理的通知列表
            // Same one-at-a-time chaining as the invite dialogs, but with a single acknowledge
            // button.
            DialogUtil.showConfirmDialog(
                this,
                "解除共享",
                "管理员已解除您的共享权利<font color='#FF6F1C'>【${currentInvite.title}】</font>",
                "我知道了",
                {
                    // Reports that this removal notice has been seen, before the next one is
                    // shown.
                    viewmodel?.deleteShareNoticeFeedback(currentInvite.id)
                    // 递归处理下一个通知
                    if (remainingInvites.isNotEmpty()) {
                        showDeleteShareNoticeDialog(remainingInvites)
                    }
                },
                false
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Both lists are fetched again on every resume, and the observers in setObserve show the
        // results.
        viewmodel?.getShareInviteNotice_2()
        viewmodel?.getDeleteShareNotice_2()
    }
}
