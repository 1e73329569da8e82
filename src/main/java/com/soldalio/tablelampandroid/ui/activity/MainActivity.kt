/*
 * Drives the home screen: it switches between an AI Q&A mode (1) and a lamp study-companion mode
 * (2), shows the current lamp's live video, and hosts a side drawer with user, device, VIP and
 * banner info plus a tabbed list of saved screenshots and recordings. Data arrives three ways:
 * LiveData on MainViewModel observed in setObserve, sticky EventBus events, and VLCPlayerView
 * callbacks. Every path that changes the video area ends in updateDeviceStatus, which picks
 * whether the player, the loading layout or the no-stream layout is visible. initViewAndData must
 * run first: it sets the mode, builds the pager, player and drawer, and starts the user, device
 * list and update requests. onResume re-polls notices and devices and, in mode 2, reconnects MQTT,
 * while onStop closes the stream and stops polling.
 */
package com.soldalio.tablelampandroid.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.ActivityManager
import android.content.Intent
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager

import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.luck.lib.camerax.utils.DensityUtil
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.db.ScreenCaptureDbHelper
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.model.EventCode
import com.soldalio.baselibrary.model.EventMessage
import com.soldalio.baselibrary.model.UserBean
import com.soldalio.baselibrary.net.DownLoadCallBack
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.MqttHelper
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.ui.widgets.TaidengSelectDialog
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.DeviceInfoUtil
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.DouyinUtils
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.FileSaveUtil.FileName
import com.soldalio.baselibrary.util.JDUtils
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.baselibrary.util.toast.RxToast
import com.soldalio.cloudspace.util.ShotScreenRecordUtils
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.devices.ui.activity.ScanAuthorizationActivity
import com.soldalio.devices.ui.activity.sharedevice.LightMemberManageActivity
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.BannerItem
import com.soldalio.tablelampandroid.bean.BannerType
import com.soldalio.tablelampandroid.bean.CheckLiveVideoStatus
import com.soldalio.tablelampandroid.bean.DeleteShareNoticeItem
import com.soldalio.tablelampandroid.bean.DeviceStreamBean
import com.soldalio.tablelampandroid.bean.ShareInviteItem
import com.soldalio.tablelampandroid.databinding.ActivityMainBinding
import com.soldalio.tablelampandroid.net.Api
import com.soldalio.tablelampandroid.recorder.ScreenRecordHelper
import com.soldalio.tablelampandroid.service.DeviceLoginCheckService
import com.soldalio.tablelampandroid.ui.activity.ai.CustomCameraActivity
import com.soldalio.tablelampandroid.ui.activity.ai.NormalSnapshotCropActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PadChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PhoneChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginActivity
import com.soldalio.tablelampandroid.ui.activity.setting.FindActivity
import com.soldalio.tablelampandroid.ui.activity.setting.SetActivity
import com.soldalio.tablelampandroid.ui.activity.setting.UserActivity
import com.soldalio.tablelampandroid.ui.activity.setting.WebActivity
import com.soldalio.tablelampandroid.ui.adapter.MediaPagerAdapter
import com.soldalio.tablelampandroid.ui.adapter.MoreFunctionAdapter
import com.soldalio.tablelampandroid.ui.dialog.AiSelectionDialog
import com.soldalio.tablelampandroid.utils.MainUtil
import com.soldalio.tablelampandroid.utils.MainUtil.DeviceStatus
import com.soldalio.tablelampandroid.viewmodel.MainViewModel

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import unnamed.AiClickUtils

/**
 * 主页
 */
@SuppressLint("CheckResult")
class MainActivity : BaseActivity<ActivityMainBinding, MainViewModel>(),
    VLCPlayerView.VLCPlayerViewCallback, MediaPagerAdapter.MediaDataLoader, MediaPagerAdapter.MediaItemClickListener {
    val TAG = "MainActivity"

    /**
     * Created in initViewPager; as a lateinit, reading it before initViewAndData throws.
     */
    private lateinit var viewPagerAdapter: MediaPagerAdapter

    /**
     * Written only by updateDeviceStatus; the watch-permission observer reads it so that an ONLINE
     * device is not pushed back to OFFLINE.
     */
    private var currentDeviceStatus: DeviceStatus = DeviceStatus.OFFLINE // 默认为离线状态，避免初始显示"正在加载视频"

    /**
     * True means sound on. It holds the inverse of the volume flag saved in the view model:
     * restoreSavedStates and toggleRealVolume both leave it as the opposite of the saved value,
     * and startVideoPlayback and updateVolumeUI read it to mute or unmute the player.
     */
    private var isVolumeEnabled = true

    // 授权监听相关
    var authorizationHandler: Handler? = null
    /**
     * The AuthorizationCheckRunnable posted on authorizationHandler, kept so
     * stopAuthorizationListener can remove its pending posts.
     */
    private var authorizationRunnable: Runnable? = null
    /**
     * Read from the "mode" intent extra in initViewAndData and changed by the AI dialog, mode
     * events, accepted invites and an empty device list; each change takes effect only when
     * initMode is called afterwards.
     */
    var mode = 2 // 1 问答 2 伴学

    override var isNeedEventBus: Boolean = true

    /**
     * Hands the view model to the data-binding layout so its binding expressions can reach it.
     */
    override fun setViewModel(viewmodel: MainViewModel) {
        binding.viewmodel = viewmodel
    }

    /**
     * 开始设备连接监听（使用统一的AuthorizationCheckRunnable）
     */
    private fun startDeviceConnectionListener() {
        // The session id is read once here and passed to the runnable by value, so a later session
        // change is not seen by this listener.
        val sessionId = PubShareUtil.getSessionId()
        LogUtil.d(TAG, "startDeviceConnectionListener  开始监听设备连接，session_id: $sessionId")
        // 停止之前的监听
        stopAuthorizationListener()
        // 初始化Handler
        authorizationHandler = Handler(Looper.getMainLooper())
        // 创建统一的检查任务
        authorizationRunnable = AuthorizationCheckRunnable(
            sessionId = sessionId, activity = this
        )

        // 启动检查任务
        authorizationHandler?.post(authorizationRunnable!!)
    }

    /**
     * 停止授权监听
     */
    private fun stopAuthorizationListener() {
        LogUtil.d(TAG, "stopAuthorizationListener 停止监听设备连接")
        // Removing by the saved instance cancels only posts of that runnable; both fields are then
        // nulled, so a second stop does nothing.
        authorizationRunnable?.let { runnable ->
            authorizationHandler?.removeCallbacks(runnable)
        }
        authorizationHandler = null
        authorizationRunnable = null
    }

    /**
     * Registers every LiveData observer with this activity as lifecycle owner, so callbacks run on
     * the main thread only while the activity is at least started and are removed on destroy.
     */
    override fun setObserve() {
        super.setObserve()
        // 监听授权结果
        viewmodel?.padAuthorizationResult?.observe(this) {
            // Only the no-authorization code is handled; other values fall through the when with
            // no effect. On that code the stream is closed first, then user info and device data
            // are cleared, the login screen opens and this screen finishes.
            if (it != null) {
                when (it) {
                    Api.PAD_NO_Authorization_STATUS -> {
                        LogUtil.d("", "padAuthorizationResult  手机设备====取消授权--到登录页面")
                        viewmodel?.sendCloseVideoStream()
                        CookieUtil.clearUserInfo()
                        PubShareUtil.clearDeviceData(this)
                        PubShareUtil.clearDeviceList(this)
                        startActivityClass(LoginActivity::class.java)
                        finish()
                    }

                }
            }
        }
        // 监听WiFi状态
        viewmodel?.wifiStatus?.observe(this) { strength ->
            val resId = viewmodel?.getWifiStatusRes(strength) ?: R.drawable.deng_net_00
            // getWifiStatusRes maps the strength to an icon; the fallback drawable is used when
            // the view model is null.
            binding.vlcPlayerView.setLightWifi(resId)
        }

        viewmodel?.userInfo?.observe(this) {
            upDateUserInfo(it)
        }

        // Compares the installed versionName with latest_version through compareVersion; a true
        // result opens the update dialog, and force_update decides whether it can be dismissed. A
        // null bean or null latest_version skips the check.
        viewmodel?.update?.observe(this) { bean ->
            if (bean != null) {
                // 获取当前版本号
                val currentVersion = AppUtils.getVersionName()
                // 获取最新版本号
                val latestVersion = bean.latest_version
                // 更新说明
                val updateContent = bean.content
                // 判断是否需要更新
                if (latestVersion != null && viewmodel?.compareVersion(currentVersion, latestVersion) == true) {
                    // 发现新版本，显示更新弹窗
                    showUpdateDialog(latestVersion, updateContent, bean.force_update)
                }
            }

        }

        // 监听设备列表选择
        viewmodel?.deviceList?.observe(this) { list ->
            LogUtil.e("", "设备列表更新后处理=========")
             // A null list does nothing. An empty list forces OFFLINE and drops to Q&A mode. A
             // non-empty list uses the view model's current device, or goes OFFLINE when there is
             // none.
             if (list != null) {
                 if (list.isNotEmpty()) {
                     // 检查是否有当前设备信息
                     val currentDevice = viewmodel?.getCurrentDevice()
                     if (currentDevice != null) {
                         LogUtil.e("", "有当前设备，检查视频状态 == " + currentDevice.title)
                         setDeviceName(currentDevice)
                         val deviceId = currentDevice.deviceId
                         // A null or empty deviceId still shows the device name, but skips the id
                         // save, the switch and the media refresh.
                         if (deviceId != null && deviceId.isNotEmpty()) {
                             LogUtil.d(TAG, "设置设备ID: $deviceId")
                             PubShareUtil.setDeviceId(deviceId)
                             // 通知ViewModel切换设备
                             viewmodel?.switchDevice(currentDevice)

                             // Posting defers the refresh to a later main-thread message, after
                             // the current pass over the new device data.
                             binding.vpMain.post {
                                 LogUtil.d(TAG, "设备列表更新后刷新媒体列表")
                                 refreshMediaList()
                             }
                         }

                     }else{
                         LogUtil.e("VideoStatus", "没有当前设备，设置为离线状态")
                         // 没有当前设备，也设置为离线状态
                         val status = DeviceStatus.OFFLINE
                         updateDeviceStatus(status)
                     }
                 }else{
                     LogUtil.e("VideoStatus", "没有设备，设置为离线状态")
                     // 没有设备，也设置为离线状态
                     val status = DeviceStatus.OFFLINE
                     updateDeviceStatus(status)

                     //本地设备没有了，没有绑定设备了，切到ai问答
                     mode = 1
                     // With mode 1, initMode also closes the stream and stops polling, so nothing
                     // of the device view keeps running.
                     initMode()
                 }
            }
        }



        // 监听设备流状态（通过MQTT）
        viewmodel?.deviceStreamStatus?.observe(this) { deviceStream ->
            if (deviceStream != null) {
                LogUtil.e("", "收到MQTT设备流状态: $deviceStream")
                // 处理MQTT推送的设备状态更新
                handleMqttDeviceStreamUpdate(deviceStream)
            }
        }

        // 监听设备流状态
        viewmodel?.deviceVideoStatus?.observe(this) { status ->
            LogUtil.e("", "收到设备状态更新: $status")
            if (status != null) {
                // 处理设备状态更新的UI逻辑
                handleDeviceStatusUpdate(status)
            }
        }

        // 监听视频查看权限
        viewmodel?.videoWatchPermission?.observe(this) { result ->
            val isEnabled = result == 1
            // 更新UI
            updateVideoUI(isEnabled)
            // 如果不可观看，设置为"视频关闭"状态
            if (isEnabled) {
                // updateVideoUI above has already set videoStatus to 1, so the video-off shortcut
                // in updateDeviceStatus no longer applies. An ONLINE device is left alone; any
                // other state is reset to OFFLINE.
                LogUtil.e("VideoStatus", "viewmodel?.videoWatchPermission:OFFLINE")
                // 如果可观看且没有设备状态，设置默认状态
                if (currentDeviceStatus != DeviceStatus.ONLINE) {
                    val status = DeviceStatus.OFFLINE
                    updateDeviceStatus(status)
                }
            } else {
                // videoStatus is now 2, so unless this is a QR login, updateDeviceStatus shows the
                // no-stream layout and returns before its when.
                LogUtil.e("VideoStatus", "viewmodel?.videoWatchPermission:VIDEO_OFF")
                // 设置为视频关闭状态
                val status = DeviceStatus.VIDEO_OFF
                updateDeviceStatus(status)
            }
        }

        // 监听MQTT连接状态
        viewmodel?.mqttConnectionState?.observe(this) { state ->
            LogUtil.e("", "MQTT连接状态变化: $state")
            // Connection states are only logged; no UI reacts to them here.
            when (state) {
                MqttHelper.ConnectionState.CONNECTED -> {
                    LogUtil.e("", "MQTT连接成功")
                }

                MqttHelper.ConnectionState.CONNECTING -> {
                    LogUtil.e("", "MQTT正在连接...")
                }

                MqttHelper.ConnectionState.DISCONNECTED -> {
                    LogUtil.e("", "MQTT已断开连接")
                }

                MqttHelper.ConnectionState.FAILED -> {
                    LogUtil.e("", "MQTT连接失败")
                }

            }
        }

        // 监听错误信息
        viewmodel?.errorMessage?.observe(this) { message ->
            LogUtil.e("", "收到错误信息: $message")
            // 显示错误消息给用户
            if (!message.contains("没有可用的设备")) {
                // Messages containing the no-device text are not shown to the user, but like the
                // timeout and empty-id messages they still reset the video area to OFFLINE.
                showInformation(message)
            }
            // 如果是设备状态检查超时或其他相关错误，取消加载状态
            if (message.contains("设备状态检查超时") || message.contains("设备ID为空") || message.contains("没有可用的设备")) {
                LogUtil.e("VideoStatus", "取消加载状态，设置为离线")
                val status = DeviceStatus.OFFLINE
                updateDeviceStatus(status)
            }
        }

        // 监听视频URL更新
        viewmodel?.videoUrlRtmp?.observe(this) { liveUrlResponse ->
            val primary = liveUrlResponse?.playUrlsNCh0?.rtmp
            val secondary = liveUrlResponse?.playUrlsNCh1?.rtmp
            LogUtil.e("", "收到大视频RTMP地址: ${primary}=====${secondary}")
            
            // 记录到日志文件
            FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "执行播放:大视频RTMP地址: $primary,小视频RTMP地址:$secondary")

            // Missing RTMP addresses become empty strings: an empty primary keeps the player's
            // previous URL, and an empty secondary clears the mini player.
            startVideoPlayback(primary ?: "", secondary ?: "")

        }

        // Each new banner list replaces the old one and restarts auto play.
        viewmodel?.bannerData?.observe(this) { bannerItems ->
            binding.navCustom.xbanner.setBannerData(bannerItems)
            binding.navCustom.xbanner.startAutoPlay()
        }

        // 监听设备分享邀请通知
        viewmodel?.shareInviteNotice?.observe(this) { inviteList ->
            if (!inviteList.isNullOrEmpty()) {
                showShareInviteDialog(inviteList)
            }
        }

        // 监听删除共享通知
        viewmodel?.deleteShareNotice?.observe(this) { deleteList ->
            if (!deleteList.isNullOrEmpty()) {
                showDeleteShareNoticeDialog(deleteList)
            }
        }

        // 监听接受/拒绝邀请结果
        viewmodel?.acceptRefuseInviteResult?.observe(this) { result ->
            result?.let {
                // Status 1 means the invite action succeeded, and the device list is forced to
                // reload so an accepted device appears. Any other status shows the server message,
                // or a generic failure text when the message is null.
                if (it.status == 1) {
                    showInformation("操作成功")
                    viewmodel?.getDeviceList(true)
                } else {
                    showInformation(it.message ?: "操作失败")
                }
            }
        }

    }

    /**
     * 启动设备登录检查服务
     */
    private fun startDeviceLoginCheckServiceSafely() {
        // Checks the service's own isServiceRunning flag to avoid a second startService;
        // checkAndStartDeviceLoginService asks ActivityManager instead.
        if (!DeviceLoginCheckService.isServiceRunning()) {
            val intent = Intent(this, DeviceLoginCheckService::class.java)
            startService(intent)
            LogUtil.d("MainActivity", "设备登录检查服务已启动")
        } else {
            LogUtil.d("MainActivity", "设备登录检查服务已在运行中，无需重复启动")
        }

    }

    /**
     * Runs the first-time setup in this order: service, status bar, mode from the intent, QR-login
     * layout, voice init, click listeners, pager, drawer, player and its size, then the user,
     * device list and update requests.
     */
    override fun initViewAndData() {
        startDeviceLoginCheckServiceSafely()
        setStatusBarColor(R.color.white, true, true, false)
        // Defaults to 1 (Q&A) when the extra is absent; initMode then applies the layout for that
        // mode.
        mode = intent.getIntExtra("mode", 1)
        initMode()
        // 如果是扫码登录，开始监听设备连接
        if (PubShareUtil.isQrLogin) {
            // 如果是设备登录，启动授权监听
            startDeviceConnectionListener()
            // A QR (device) login hides the owner controls: cloud record, device switch, video
            // switch, user card, child card, control area and AI arrow. It shows the pad's own
            // avatar and name in the drawer and mutes the player. With the arrow hidden, llAiQa
            // never opens the mode dialog.
            binding.btnCloudRecordOnline.visibility=View.GONE
            binding.llSwitchDevice.visibility=View.GONE
            binding.llVideoControl.visibility=View.GONE
            binding.navCustom.llUserInfo.visibility=View.GONE
            binding.navCustom.llLightInfo.visibility=View.VISIBLE
            binding.navCustom.rlChildLightInfo.visibility=View.GONE
            binding.llControlArea.visibility=View.GONE
            GlideUntil.loadRoundImage(
                this, R.mipmap.ic_pad_head,  binding.navCustom.ivLightAvatar
            )
            binding.navCustom.tvLightName.text=MainUtil.getPadName()
            binding.ivAiQaArrow.visibility=View.GONE
            binding.btnCloudRecordOnline.visibility=View.GONE

            binding.vlcPlayerView.closeVoice(true)
        }

        MyApplication.getInstance().initBaiduVoice()

        initClickListeners()
        // 初始化MediaPagerAdapter
        initViewPager()
        ActivityList.cleanNotInclude(this)

        initNav()
        initPlayer()
        val widthPixels = resources.displayMetrics.widthPixels
        // The player width is the screen width minus 60dp of margins, e.g. 1080 px at density 3
        // gives 1080 - 180 = 900 px. A non-positive result leaves playerContentWidth at -1 and the
        // heights unset.
        val playerWidth = widthPixels - DensityUtil.dip2px(this, 60f)
        if (playerWidth > 0) {
            playerContentWidth = playerWidth
            LogUtil.e("playerContentWidth1", playerContentWidth.toString())
            setPlayerContentHeight()
        }

        //获取用户信息
        val userId = PubShareUtil.getUserId(this)
        LogUtil.e("", "用户ID: $userId")
        viewmodel?.getUserInfo(userId)

        //获取设备列表
        LogUtil.e("", "create==获取设备列表=======")
        // This first load passes no arguments; onResume and later events reload with
        // getDeviceList(true).
        viewmodel?.getDeviceList()

        //判定是否有更新
        viewmodel?.getCheckUpdate()

        LogUtil.e("", "MainActivity initViewAndData 完成")
    }

    /**
     * Applies the current mode and stores it per user under lastUserMode as "userId&&mode", e.g.
     * "42&&2". Mode 1 shows the chat area, hides the device area and shuts down the stream,
     * polling and message clearing. Any other value shows the device area, starts MQTT, resets the
     * video area to OFFLINE and restores the volume and device name.
     */
    private fun initMode() {
        val userId = RxSPTool.getString("userId")
        RxSPTool.putString("lastUserMode", "$userId&&$mode")
        if (mode == 1) {
            binding.llContent.setBackgroundResource(R.mipmap.bg_main_chat)
            binding.rlContent.visibility = View.VISIBLE
            binding.layoutDeviceOnline.visibility = View.GONE
            binding.vlcPlayerView.onPause()
            LogUtil.e("MainActivity", "onStop: 离开首页，发送关闭视频流通知")
            binding.tvModeText.text = getString(R.string.app_shouye_ai_wenda)
            // 页面不可见时可以考虑停止轮询，减少资源消耗
            viewmodel?.sendCloseVideoStream()
            viewmodel?.stopStatusPolling()
            viewmodel?.stopClearMessage()
        } else {
            binding.llContent.setBackgroundResource(R.mipmap.bg_main_light)
            binding.tvModeText.text = getString(R.string.app_shouye_ai_banxue)

            binding.rlContent.visibility = View.GONE
            binding.layoutDeviceOnline.visibility = View.VISIBLE

            // 初始化MQTT连接
            LogUtil.e("", "开始初始化MQTT连接")
            // initMqtt runs on every switch into mode 2, including repeated ones.
            viewmodel?.initMqtt(this)
            LogUtil.e("VideoStatus", "初始化设备状态为OFFLINE")

            // Starting from OFFLINE shows the no-people loading text until an MQTT or polled
            // status moves the area on.
            val status = DeviceStatus.OFFLINE
            updateDeviceStatus(status)

            // 恢复保存的状态
            restoreSavedStates()
        }
    }

    /**
     * Sticky delivery hands over the last posted event as soon as this activity registers, so a
     * device or mode change posted before this screen existed is still applied.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    override fun onMessageEvent(event: EventMessage<*>) {
        if (event.type == EventCode.CURRENT_DEVICE_CHANGE) {
            // The payload is checked by type; an event whose data is not a DeviceItem is ignored.
            if (event.data is DeviceItem) {
                // 切换设备
                viewmodel?.switchDevice(event.data as DeviceItem)
                setDeviceName(event.data as DeviceItem)
            }
        } else if (event.type == EventCode.CHANGE_MAIN_MODE) {
            LogUtil.e("CHANGE_MAIN_MODE", event.message + "," + event.data)
            // Any Int is taken as the new mode. Switching to mode 2 first forces a device-list
            // reload so the device area gets fresh data.
            if (event.data is Int) {
                mode = event.data as Int
                if (mode == 2) {
                    viewmodel?.getDeviceList(true)
                }
                initMode()
            }
        }
    }

    /**
     * MQTT消息体数据类
     */
    private data class MqttMessage(
        val event: String,
        val data: Any
    )

    /**
     * 处理MQTT消息
     */
    private fun handleMqttMessage(topic: String, message: String) {
        /**
         * Parses the JSON body into MqttMessage with Gson. Only the device_control_response event
         * produces a toast, and a parse failure is logged rather than thrown.
         */
        try {
            val mqttMessage = Gson().fromJson(message, MqttMessage::class.java)
            if (mqttMessage.event == "device_control_response") {
                showInformation(getString(R.string.app_shouye_status_device_control_executed))
            }
        } catch (e: Exception) {
            LogUtil.e("MainActivity", getString(R.string.app_shouye_error_mqtt_message_failed, e.message))
        }
    }

    /**
     * 处理MQTT设备流状态更新
     */
    private fun handleMqttDeviceStreamUpdate(deviceStream: DeviceStreamBean) {
        // MainUtil.determineDeviceStatus maps the pushed stream bean to a DeviceStatus, which
        // drives the video area as a polled status would, without the live-URL bookkeeping done in
        // handleDeviceStatusUpdate.
        LogUtil.e("", "处理MQTT设备流状态更新: $deviceStream")
        FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态更新: $deviceStream")
        // 更新设备状态
        val status = MainUtil.determineDeviceStatus(deviceStream)
        FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态更新: $status")
        LogUtil.e("VideoStatus", "根据MQTT消息更新设备状态为: $status")
        updateDeviceStatus(status)

        if (status == DeviceStatus.ONLINE || status == DeviceStatus.LOADING) {
        }
    }

    /**
     * 处理设备状态更新
     */
    private fun handleDeviceStatusUpdate(status: CheckLiveVideoStatus.VideoStatus) {
        // Polled statuses are mapped and applied, then tracked in lastOnLineDeviceId. ONLINE
        // fetches a live URL only when the current device id differs from the last recorded one;
        // every other status clears the record so the next ONLINE fetches again.
        LogUtil.e("", "处理设备状态更新: $status")
        FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "开始更新轮询设备状态: $status")
        // 根据状态更新UI
        val deviceStatus = MainUtil.determineDeviceStatus(status)
        FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "匹配设备状态: $deviceStatus")
        LogUtil.e("VideoStatus", "根据轮询状态更新设备状态为: $deviceStatus")
        updateDeviceStatus(deviceStatus)

        // 根据设备状态进行相应处理
        when (deviceStatus) {
            DeviceStatus.ONLINE -> {
                LogUtil.e("", "设备在线，开始获取直播地址")
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "设备在线")
                // Example: device 7 goes ONLINE, so the record becomes "7" and a URL is fetched. A
                // second ONLINE poll for 7 skips the fetch here. After an OFFLINE poll the record
                // is empty, so the next ONLINE for 7 fetches again. updateDeviceStatus above can
                // also call getLiveUrl for the same ONLINE status.
                if (!TextUtils.equals(PubShareUtil.currentDeviceId.toString(), lastOnLineDeviceId)) {
                    lastOnLineDeviceId = PubShareUtil.currentDeviceId.toString()
                    FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "设备在线且上次在线设备id与本次不同，开始获取直播地址,"+lastOnLineDeviceId)

                    viewmodel?.getLiveUrl()
                }
            }

            DeviceStatus.UPDATE -> {
                LogUtil.e("", "设备正在升级中")
                lastOnLineDeviceId = ""
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "设备正在升级中")
            }

            DeviceStatus.VIDEO_OFF -> {
                LogUtil.e("", "视频已关闭")
                lastOnLineDeviceId = ""
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "视频已关闭")
            }

            DeviceStatus.OFFLINE -> {
                LogUtil.e("", "设备离线")
                lastOnLineDeviceId = ""
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "设备离线")
            }

            DeviceStatus.LOADING -> {
                LogUtil.e("", "设备缓冲中")
                lastOnLineDeviceId = ""
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "设备缓冲中")
            }

            else -> {
                lastOnLineDeviceId = ""
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "设备状态未知")
                LogUtil.e("", "设备状态未知")
            }
        }
    }

    /**
     * 更新视频URL
     */
    private fun updateVideoUrl(primaryUrl: String, subUrl: String) {
        // Sets the main URL unconditionally and the mini URL only when it is non-empty, so an
        // empty sub URL keeps any earlier mini stream; startVideoPlayback clears it instead.
        binding.vlcPlayerView.apply {
            setVideoUrl(primaryUrl)
            if (!TextUtils.isEmpty(subUrl)) {
                setMiniVideoUrl(subUrl)
            }
        }
    }

    /**
     * Wires the main-screen buttons. Navigation targets are fixed here, and the video switch is
     * left entirely to the view model.
     */
    private fun initClickListeners() {

        binding.btnStartTalk.setOnClickListener {

            startActivityClass(CustomCameraActivity::class.java)

        }

        binding.ivBtn.setOnClickListener {
            binding.drawerLayout.openDrawer(Gravity.START)
        }

        // AI切换 - 二级菜单功能
        binding.llAiQa.setOnClickListener {
            // 检测箭头显示状态
            if (binding.ivAiQaArrow.visibility == View.VISIBLE) {
                showAiSelectionDialog()
            }
        }

        // 真实设备切换功能
        binding.llSwitchDevice.setOnClickListener {
            showRealDeviceSelectionDialog(binding.llSwitchDevice)
        }

        // 音量控制功能


        binding.llVolumeControl.setOnClickListener {
            toggleRealVolume()
        }
        // 视频开关 - 真实功能

        binding.llVideoControl.setOnClickListener {
            viewmodel?.switchVideo()
        }

        binding.btnCloudRecordOnline.setOnClickListener {
            RouterManager.navigateTo(this, "cloud_record")
        }
    }


    /**
     * 显示真实设备选择弹窗
     */
    private fun showRealDeviceSelectionDialog(anchorView: View) {
        // The dialog is built before the empty-list check, so with no bound device it is created
        // but never shown.
        var dialog = TaidengSelectDialog(this)
        dialog.setAnchorView(anchorView)
        //判定本地是否有设备
        if (PubShareUtil.getDeviceInfoList().isEmpty()) {
            showInformation("请先绑定设备")
            return
        }

        // item.id is matched against DeviceItem.deviceId in the saved list. No match leaves the
        // current device unchanged, but the drawer's device card is refreshed either way.
        dialog.setOnTaidengSelectedListener { item ->
            // 根据选中的设备项找到对应的DeviceItem
            val selectedDevice = PubShareUtil.getDeviceInfoList().find { it.deviceId == item.id }
            if (selectedDevice != null) {
                // 记录当前切换的设备信息（使用工具类方法）
                val currentDeviceJson = Gson().toJson(selectedDevice)
                PubShareUtil.setCurrentDeviceInfo(currentDeviceJson)
                // Clearing the record makes the next ONLINE status for the new device fetch its
                // live URL, even if that id was the last one online.
                lastOnLineDeviceId = ""
                // 使用真实数据切换设备
                viewmodel?.switchDevice(selectedDevice)
                setDeviceName(selectedDevice)

                showInformation(getString(R.string.app_shouye_success_device_switched, selectedDevice.title))
                refreshMediaList()
            }
            upDateChildInfo()
        }
        dialog.show()
    }

    /**
     * 音量控制
     */

    private fun toggleRealVolume() {
        // 切换音量状态
        val oldStatus = viewmodel?.getVolumeStatus() ?: false
        // Worked through: a saved flag of false (sound on) becomes true and is saved.
        // isVolumeEnabled takes the old value, false, so updateVolumeUI mutes the player and the
        // muted toast is shown. The saved flag therefore means muted.
        val newStatus = !oldStatus
        viewmodel?.saveVolumeStatus(newStatus)
        isVolumeEnabled = oldStatus
        updateVolumeUI()
        showInformation(if (!oldStatus) getString(R.string.app_shouye_success_volume_muted) else getString(R.string.app_shouye_success_volume_unmuted))
    }

    /**
     * One-time player setup; startVideoPlayback reapplies the same flags and callback before each
     * play. The three activity classes are handed to setPadCls, setPhoneCls and setNormalCropCls
     * as they stand.
     */
    private fun initPlayer() {
        binding.vlcPlayerView.apply {

            setEnableSnapshot(true)
            setEnableRecord(true)
            setEnableFullscreen(true)
            setEnableMiniPlayerInNormalMode(true)
            setMiniPlayerSize(0.25f, 4 / 3f)
            setPlayerCallback(this@MainActivity)

            setPadCls(PadChatMutiPicBySocketActivity::class.java)
            setPhoneCls(PhoneChatMutiPicBySocketActivity::class.java)

            setNormalCropCls(NormalSnapshotCropActivity::class.java)

        }
    }

    /**
     * Content width of the player in px; it stays -1 until initViewAndData computes it.
     */
    var playerContentWidth = -1
    /**
     * When true, updateDeviceStatus skips all its state layouts and onResume plays fixed sample
     * sources after one second.
     */
    val test = false
    /**
     * Gives the player and both overlay layouts the same 16:9 height so they fill the same box.
     * For example, 900 px wide gives 900 * 9 / 16 = 506.25, truncated to 506 px.
     */
    fun setPlayerContentHeight() {

        val heightByRatio = (playerContentWidth * 9 / 16f).toInt()

        val playerLayoutParams = binding.vlcPlayerView.layoutParams
        playerLayoutParams.height = heightByRatio
        binding.vlcPlayerView.layoutParams = playerLayoutParams

        val loadLayoutParams = binding.layoutLoadingStream.layoutParams
        loadLayoutParams.height = heightByRatio
        binding.layoutLoadingStream.layoutParams = loadLayoutParams

        val noStreamLayoutParams = binding.layoutNoStream.layoutParams
        noStreamLayoutParams.height = heightByRatio
        binding.layoutNoStream.layoutParams = noStreamLayoutParams
    }
    /**
     * 1 means watching is allowed and 2 means video is switched off; updateVideoUI sets it from
     * the watch permission.
     */
    var videoStatus = 1
    /**
     * 更新设备状态
     */
    @SuppressLint("SetTextI18n")
    private fun updateDeviceStatus(status: DeviceStatus) {
        // 更新当前状态
        currentDeviceStatus = status
        // The one place that chooses what the video area shows. With video off (videoStatus 2) and
        // no QR login, it shows the no-stream layout and returns whatever status came in.
        // Otherwise each status chooses between the player, the loading layout with a text, and
        // the no-stream layout.
        FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态，更新设备状态")
        LogUtil.e("VideoStatus","11111"+status)
        // 如果videoStatus是2（关闭状态），优先统一为"无播放"提示
        if (videoStatus == 2 && !PubShareUtil.isQrLogin) {
            FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态，视频开关关闭状态")
            if (binding.vlcPlayerView.isFullScreen) {
                binding.vlcPlayerView.toggleFullscreen()
            }
            binding.vlcPlayerView.onPause()
            binding.layoutNoStream.visibility = View.VISIBLE
            binding.layoutLoadingStream.visibility = View.GONE
            binding.vlcPlayerView.visibility = View.GONE
            return
        }

        when (status) {
            DeviceStatus.ONLINE -> {
                LogUtil.e("", "显示正常播放状态========")
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态，显示正常播放状态")
                if (!test) {
                    // A player that is already visible and playing stays on screen while a fresh
                    // URL is requested. Otherwise the loading overlay covers the space, the player
                    // goes INVISIBLE to keep its size, and then the URL is requested;
                    // onPlaybackStarted later brings the player back.
                    if (binding.vlcPlayerView.visibility == View.VISIBLE && binding.vlcPlayerView.isPlaying()) {
                        viewmodel?.getLiveUrl()

                    } else {
                        binding.layoutNoStream.visibility = View.GONE
                        binding.tvLoadingTxt.text = resources.getString(R.string.video_loading_txt)
                        binding.layoutLoadingStream.visibility = View.VISIBLE
                        binding.vlcPlayerView.visibility = View.INVISIBLE

                        LogUtil.e("", "设备在线，开始获取直播地址")
                        FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态，获取直播地址")
                        viewmodel?.getLiveUrl()

                    }
                }

            }

            // UPDATE leaves fullscreen and shows the upgrading text; the player is hidden but not
            // paused in this branch.
            DeviceStatus.UPDATE -> {
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态，设备升级中，显示升级提示")
                // 升级中，显示升级提示
                if (!test) {
                    binding.layoutNoStream.visibility = View.GONE
                    binding.layoutLoadingStream.visibility = View.VISIBLE
                    binding.tvLoadingTxt.text = resources.getString(R.string.devices_update_version)
                    binding.vlcPlayerView.visibility = View.GONE
                    if (binding.vlcPlayerView.isFullScreen) {
                        binding.vlcPlayerView.toggleFullscreen()
                    }
                    showInformation(getString(R.string.app_shouye_status_device_updating))
                }
            }

            // VIDEO_OFF shows the no-stream layout, while OFFLINE shows the loading layout with
            // the no-people text instead. Both leave fullscreen, then pause and hide the player.
            DeviceStatus.OFFLINE, DeviceStatus.VIDEO_OFF -> {
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态，显示无视频状态")
                if (!test) {
                    if (binding.vlcPlayerView.isFullScreen) {
                        binding.vlcPlayerView.toggleFullscreen()
                    }
                    binding.vlcPlayerView.onPause()
                    if (status == DeviceStatus.VIDEO_OFF) {
                        binding.layoutNoStream.visibility = View.VISIBLE
                        binding.layoutLoadingStream.visibility = View.GONE
                    } else {
                        binding.layoutNoStream.visibility = View.GONE
                        binding.layoutLoadingStream.visibility = View.VISIBLE
                        binding.tvLoadingTxt.text = resources.getString(R.string.no_people_tip_txt)
                    }

                    binding.vlcPlayerView.visibility = View.GONE
                }

            }

            // LOADING shows the loading text, pauses the player, leaves fullscreen and removes the
            // player from layout.
            DeviceStatus.LOADING -> {
                FileSaveUtil.writeLog( FileName.CAMERA_VIDEO, "处理MQTT设备流状态，显示拉流中状态")
                if (!test) {
                    binding.layoutNoStream.visibility = View.GONE
                    binding.layoutLoadingStream.visibility = View.VISIBLE
                    binding.tvLoadingTxt.text = resources.getString(R.string.video_loading_txt)
                    binding.vlcPlayerView.onPause()
                    if (binding.vlcPlayerView.isFullScreen) {
                        binding.vlcPlayerView.toggleFullscreen()
                    }
                    binding.vlcPlayerView.visibility = View.GONE

                }
            }
        }
    }

    /**
     * 开始播放视频
     */
    private fun startVideoPlayback(primaryUrl: String, subUrl: String) {
        // Configures and starts the player for a new pair of URLs. The main URL is set only when
        // non-empty. The mini URL is set only for a device whose devicetype is 2 in
        // DeviceInfoUtil's map, and cleared otherwise. Sound is muted for a QR login and otherwise
        // follows isVolumeEnabled, then play() is called.
        binding.vlcPlayerView.apply {
            // 基础配置
            setEnableSnapshot(true)
            setEnableRecord(true)
            setEnableFullscreen(true)
            setEnableMiniPlayerInNormalMode(true)
            // 设置画中画比例
            setMiniPlayerSize(0.25f, 4 / 3f)
            setPlayerCallback(this@MainActivity)

            if (!TextUtils.isEmpty(primaryUrl)) {
                setVideoUrl(primaryUrl)
            }
            // 设置画中画，仅设备类型为2时使用小视频地址
            val deviceInfo = DeviceInfoUtil.getDeviceInfoMap().get(PubShareUtil.getDeviceId())
            if (!TextUtils.isEmpty(subUrl) && deviceInfo != null && deviceInfo.devicetype == 2) {
                setMiniVideoUrl(subUrl)
            } else {
                setMiniVideoUrl("")
            }

            // 如果是用户扫码登陆，需要禁言
            if (PubShareUtil.isQrLogin) {
                closeVoice(true)
            } else {
                // 根据静音状态设置播放器
                if (isVolumeEnabled) {
                    closeVoice(false)
                } else {
                    closeVoice(true)
                }
            }
            play()

        }
    }

    var isFirstOpen = 0

    /**
     * Replaces the timer text with a fixed fullscreen hint on every tick; currentSecond and
     * rtmpView are not used.
     */
    override fun onRtmpTimerTick(currentSecond: Int, textView: TextView, rtmpView: View) {
        textView.text="点击进入全屏"
    }
    /**
     * 恢复保存的状态
     */
    private fun restoreSavedStates() {
        // 恢复音量状态（取反设置）
        isVolumeEnabled = !(viewmodel?.getVolumeStatus() ?: false)
        // Refreshes the icons and the player's mute state from the restored flag; with no saved
        // value, the fallback false gives sound on.
        updateVolumeUI()

        // 恢复当前设备状态
        val currentDevice = viewmodel?.getCurrentDevice()
        if (currentDevice != null) {
            setDeviceName(currentDevice)
        }

    }

    /**
     * Called after device-list updates, device-change events, manual selection and restore, so the
     * video switch visibility follows the latest device.
     */
    private fun setDeviceName(item: DeviceItem){
        //拥有者展示视频开关
        if (item.isOwnDevice) {
            binding.llVideoControl.visibility = View.VISIBLE
        }else{
            binding.llVideoControl.visibility = View.GONE
        }
        binding.tvDeviceName.text = item.title
    }


    /**
     * 更新音量UI
     */
    private fun updateVolumeUI() {
        // A QR login forces the muted look and a muted player whatever isVolumeEnabled says.
        // Exceptions from the views or the player are printed and swallowed.
        try {
            if (isVolumeEnabled&&!PubShareUtil.isQrLogin) {
                binding.ivVolumeStatus.setImageResource(R.mipmap.app_shouye_volume_on_img)
                binding.tvVolumeStatus.text = getString(R.string.app_shouye_volume_on)
                // 取消播放器静音
                binding.vlcPlayerView.closeVoice(false)
            } else {
                binding.ivVolumeStatus.setImageResource(R.mipmap.app_shouye_volume_off_img)
                binding.tvVolumeStatus.text = getString(R.string.app_shouye_volume_off)
                // 设置播放器静音
                binding.vlcPlayerView.closeVoice(true)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * 更新视频UI
     */
    private fun updateVideoUI(videoWatchPermissionResult: Boolean) {
        // Besides the icon and text, this sets videoStatus, which updateDeviceStatus reads on its
        // next call.
        if (videoWatchPermissionResult) {
            binding.ivVideoStatus.setImageResource(R.mipmap.app_shouye_video_on_img)
            videoStatus = 1
            binding.tvVideoStatus.text = getString(R.string.app_shouye_video_on)
        } else {
            binding.ivVideoStatus.setImageResource(R.mipmap.app_shouye_video_off_img)
            videoStatus = 2
            binding.tvVideoStatus.text = getString(R.string.app_shouye_video_off)
        }
    }

    /**
     * The dialog is seeded with the current mode text. Picking study companion needs at least one
     * saved device; without one, the bind prompt opens and the mode stays. Picking Q&A switches at
     * once.
     */
    private fun showAiSelectionDialog() {
        val dialog = AiSelectionDialog.newInstance(binding.tvModeText.text.toString())
        dialog.setOnAiSelectedListener { selectedAi ->
            if (selectedAi == getString(R.string.app_shouye_ai_banxue)) {
                if (PubShareUtil.getDeviceInfoList().isEmpty()) {
                    showNoDeviceDialog()
                } else {
                    mode = 2
                    initMode()
                }
            } else if (selectedAi == getString(R.string.app_shouye_ai_wenda)) {
                mode = 1
                initMode()
            }
        }
        dialog.show(supportFragmentManager, "AiSelectionDialog")

    }

    /**
     * 初始化ViewPager
     */
    private fun initViewPager() {
        // Tab titles are fixed by position: 0 is all, 1 is screenshots, 2 is recordings, and any
        // other position is unknown.
        viewPagerAdapter = MediaPagerAdapter(this)
        binding.vpMain.adapter = viewPagerAdapter

        // 设置TabLayout与ViewPager2的联动
        TabLayoutMediator(binding.tabMainLayout, binding.vpMain) { tab, position ->
            tab.text = when (position) {
                0 -> "全部"
                1 -> "截屏"
                2 -> "录屏"
                else -> "未知"
            }
        }.attach()
    }

    /**
     * 刷新当前显示的媒体列表（不改变tab）
     */
    private fun refreshMediaList() {
        // Refreshes the visible tab first, then the other two, so all lists agree after a save or
        // delete.
        LogUtil.d(TAG, "refreshMediaList: 刷新媒体列表")

        // 刷新当前显示的Fragment
        try {
            val currentItem = binding.vpMain.currentItem

            // 通过FragmentManager找到当前显示的Fragment
            val currentFragment = supportFragmentManager.findFragmentByTag("f$currentItem")
            val mediaFragment = currentFragment as? MediaPagerAdapter.MediaFragment

            mediaFragment?.refreshData()
            LogUtil.d(TAG, "刷新第 $currentItem 个Fragment的数据")

            // 同时刷新其他tab的数据，确保数据一致性
            for (i in 0..2) {
                if (i != currentItem) {
                    val fragment = supportFragmentManager.findFragmentByTag("f$i")
                    (fragment as? MediaPagerAdapter.MediaFragment)?.refreshData()
                    LogUtil.d(TAG, "同时刷新第 $i 个Fragment的数据")
                }
            }
        } catch (e: Exception) {
            // Exceptions are logged rather than thrown, so a failed lookup does not stop the
            // screen.
            LogUtil.e(TAG, "刷新媒体列表失败: ${e.message}")
        }
    }

    // ==================== MediaDataLoader 接口实现 ====================

    /**
     * 加载所有内容的回调实现
     */
    override fun loadAllContent(
        userId: String, deviceId: String, callback: (List<UserMediaInfo>) -> Unit
    ) {
        // Called by the pager adapter with a callback. The database helper's list is logged entry
        // by entry and passed on unchanged; an empty list is passed on the same way.
        LogUtil.d(TAG, "开始加载所有媒体内容 - 用户ID: $userId, 设备ID: $deviceId")

        ScreenCaptureDbHelper.getInstance(this)
            .queryAllScreenCaptures(userId, deviceId) { mediaInfoList ->

                LogUtil.d(TAG, "查询所有媒体文件完成，共找到 ${mediaInfoList.size} 个文件")
                mediaInfoList.forEach { mediaInfo ->
                    LogUtil.d(TAG, "全部媒体 - 标题: ${mediaInfo.title}, 路径: ${mediaInfo.filePath}, 类型: ${mediaInfo.mediaType}")
                }
                callback(mediaInfoList)
            }
    }

    /**
     * 加载截图内容的回调实现
     */
    override fun loadScreenshots(
        userId: String, deviceId: String, callback: (List<UserMediaInfo>) -> Unit
    ) {
        // Same flow as loadAllContent, but the query returns screenshots only.
        LogUtil.d(TAG, "开始加载截图内容 - 用户ID: $userId, 设备ID: $deviceId")

        ScreenCaptureDbHelper.getInstance(this).queryScreenshots(userId, deviceId) { mediaInfoList ->

            LogUtil.d(TAG, "查询截图文件完成，共找到 ${mediaInfoList.size} 个截图")
            mediaInfoList.forEach { mediaInfo ->
                LogUtil.d(TAG, "截图 - 标题: ${mediaInfo.title}, 路径: ${mediaInfo.filePath}, 时间: ${mediaInfo.modifyDate}")
            }
            callback(mediaInfoList)
        }
    }

    /**
     * 加载录屏内容的回调实现
     */
    override fun loadRecordings(
        userId: String, deviceId: String, callback: (List<UserMediaInfo>) -> Unit
    ) {
        // Same flow again, querying screen recordings, whose remarks are also logged.
        LogUtil.d(TAG, "开始加载录屏内容 - 用户ID: $userId, 设备ID: $deviceId")

        ScreenCaptureDbHelper.getInstance(this)
            .queryScreenRecords(userId, deviceId) { mediaInfoList ->

                LogUtil.d(TAG, "查询录屏文件完成，共找到 ${mediaInfoList.size} 个录屏")
                mediaInfoList.forEach { mediaInfo ->
                    LogUtil.d(
                        TAG,
                        "录屏 - 标题: ${mediaInfo.title}, 路径: ${mediaInfo.filePath}, 时间: ${mediaInfo.modifyDate}, 备注: ${mediaInfo.reMarks}"
                    )
                }
                callback(mediaInfoList)
            }
    }

    // ==================== MediaItemClickListener 接口实现 ====================
    override fun onMediaItemClick(mediaInfo: UserMediaInfo) {
        // Clicks are only logged here.
        LogUtil.d(TAG, "点击媒体文件: ${mediaInfo.title}, 路径: ${mediaInfo.filePath}")
    }

    /**
     * Id of the device whose live URL was last requested because it went ONLINE; empty means the
     * next ONLINE must fetch. Every non-ONLINE polled status and each manual device switch clear
     * it.
     */
    var lastOnLineDeviceId = ""


    /**
     * 初始化导航
     */
    private fun initNav() {
        // 设置导航栏宽度为屏幕宽度的80%
        val screenWidth = resources.displayMetrics.widthPixels
        // The drawer is 80% of the screen width, e.g. 1080 px gives 864 px.
        val navWidth = (screenWidth * 0.8).toInt()

        // 使用binding中的navCustom设置宽度
        val layoutParams = binding.navCustom.root.layoutParams
        layoutParams.width = navWidth
        binding.navCustom.root.layoutParams = layoutParams

        // 设置更多功能列表
        binding.navCustom.rvMoreFunctions.layoutManager = GridLayoutManager(this, 3)
        // Function items are matched by their localized title, so an item whose title matches none
        // of these string resources does nothing. Device management also needs at least one saved
        // device.
        val moreFunctionAdapter = MoreFunctionAdapter(viewmodel?.functionList ?: emptyList()) { item ->
            when (item.title) {
                getString(R.string.app_shouye_function_cloud_space) -> RouterManager.navigateTo(
                    this@MainActivity,
                    "cloud_space"
                )

                getString(R.string.app_shouye_function_device_network) -> RouterManager.navigateTo(
                    this@MainActivity,
                    "device_network"
                )
                getString(R.string.app_shouye_function_device_manage) -> {
                    if(!PubShareUtil.getDeviceInfoList().isEmpty()){
                        RouterManager.navigateTo(
                            this@MainActivity,
                            "device_manage"
                        )
                    }else{
                        showInformation("暂无设备")
                    }
                }
                getString(R.string.app_shouye_function_setting) -> startActivity(Intent(this@MainActivity, SetActivity::class.java))
                getString(R.string.app_shouye_function_find) -> startActivity(Intent(this@MainActivity, FindActivity::class.java))

            }
        }
        binding.navCustom.rvMoreFunctions.adapter = moreFunctionAdapter
        binding.navCustom.llUserInfo.setOnClickListener {
            startActivityClass(UserActivity::class.java)
        }
        // 3. 手动添加一个监听器，当抽屉打开时调用我们的更新方法
        binding.drawerLayout.addDrawerListener(object :
            androidx.drawerlayout.widget.DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) {
                super.onDrawerOpened(drawerView)
                // Each drawer open re-reads the device card and the cached user, so changes made
                // on other screens show without a reload.
                upDateChildInfo()
                upDateUserInfo(CookieUtil.getUserInfo())
            }
        })

        binding.navCustom.llChildLigtName.setOnClickListener {
            // The card's own text decides the action. The placeholder that upDateChildInfo sets
            // when no device exists opens device network setup; any other name opens the device
            // picker anchored on the card.
            if (TextUtils.equals("添加新设备", binding.navCustom.tvChildLightName.text)) {
                startActivityClass(DeviceNetworkActivity::class.java)
            } else {
                showRealDeviceSelectionDialog(binding.navCustom.llChildLigtName)
            }
        }
        binding.navCustom.llChildLightInvite.setOnClickListener {
            val currentDeviceInfoBean = PubShareUtil.getCurrentDeviceInfoBean()
            LogUtil.e("[DebugLog]", "llChildLightInvite (成员管理) 被点击。")
            LogUtil.e("[DebugLog]", "PubShareUtil.getCurrentDeviceInfoBean() 返回: ${currentDeviceInfoBean?.title ?: "null"}")
            // With a current device, the VIP check chooses between member management and a toast;
            // with none, the bind prompt opens.
            currentDeviceInfoBean?.let {
                AiClickUtils.getInstance().checkIsVip(it.deviceId) { isVip, _ ->
                    if (isVip) {
                        startActivityClass(LightMemberManageActivity::class.java)
                    } else {
                       showInformation("非vip,暂不能邀请成员")
                    }
                }

            } ?: showNotBandLightDialog()
        }
        binding.navCustom.llChildLightScan.setOnClickListener {
            val currentDeviceInfoBean = PubShareUtil.getCurrentDeviceInfoBean()
            LogUtil.e("[DebugLog]", "llChildLightInvite (成员管理) 被点击。")
            LogUtil.e("[DebugLog]", "PubShareUtil.getCurrentDeviceInfoBean() 返回: ${currentDeviceInfoBean?.title ?: "null"}")
            // Only type 1 may open scan authorization, with the device id passed as a param. Any
            // other type gets a no-permission dialog naming the device, and no device at all gets
            // the bind prompt.
            when {
                currentDeviceInfoBean != null && currentDeviceInfoBean.type == 1 -> {
                    val params = hashMapOf<String, Any>()
                    params["deviceId"] = currentDeviceInfoBean.deviceId
                    startActivityClass(params, ScanAuthorizationActivity::class.java)
                }

                currentDeviceInfoBean != null -> {
                    DialogUtil.showConfirmDialog(
                        this@MainActivity,
                        "暂无权限",
                        "您不是当前设备<font color='#FF6F1C'>【${currentDeviceInfoBean.title}】</font>的管理员，不能扫码授权",
                        "我知道了"
                    )
                }

                else -> {
                    showNotBandLightDialog()
                }
            }

        }
        binding.navCustom.llChildLightVip.setOnClickListener {
            DialogUtil.showConfirmDialog(
                this@MainActivity, "VIP服务", "联系客服开通VIP <br> 400-000-0000", "我知道了"
            )
        }

        // 4. 获取轮播图数据

        binding.navCustom.xbanner.post {
            // Runs after layout so the banner has a real width. The height follows the 275:116
            // design ratio, e.g. 825 px wide gives 825 * 116 / 275 = 348 px.
            val bannerWidth = binding.navCustom.xbanner.width
            // 根据设计稿的宽高比 275:116 计算出正确的高度
            val calculatedHeight = (bannerWidth * 116f / 275f).toInt()

            // 更新Banner的布局参数
            val layoutParams = binding.navCustom.xbanner.layoutParams
            layoutParams.height = calculatedHeight
            binding.navCustom.xbanner.layoutParams = layoutParams
            // 在布局尺寸稳定后，再设置数据和适配器
            binding.navCustom.xbanner.loadImage(BannerImageAdapter(this))

            binding.navCustom.xbanner.setOnItemClickListener { xBanner, model, view, position ->
                val bannerItem = model as BannerItem
                // Only THIRD_PARTY_APP banners with appType jd or douyin open an app. Every other
                // banner, including other app types, opens its url in WebActivity.
                if (bannerItem.type == BannerType.THIRD_PARTY_APP) {
                    if (bannerItem.android.appType == "jd") {
                        JDUtils.openJDProductWithApp(this@MainActivity, bannerItem.android.productId)
                        return@setOnItemClickListener
                    } else if (bannerItem.android.appType == "douyin") {
                        DouyinUtils.openDouyinProductWithApp(this@MainActivity, bannerItem.android.productId, bannerItem.url)
                        return@setOnItemClickListener
                    }
                }
                val params = hashMapOf<String, Any>()
                params["url"] = bannerItem.url

                startActivityClass(params, WebActivity::class.java)
            }
        }
        // The banner data comes back through the bannerData observer, which sets it and starts
        // auto play.
        viewmodel?.getBanner()

    }
    /**
     * 更新子灯信息
     */
    @SuppressLint("SetTextI18n")
    private fun upDateChildInfo() {

        // The VIP answer arrives in a callback, which then styles the card. With no current
        // device, the card is set to non-VIP with the placeholder name that the card's click
        // listener checks for.
        val currentDeviceInfoBean = PubShareUtil.getCurrentDeviceInfoBean()
        if (currentDeviceInfoBean != null) {
            AiClickUtils.getInstance().checkIsVip(currentDeviceInfoBean.deviceId) { isVip, _ ->
                setChildVipStatus(isVip, currentDeviceInfoBean.title)
            }
        } else {
            setChildVipStatus(false, "添加新设备")
        }
    }

    /**
     * 辅助方法：根据VIP状态设置UI，避免代码重复
     * @param isVip 是否是VIP
     * @param deviceName 设备名称
     */
    @SuppressLint("SetTextI18n")
    private fun setChildVipStatus(isVip: Boolean, deviceName: String?) {
        // VIP switches to the VIP backgrounds and darker name text and shows the logo. The arrow
        // icon is chosen first by the placeholder name (add icon), then by VIP status.
        if (isVip) {
            // VIP状态
            binding.navCustom.viewChildInfoBg.setBackgroundResource(R.drawable.bg_nav_child_vip)
            binding.navCustom.tvChildLightName.setTextColor(Color.parseColor("#FF694414"))
            binding.navCustom.ivVipLogo.visibility = View.VISIBLE
            binding.navCustom.llNavChildButtonBg.setBackgroundResource(R.drawable.bg_nav_child_inside_vip)
        } else {
            // 非VIP状态
            binding.navCustom.viewChildInfoBg.setBackgroundResource(R.drawable.bg_nav_child)
            binding.navCustom.tvChildLightName.setTextColor(Color.parseColor("#FFFFFF"))
            binding.navCustom.ivVipLogo.visibility = View.GONE
            binding.navCustom.llNavChildButtonBg.setBackgroundResource(R.drawable.bg_nav_child_inside)
        }
        binding.navCustom.tvChildLightName.text = deviceName

        // 设置箭头图标
        if (TextUtils.equals("添加新设备", deviceName)) {
            binding.navCustom.ivChildLightNameArr.setImageResource(R.mipmap.ic_add_light)
        } else if (isVip) {
            binding.navCustom.ivChildLightNameArr.setImageResource(R.mipmap.ic_arr_right_brown)
        } else {
            binding.navCustom.ivChildLightNameArr.setImageResource(R.mipmap.ic_arr_right_white)
        }
    }

    /**
     * 更新用户信息
     */
    private fun upDateUserInfo(userBean: UserBean?) {
        // 更新用户信息显示
        if (userBean != null) {
            // An empty username falls back to the mobile number.
            binding.navCustom.tvUsername.text =
                if (TextUtils.isEmpty(userBean.user_info.username)) userBean.user_info.mobile else userBean.user_info.username


            // 使用 Glide 或其他图片加载库加载头像
            var imgUrl = userBean.user_info.head_img
            // A head_img whose host prefix appears twice in a row is reduced to a single prefix,
            // for both hosts checked; other URLs pass through unchanged. The default head image is
            // passed as both of Glide's fallback arguments.
            if (imgUrl.contains("https://test-api.company.examplehttps://test-api.company.example")) {
                imgUrl = imgUrl.replace(
                    "https://test-api.company.examplehttps://test-api.company.example",
                    "https://test-api.company.example"
                )
            } else if (imgUrl.contains("https://api.company.examplehttps://api.company.example")) {
                imgUrl =
                    imgUrl.replace("https://api.company.examplehttps://api.company.example", "https://api.company.example")
            }
            GlideUntil.loadRoundImage(this, imgUrl, binding.navCustom.ivUserAvatar, R.mipmap.ic_moren_head_image, R.mipmap.ic_moren_head_image)
        }
    }


    /**
     * 检查并启动设备登录检查服务
     */
    private fun checkAndStartDeviceLoginService() {
        // Restarts the service only when a login token is saved and ActivityManager does not list
        // it as running, so a logged-out user does not get it back.
        val token = RxSPTool.getString("userLoginToken")

        // 如果有token但服务未运行，重新启动服务
        if (!token.isNullOrEmpty() && !isServiceRunning(DeviceLoginCheckService::class.java)) {
            startService(Intent(this, DeviceLoginCheckService::class.java))
            LogUtil.d("MainActivity", "重新启动设备登录检查服务")
        }

    }

    /**
     * Scans the running services ActivityManager reports and matches them by class name;
     * Integer.MAX_VALUE asks for the whole list.
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager =
            getSystemService(ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    /**
     * Runs on every return to this screen. It reloads share and delete notices and the device
     * list, restarts the service if needed, refreshes the drawer, and in mode 2 reconnects MQTT.
     * The player is told about the resume last.
     */
    override fun onResume() {
        super.onResume()
        if(test){
            // 1秒后使用下面的测试地址播放
            binding.vlcPlayerView.postDelayed({
                binding.layoutLoadingStream.visibility = View.GONE
                startVideoPlayback("rtmp://live.stream.example/camera/demo","https://video.company.example/desklampVideos/prod/751a616e-bbc0-4981-b7ef-9825180b3fed.mp4")
            }, 1000)
        }
        // 页面重新回到前台时，检查并启动登录检查服务
        viewmodel?.getShareInviteNotice_2()
        viewmodel?.getDeleteShareNotice_2()
        checkAndStartDeviceLoginService()
        viewmodel?.getDeviceList(true)
        upDateChildInfo()

        upDateUserInfo(CookieUtil.getUserInfo())
        if (mode == 2) {
            LogUtil.e("MainActivity", "onResume: 恢复MQTT连接")
            viewmodel?.connectMqtt()
            LogUtil.e("MainActivity", "onResume: 回到首页，查询视频权限")
            // 仅在录制离开超过0.5秒时查询一次，并清除上次设备视频状态缓存，确保走到ONLINE分支重新获取RTMP
            val now = System.currentTimeMillis()
            // Example: a screen-recording result stamped startRecordTime at 10,000 ms, and
            // resuming at 10,300 ms gives 300 ms, so there is no query unless onStop set
            // lastStopStatus. Once the stamp is nonzero, any resume more than 500 ms after it
            // queries.
            val elapsed = now - startRecordTime
            if ((elapsed > 500L && startRecordTime != 0L) || lastStopStatus) {
                viewmodel?.queryVideoWatchOnResume()
                viewmodel?.lastDeviceVideoStatus = null
            }
        }
        // Reset after use so only a resume that follows an actual onStop counts.
        lastStopStatus = false
        binding.vlcPlayerView.onActivityResumed()
    }


    override fun onPause() {
        super.onPause()
        binding.vlcPlayerView.onActivityPaused()
    }


    override fun onStop() {
        super.onStop()
        // Flags the stop so the next onResume in mode 2 re-queries the watch permission. The
        // player leaves fullscreen and pauses before the stream is closed and polling stops.
        lastStopStatus = true
        var isFullScreen = binding.vlcPlayerView.isFullScreen
        if (isFullScreen) {
            binding.vlcPlayerView.toggleFullscreen()
        }
        binding.vlcPlayerView.onPause()
        LogUtil.e("MainActivity", "onStop: 离开首页，发送关闭视频流通知")
        // 页面不可见时可以考虑停止轮询，减少资源消耗
        viewmodel?.sendCloseVideoStream()
        viewmodel?.stopStatusPolling()
    }
    /**
     * 显示分享删除弹框
     * @param deleteNoticeList 删除通知列表
     */
    private fun showDeleteShareNoticeDialog(deleteNoticeList: List<DeleteShareNoticeItem>) {
        // Shows notices one at a time. Each confirm sends feedback for that notice and recurses
        // with the rest, so three notices give three dialogs and one forced device-list reload
        // after the third.
        if (deleteNoticeList.isNotEmpty()) {
            val deleteNotice = deleteNoticeList[0] // 取第一条
            val remainingList = deleteNoticeList.drop(1) // 剩余的列表

            DialogUtil.showConfirmDialog(
                this@MainActivity, "解除共享", "管理员已解除您的共享权利<font color='#FF6F1C'>【${deleteNotice.title}】</font>", "我知道了", {
                    // 反馈接口
                    viewmodel?.deleteShareNoticeFeedback(deleteNotice.id)

                    // 如果还有剩余的，继续显示
                    if (remainingList.isNotEmpty()) {
                        showDeleteShareNoticeDialog(remainingList)
                    } else {
                        // 最后一条，重新获取设备列表
                        viewmodel?.getDeviceList(true, true)
                    }
                },false
            )
        }
    }

    /**
     * 显示设备分享邀请弹框
     * @param inviteList 邀请列表
     */
    private fun showShareInviteDialog(inviteList: List<ShareInviteItem>) {
        // The same one-at-a-time chain for invites. Refuse sends -1; accept first switches to mode
        // 2, then sends 1. After the last invite the list reloads, at once on refuse and one
        // second later on accept.
        if (inviteList.isNotEmpty()) {
            val invite = inviteList[0] // 取第一条
            val remainingList = inviteList.drop(1) // 剩余的列表

            DialogUtil.showNormalDialog(this@MainActivity, "设备共享邀请", "${invite.invite_nickname}邀请您共享设备台灯<font color='#FF6F1C'>【${invite.title}】</font>", "拒绝", "接受邀请", {
                // 拒绝
                viewmodel?.acceptRefuseInvite(invite.id, -1)

                // 如果还有剩余的，继续显示
                if (remainingList.isNotEmpty()) {
                    showShareInviteDialog(remainingList)
                } else {
                    // 最后一条，重新获取设备列表
                    viewmodel?.getDeviceList(true)
                }
            }, {
                // 接受邀请 - 切换到伴学模式
                mode = 2
                initMode()
                // 接受
                viewmodel?.acceptRefuseInvite(invite.id, 1)

                // 如果还有剩余的，继续显示
                if (remainingList.isNotEmpty()) {
                    showShareInviteDialog(remainingList)
                } else {
                    // 最后一条，重新获取设备列表
                    binding.llContent.postDelayed({
                        viewmodel?.getDeviceList(true, false)
                    }, 1000)
                }
            },false)
        }
    }


    /**
     * 停止设备登录检查服务
     */
    private fun stopDeviceLoginCheckService() {
        // Relies on the service's own running flag; nothing happens when it reports not running.
        if (DeviceLoginCheckService.isServiceRunning()) {
            val intent = Intent(this, DeviceLoginCheckService::class.java)
            stopService(intent)
            LogUtil.d("MainActivity", "设备登录检查服务已停止")
        }
    }

    override fun onDestroy() {

        super.onDestroy()

        // The login check service stops with this screen, and the authorization listener exists
        // only for QR logins. Dialogs are dismissed and the player released so none of them
        // outlives the activity.
        stopDeviceLoginCheckService()

        LogUtil.e("", "onDestroy: 关闭首页，停止所有服务")
        // 如果是设备登录，停止授权监听
        if (PubShareUtil.isQrLogin) {
            stopAuthorizationListener()
        }


        // 停止状态轮询
        viewmodel?.stopStatusPolling()

        progressDialog?.dismiss()
        downloadCompleteDialog?.dismiss()

        // 释放播放器资源
        binding.vlcPlayerView.release()

        viewmodel?.stopClearMessage()
    }

    /**
     * 没有绑定设备，跳转到绑定页面
     */
    private fun showNotBandLightDialog() {
        // A cancelable bind prompt; the bind button opens device network setup, then dismisses.
        val dialogView = layoutInflater.inflate(R.layout.dialog_no_device, null)
        val dialog = AlertDialog.Builder(this, R.style.CustomDialog).setView(dialogView).setCancelable(true).create()
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<Button>(R.id.btnGoBind).setOnClickListener {
            startActivityClass(DeviceNetworkActivity::class.java)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * 显示更新弹窗
     */
    private fun showUpdateDialog(version: String, content: String?,force_update: Boolean = false) {
        // Not cancelable, and the key listener returns true for BACK, which consumes the key so
        // back cannot close it. force_update hides the cancel button. Update dismisses this
        // dialog, opens the progress dialog and starts the download, with version used in the file
        // name.
        val dialogView = layoutInflater.inflate(R.layout.dialog_version_update, null)
        val dialog = AlertDialog.Builder(this, R.style.CustomDialog).setView(dialogView).setCancelable(false).create()
        dialog.setOnKeyListener { _, keyCode, _ ->
            keyCode == android.view.KeyEvent.KEYCODE_BACK
        }

        // 设置更新内容
        dialogView.findViewById<TextView>(R.id.tv_content).text = content
        dialogView.findViewById<TextView>(R.id.tv_content).movementMethod = ScrollingMovementMethod.getInstance()

        // 设置点击事件
        val btnCancel = dialogView.findViewById<Button>(R.id.btnCancel).apply { setOnClickListener { dialog.dismiss() } }
        if (force_update){
            btnCancel.visibility=View.GONE
        }else{
            btnCancel.visibility=View.VISIBLE
        }
        dialogView.findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            dialog.dismiss()
            // 显示进度弹窗并开始下载
            showProgressDialog()
            startDownload(version)
        }
        dialog.show()
    }

    private var progressDialog: AlertDialog? = null

    /**
     * 显示进度弹窗
     */
    private fun showProgressDialog(force_update: Boolean = false) {
        // force_update is not used here. The dialog is kept in progressDialog so progress updates,
        // the download callbacks and onDestroy can reach it.
        val dialogView = layoutInflater.inflate(R.layout.dialog_update_progress, null)
        progressDialog = AlertDialog.Builder(this, R.style.CustomDialog).setView(dialogView).setCancelable(false).create().apply {
            setOnKeyListener { _, keyCode, _ ->
                keyCode == android.view.KeyEvent.KEYCODE_BACK
            }
        }
        progressDialog?.show()
    }

    private var downloadCompleteDialog: AlertDialog? = null
    /**
     * 更新进度显示
     */
    private fun updateProgress(progress: Int) {
        // Only a showing dialog is updated, with its views looked up each time; a schedule of 57
        // shows as 57%.
        progressDialog?.let { dialog ->
            if (dialog.isShowing) {
                val progressBar = dialog.findViewById<ProgressBar>(R.id.progressBar)
                val tvProgress = dialog.findViewById<TextView>(R.id.tvProgress)
                progressBar?.progress = progress
                tvProgress?.text = "$progress%"
            }
        }
    }

    /**
     * 开始下载
     */
    private fun startDownload(version: String) {
        // Reads the latest update bean again from the view model, and a null value starts nothing.
        // An empty url closes the progress dialog and shows a toast instead.
        val  updateFlow = viewmodel?.update
        updateFlow?.value?.let {
            if (!it.url.isNullOrEmpty()) {
                // 开始下载
                simulateDownload(version, it.url)
            } else {
                progressDialog?.dismiss()// 关闭进度弹窗
                showCenterToast("下载链接无效")
            }
        }
    }

    /**
     * 下载安装包并更新进度
     */
    private fun simulateDownload(versionName: String, url: String) {
        // 准备下载参数
        val savePath = CookieUtil.APK_DOWNLOAD
        // Saves into CookieUtil.APK_DOWNLOAD as app-<version>.apk, e.g. app-2.1.0.apk. Each
        // callback moves to the UI thread with runOnUiThread before touching dialogs.
        val saveName = "app-${versionName}.apk"
        // 开始下载
        HttpUntils.downLoadFile(url, savePath, saveName, object : DownLoadCallBack {
            override fun downLoadProgress(schedule: Int, progress: Long, total: Long) {
                runOnUiThread {
                    // 更新进度条
                    updateProgress(schedule)
                }
            }

            override fun downLoadSuccess(fileSavePath: String) {
                runOnUiThread {
                    // 关闭进度弹窗
                    progressDialog?.dismiss()
                    showDownloadCompleteDialog(fileSavePath)
                }
            }

            override fun downLoadError(e: Throwable, fileErrorPath: String) {
                runOnUiThread {
                    // 关闭进度弹窗
                    progressDialog?.dismiss()
                    showCenterToast("下载失败：${e.message}")
                }
            }
        })

    }

    /**
     * 显示下载完成弹窗
     */
    private fun showDownloadCompleteDialog(filePath: String) {
        // Not cancelable, and back is consumed. The install button passes the file path to
        // AppUtils.installApp and leaves the dialog open.
        val dialogView = layoutInflater.inflate(R.layout.dialog_update_over, null)
        downloadCompleteDialog = AlertDialog.Builder(this, R.style.CustomDialog).setView(dialogView).setCancelable(false).create().apply {
            setOnKeyListener { _, keyCode, _ ->
                keyCode == android.view.KeyEvent.KEYCODE_BACK
            }
        }
        // 设置安装点击事件
        dialogView.findViewById<Button>(R.id.btnInstall)
            .setOnClickListener {
                AppUtils.installApp(this, filePath)
            }
        downloadCompleteDialog?.show()
    }

    /**
     * 没有绑定台灯，提示跳转到绑定页面
     */
    private fun showNoDeviceDialog() {
        // Same layout and behaviour as showNotBandLightDialog; used when study-companion mode is
        // picked without a device.
        val dialogView = layoutInflater.inflate(R.layout.dialog_no_device, null)
        val dialog = AlertDialog.Builder(this, R.style.CustomDialog).setView(dialogView).setCancelable(true).create()
        dialogView.findViewById<Button>(R.id.btnCancel).setOnClickListener { dialog.dismiss() }
        dialogView.findViewById<Button>(R.id.btnGoBind).setOnClickListener {
            startActivityClass(DeviceNetworkActivity::class.java)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Stamped when a screen-recording request returns in onActivityResult; 0 means no recording
     * yet. onResume compares it with the current time.
     */
    var startRecordTime: Long = 0
    /**
     * Set in onStop, then read and cleared in onResume.
     */
    var lastStopStatus = false

    /**
     * Back closes the drawer first, then lets the player handle it, and finishes only when neither
     * consumed it.
     */
    override fun onBackPressed() {
        if (!binding.drawerLayout.onBackPressed()) {
            if (!binding.vlcPlayerView.onBackPressed()) {
                finish()
            }
        }
    }

    // 在onActivityResult中确保录制时间记录
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil.e("", "接受录屏结果 ======")

        // 如果是从录屏返回
        if (requestCode == ScreenRecordHelper.REQUEST_CODE) {
            // The stamp is taken before the result is forwarded to the player; the onResume that
            // follows uses it to skip the watch query for quick returns.
            startRecordTime = System.currentTimeMillis()
            binding.vlcPlayerView.onActivityResult(requestCode, resultCode, data)
        }
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            LogUtil.d(TAG, "onActivityResult: 收到ImagePreviewActivity数据更新通知，刷新媒体列表")
            // 从ImagePreviewActivity返回，需要刷新媒体列表显示
            // 延迟一点时间确保文件操作完成
            binding.vpMain.post {
                refreshMediaList()
            }
        }
    }
    override fun onPlaybackEnded() {
        RxToast.showToast("主播放器,播放完成")
    }

    override fun onError() {
        // Errors are shown only when the player is not playing, so an error raised while a stream
        // still plays stays silent.
        if(!binding.vlcPlayerView.isPlaying()){
            RxToast.showToast("播放出错")
        }
    }

    override fun onPlaybackStarted() {
        // The player becomes visible only here, once playback starts, and both overlays are set
        // INVISIBLE.
        binding.layoutNoStream.visibility = View.INVISIBLE
        binding.layoutLoadingStream.visibility = View.INVISIBLE
        binding.vlcPlayerView.visibility = View.VISIBLE
    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {
        if (isFullscreen) {
            // Entering fullscreen asks for RECORD_AUDIO under request code 101; leaving it does
            // nothing.
            requestPermissions(101, true, listOf(Manifest.permission.RECORD_AUDIO))
        }
    }

    override fun onSnapshotTaken(filePath: String) {
        LogUtil.d(TAG, "截图完成回调开始 - 文件路径: $filePath")
        // 保存截图到数据库
        ShotScreenRecordUtils.saveScreen(this, filePath, false, PubShareUtil.getDeviceId()) {
        refreshMediaList()
        }
    }


    override fun record() {
        RxToast.showToast("开始录制")
        LogUtil.e("record", "开始录制")
    }

    override fun recordEnd(filePath: String) {
        LogUtil.d(TAG, "录屏完成回调开始 - 文件路径: $filePath")
        // 保存录屏到数据库
        ShotScreenRecordUtils.saveRecord(this, filePath, false, PubShareUtil.getDeviceId()) {
            refreshMediaList()
        }
    }

    override fun onBuffering(bufferingPercent: Float) {
        super.onBuffering(bufferingPercent)
        LogUtil.e("MainActivity", "onBuffering")
        // Buffering brings back the loading overlay and makes the player INVISIBLE, which keeps
        // its space; onPlaybackStarted reverses this.
        binding.layoutNoStream.visibility = View.GONE
        binding.tvLoadingTxt.text = resources.getString(R.string.video_loading_txt)
        binding.layoutLoadingStream.visibility = View.VISIBLE
        binding.vlcPlayerView.visibility = View.INVISIBLE
    }
    }
