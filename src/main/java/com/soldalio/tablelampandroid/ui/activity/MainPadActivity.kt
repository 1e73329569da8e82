/*
 * Runs the tablet home screen: it plays a paired device's live stream, keeps the screen in step
 * with that device's state, lists saved screenshots and recordings, and handles app updates.
 * Device state arrives through MainViewModel LiveData that setObserve watches, from both MQTT
 * pushes and polling. Every path ends in updateDeviceStatus, which records currentDeviceStatus and
 * switches between the player, loading and no-stream layouts; its ONLINE branch requests live
 * URLs, and their arrival in videoUrlRtmp starts playback. A main-thread loop re-checks the
 * tablet's authorization every three seconds, and a revocation clears the stored login and device
 * data and returns to LoginPadActivity. Resume reconnects MQTT and re-queries video permission,
 * stop closes the stream and ends polling, and destroy releases the player, the login check
 * service and the authorization loop.
 */
package com.soldalio.tablelampandroid.ui.activity

import android.Manifest
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.db.ScreenCaptureDbHelper
import com.soldalio.baselibrary.db.entry.UserMediaInfo
import com.soldalio.baselibrary.model.UserBean
import com.soldalio.baselibrary.net.DownLoadCallBack
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.MqttHelper
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.base.MyApplication
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.util.ActivityList
import com.soldalio.baselibrary.util.AppUtils
import com.soldalio.baselibrary.util.DeviceInfoUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.NetworkUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.glide.GlideUntil
import com.soldalio.baselibrary.util.toast.RxToast
import com.soldalio.cloudspace.util.ShotScreenRecordUtils
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.bean.CheckLiveVideoStatus
import com.soldalio.tablelampandroid.bean.DeviceStreamBean
import com.soldalio.tablelampandroid.databinding.ActivityMainPadBinding
import com.soldalio.tablelampandroid.net.Api
import com.soldalio.tablelampandroid.recorder.ScreenRecordHelper
import com.soldalio.tablelampandroid.service.DeviceLoginCheckService
import com.soldalio.tablelampandroid.ui.activity.ai.NormalSnapshotCropActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PadChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PhoneChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.activity.login.LoginPadActivity
import com.soldalio.tablelampandroid.ui.adapter.MediaPagerAdapter
import com.soldalio.tablelampandroid.utils.MainUtil
import com.soldalio.tablelampandroid.viewmodel.MainViewModel

import unnamed.AiClickUtils

/**
 * Acts as the player callback, the media data source and the item click listener, because
 * initPlayer and initViewPager hand this activity to VLCPlayerView and MediaPagerAdapter.
 */
class MainPadActivity : BaseActivity<ActivityMainPadBinding, MainViewModel>(),
    VLCPlayerView.VLCPlayerViewCallback,
    MediaPagerAdapter.MediaDataLoader,
    MediaPagerAdapter.MediaItemClickListener
{
    val TAG = "MainPadActivity"
    // Created in startDeviceConnectionListener and set back to null by stopAuthorizationListener,
    // so a non-null value means the authorization loop is running.
    var authorizationHandler: Handler? = null
    private var authorizationRunnable: Runnable? = null
    private var downloadCompleteDialog: AlertDialog? = null
    // Counts how often onRtmpTimerTick saw second 1 while the full-screen prompt was showing. The
    // countdown and the automatic switch to full screen run only while the count is exactly 1.
    var isFirstOpen = 0
    // Set in onStop and cleared at the end of onResume, so the next resume after a stop always
    // re-queries video permission.
    var lastStopStatus = false
    private var progressDialog: AlertDialog? = null
    // Stamped when the screen-record permission result comes back; onResume compares it with the
    // current time. It stays 0 until the first such result.
    var startRecordTime = 0L
    // When true, initViewAndData plays fixed sample URLs, and updateDeviceStatus leaves the views
    // as they are for VIDEO_OFF, OFFLINE and LOADING.
    val test=false  //开发测试

    // Last status passed to updateDeviceStatus. It starts as OFFLINE and is read by the video
    // permission observer.
    private var currentDeviceStatus = MainUtil.DeviceStatus.OFFLINE
    private lateinit var viewPagerAdapter: MediaPagerAdapter
    // Set in restoreSavedStates to the inverse of the stored volume status.
    private var isVolumeEnabled = true

    private fun startDeviceConnectionListener() {
        // Read once and captured by the runnable, so every check in this loop sends the same
        // session id until the listener is started again.
        val sessionId = PubShareUtil.getSessionId()
        LogUtil.d(TAG, "开始监听设备连接")

        // Clears any loop that is already running first, so calling this twice does not leave two
        // runnables polling the server.
        stopAuthorizationListener()

        authorizationHandler = Handler(Looper.getMainLooper())
        // Each run sends the session id and the tablet's IP address, then posts itself again 3000
        // ms later. The loop continues until stopAuthorizationListener removes it, and results
        // come back through padAuthorizationResult.
        authorizationRunnable = object : Runnable {
            override fun run() {
                val jsonParam = HashMap<String, String>()
                jsonParam["session_id"] = sessionId
                jsonParam["padIp"] =
                    NetworkUtil.getDeviceIpAddress(
                        MyApplication.getInstance()
                    )
                viewmodel?.checkPadAuthorization(jsonParam, sessionId)
                authorizationHandler?.postDelayed(this, 3000)
            }
        }
        // The first check runs on the next pass of the main loop instead of waiting three seconds.
        authorizationHandler?.post(authorizationRunnable!!)
    }

    /**
     * 启动设备登录检查服务
     */
    private fun startDeviceLoginCheckServiceSafely() {
        // 检查服务是否已经在运行
        if (!DeviceLoginCheckService.isServiceRunning()) {
            // Uses the service's own isServiceRunning flag, whereas
            // checkAndStartDeviceLoginService asks ActivityManager.
            val intent = Intent(this, DeviceLoginCheckService::class.java)
            startService(intent)
            LogUtil.d("MainActivity", "设备登录检查服务已启动")
        } else {
            LogUtil.d("MainActivity", "设备登录检查服务已在运行中，无需重复启动")
        }
    }
    
    /**
     * 在onResume中检查并重新启动设备登录检查服务
     */
    private fun checkAndStartDeviceLoginService() {
        // The service is restarted only when a login token is stored; a null or empty token leaves
        // it stopped.
        val userLoginToken = RxSPTool.getString("userLoginToken")
        if (!userLoginToken.isNullOrEmpty() && !isServiceRunning(DeviceLoginCheckService::class.java)) {
            val intent = Intent(this, DeviceLoginCheckService::class.java)
            startService(intent)
            LogUtil.d("MainActivity", "重新启动设备登录检查服务")
        }
    }
    
    /**
     * 停止设备登录检查服务
     */
    private fun stopDeviceLoginCheckService() {
        // 检查服务是否在运行
        if (DeviceLoginCheckService.isServiceRunning()) {
            val intent = Intent(this, DeviceLoginCheckService::class.java)
            stopService(intent)
            LogUtil.d("MainActivity", "设备登录检查服务已停止")
        }
    }
    
    /**
     * 检查服务是否正在运行
     */
    private fun isServiceRunning(serviceClass: Class<*>): Boolean {
        // Walks the running-service list with no size limit and matches on the fully qualified
        // class name.
        val manager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }

    // Removes the pending callback, then nulls both fields. The runnable reposts through
    // authorizationHandler, so nulling it also keeps a run already in progress from scheduling
    // another one.
    private fun stopAuthorizationListener() {
        LogUtil.d(TAG, "停止监听设备连接")
        if (authorizationRunnable != null && authorizationHandler != null) {
            authorizationHandler?.removeCallbacks(authorizationRunnable!!)
        }
        authorizationHandler = null
        authorizationRunnable = null
    }

    override fun setViewModel(viewmodel: MainViewModel) {
        // Exposes the view model to the data-binding layout variable.
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()

        viewmodel?.wifiStatus?.observe(this) { status ->
            val ivWiFi = binding.dengNet
            if (ivWiFi.visibility == View.VISIBLE) {
                binding.dengNet.visibility = View.VISIBLE
            }
            // The drawable chosen by getWifiStatusRes goes to both the status icon and the player
            // overlay, so the two always show the same level; deng_net_00 is used only when
            // viewmodel is null.
            val wifiStatusRes = viewmodel?.getWifiStatusRes(status!!) ?: R.drawable.deng_net_00
            binding.wifiStatus.setBackgroundResource(wifiStatusRes)
            binding.vlcPlayerView.setLightWifi(wifiStatusRes)
        }

        viewmodel?.userInfo?.observe(this)
        {
            // The avatar shown does not depend on the bean's contents, only on whether it is
            // non-null.
            upDateUserInfo(it)
        }

        viewmodel?.update?.observe(this)
        {
            // The dialog opens only when latest_version is non-null and compareVersion reports a
            // newer version; force_update then hides the cancel button.
            it?.let { update ->
                val currentVersion = AppUtils.getVersionName()
                val newVersion = update.latest_version
                val content = update.content
                if (newVersion != null) {
                    viewmodel?.compareVersion(currentVersion, newVersion)?.let { hasNewVersion ->
                        if (hasNewVersion) {
                            showUpdateDialog(newVersion, content, update.force_update)
                        }
                    }
                }
            }
        }

        // 观察MQTT设备流状态更新
        viewmodel?.deviceStreamStatus?.observe(this) { deviceStream ->
            deviceStream?.let {
                LogUtil.e("", "收到MQTT设备流状态: $it")
                // MQTT route into device state; the polling route is the deviceVideoStatus
                // observer below.
                handleMqttDeviceStreamUpdate(it)
            }
        }

        // 观察视频观看权限查询结果
        viewmodel?.videoWatchPermission?.observe(this) { watchVideo ->
            when (watchVideo) {
                // A value of 1 leaves an ONLINE screen untouched and shows OFFLINE otherwise; any
                // other value, null included, shows VIDEO_OFF.
                1 -> {
                    // 有权限但设备未在线时显示离线状态
                    if (currentDeviceStatus != MainUtil.DeviceStatus.ONLINE) {
                        updateDeviceStatus(MainUtil.DeviceStatus.OFFLINE)
                    }
                }

                else -> {
                    updateDeviceStatus(MainUtil.DeviceStatus.VIDEO_OFF)
                }
            }
        }

        // 观察MQTT连接状态
        viewmodel?.mqttConnectionState?.observe(this) { state ->
            LogUtil.e("", "MQTT连接状态变化: $state")
            // Connection changes are only logged; the screen state is driven by the stream and
            // status observers.
            when (state) {
                MqttHelper.ConnectionState.CONNECTED -> {
                    LogUtil.e("", "MQTT连接成功")
                }

                MqttHelper.ConnectionState.CONNECTING -> {
                    LogUtil.e("", "MQTT正在连接...")
                }

                MqttHelper.ConnectionState.FAILED -> {
                    LogUtil.e("", "MQTT连接失败")
                }

                MqttHelper.ConnectionState.DISCONNECTED -> {
                    LogUtil.e("", "MQTT已断开连接")
                }
            }
        }

        // 观察错误消息
        viewmodel?.errorMessage?.observe(this) { message ->
            LogUtil.e("", "收到错误信息: $message")
            // The match is on substrings of the view model's error text, so rewording those
            // messages there stops this switch to OFFLINE. All other errors are only displayed.
            showInformation(message!!)

            // 如果是设备状态检查超时、设备ID为空或没有可用设备，设置为OFFLINE状态
            if (message.contains("设备状态检查超时") || message.contains("设备ID为空") || message.contains(
                    "没有可用的设备"
                )
            ) {
                LogUtil.e("", "取消加载状态，设置为离线")
                updateDeviceStatus(MainUtil.DeviceStatus.OFFLINE)
            }
        }

        // 观察视频URL(大视频)
        viewmodel?.videoUrlRtmp?.observe(this) { response ->
            val bigUrl = response?.getPlayUrlsNCh0()?.getRtmp()
            val smallUrl = response?.getPlayUrlsNCh1()?.getRtmp()
            LogUtil.e("", "收到大视频RTMP地址: $bigUrl=====$smallUrl")
            // Playback starts only when the channel 0 RTMP URL is present; a missing channel 1 URL
            // is passed on as an empty string.
            bigUrl?.let { startVideoPlayback(it, smallUrl ?: "") }
        }

        // 观察设备状态(轮询查询)
        viewmodel?.deviceVideoStatus?.observe(this) { status ->
            LogUtil.e("", "收到设备状态更新: $status")
            // Polling route into device state, handled by handleDeviceStatusUpdate.
            status?.let { handleDeviceStatusUpdate(it) }
        }

        viewmodel?.padAuthorizationResult?.observe(this) { result ->
            when (result) {
                // Only a revoked authorization is acted on. The stream-close message is sent
                // before the user and device data are cleared, and then the activity hands over to
                // the login screen and finishes. Any other result is ignored.
                Api.PAD_NO_Authorization_STATUS -> {
                    viewmodel?.sendCloseVideoStream()
                    LogUtil.d("", "取消授权--到登录页面")
                    CookieUtil.clearUserInfo()
                    PubShareUtil.clearDeviceData(this)
                    PubShareUtil.clearDeviceList(this)
                    startActivityClass(LoginPadActivity::class.java)
                    finish()
                }
            }
        }
    }

    override fun initViewAndData() {
        // Starts the login check service before anything else, so it runs even if later setup
        // steps fail.
        startDeviceLoginCheckServiceSafely()
        setStatusBarColor(R.color.white, true, true, false)

        LogUtil.e("", "MainActivity initViewAndData 开始")

        // 初始化百度语音
        MyApplication.getInstance().initBaiduVoice()

        // 初始化MQTT连接
        LogUtil.e("", "开始初始化MQTT连接")
        viewmodel?.initMqtt(this)

        // 初始化UI和数据
        initClickListeners()
        // The adapter must be attached before the refreshMediaList call posted further down, which
        // looks up the pager's fragments.
        initViewPager()
        startDeviceConnectionListener()
        ActivityList.cleanNotInclude(this)

        // 初始化播放器
        initPlayer()

        // 上报设备信息
        DeviceInfoUtil.sendDeviceInfoRequest(
            PubShareUtil.getDeviceId().toString(),
            System.currentTimeMillis().toString()
        )
        // The name from MainUtil is replaced by restoreSavedStates when a current device is
        // stored.
        binding.tvDeviceName.text = MainUtil.getPadName()

        // 获取用户信息
        val userId = PubShareUtil.getUserId(this)
        LogUtil.e("", "用户ID: $userId")
        viewmodel?.getUserInfo(userId)
        viewmodel?.getCheckUpdate()

        // 初始化设备状态为OFFLINE，等待MQTT连接和状态检测

        LogUtil.e("", "初始化设备状态为OFFLINE")
        // Starts from OFFLINE, which shows the loading layout until MQTT or polling reports a real
        // state.
        updateDeviceStatus(MainUtil.DeviceStatus.OFFLINE)
        viewmodel?.getDeviceList(true)

        // 恢复保存的状态
        restoreSavedStates()
        // Posted so that it runs after layout, when the parent container has a real width and
        // height.
        binding.rlContent.post { calculateAndSetCardViewSize() }

        // 刷新Pad设备的媒体列表
        val currentDeviceId = PubShareUtil.getDeviceId()
        if (!currentDeviceId.isNullOrEmpty()) {
            LogUtil.d(TAG, "设置Pad设备ID: $currentDeviceId")
            // Posted on the pager so that the refresh runs after it has had a chance to create its
            // page fragments.
            binding.vpMain.post {
                LogUtil.d(TAG, "Pad初始化后刷新媒体列表")
                refreshMediaList()
            }
        }
        // Runs checkVip once, 1000 ms after setup.
        binding.vip.postDelayed(object : Runnable {
            override fun run() {
                checkVip()
            }
        }, 1000)
        LogUtil.e("", "MainActivity initViewAndData 完成")

        // With test set, the loading layout is hidden and fixed sample streams play without
        // waiting for the device.
        if(test){
            binding.layoutLoadingStream.visibility = View.GONE
            startVideoPlayback(
                "rtmp://video.example/live/demo_nCh0",
                "rtmp://video.example/live/demo_nCh1"
            )
        }
    }

    // Skips the lookup when no device id is stored; the result's second value is ignored.
    fun checkVip() {
        val deviceId = PubShareUtil.getDeviceId()
        val did = deviceId
        if (did.length == 0) {
            return
        }
        AiClickUtils.getInstance().checkIsVip(did) { isVip, _ ->
            if (isVip) {
                binding.vip.setText("已开通VIP会员")
            } else {
                binding.vip.setText("未开通VIP会员")
            }
        }
    }



    // Worked example: on the first stream, second 1 arrives with the prompt showing, so
    // isFirstOpen goes from 0 to 1. Seconds 1, 2 and 3 then show 3, 2 and 1 second left, and at
    // second 4 the prompt returns and the player enters full screen. On a later stream, second 1
    // raises the count to 2, so no countdown runs again.
    override fun onRtmpTimerTick(currentSecond: Int, textView: TextView, rtmpView: View) {
        if (currentSecond == 1 && (textView.text.equals("点击进入全屏") || textView.text.equals(
                "点击进入全屏讲题"
            ))
        ) {
            isFirstOpen++
        }

        if (isFirstOpen == 1) {
            // The countdown is 4 minus the tick, so at second 2 it shows 2. At 0 or below, the
            // prompt comes back on every tick while isFirstOpen stays 1.
            val countdown = 4 - currentSecond
            if (countdown > 0) {
                textView.text = "${countdown}s后进入全屏讲题"
            } else {
                textView.text = "点击进入全屏讲题"

                // 检查Activity状态，避免在销毁过程中操作
                if (isActivityInForeground() && !isFinishing && !isDestroyed && !binding.vlcPlayerView.isFullScreen) {
                    binding.vlcPlayerView.toggleFullscreen()
                } else {
                    LogUtil.e(TAG, "Activity不在前台或正在销毁，跳过进入全屏操作")
                }
            }
        }
    }


    // Fits rlContent at 16:9 inside its FrameLayout parent without padding. For example, 1600x1000
    // gives a height of 900, which fits, so the result is 1600x900. At 1920x1000 the height would
    // be 1080, so the height becomes 1000 and the width 1777. A parent of any other type leaves
    // the size unchanged.
    private fun calculateAndSetCardViewSize() {
        val parent = binding.rlContent.parent
        val parentContainer = if (parent is FrameLayout) parent else null
        parentContainer?.let { container ->
            val containerWidth = container.width - container.paddingLeft - container.paddingRight
            val containerHeight = container.height - container.paddingTop - container.paddingBottom

            val targetRatio = 16f / 9f
            val calculatedHeight = (containerWidth / targetRatio).toInt()

            val finalWidth: Int
            val finalHeight: Int

            if (calculatedHeight <= containerHeight) {
                finalWidth = containerWidth
                finalHeight = calculatedHeight
            } else {
                finalWidth = (containerHeight * targetRatio).toInt()
                finalHeight = containerHeight
            }

            // This cast holds because the block runs only when the parent is a FrameLayout.
            val layoutParams = binding.rlContent.layoutParams as FrameLayout.LayoutParams
            layoutParams.width = finalWidth
            layoutParams.height = finalHeight
            layoutParams.gravity = Gravity.CENTER
            binding.rlContent.layoutParams = layoutParams

            LogUtil.d(
                TAG,
                "CardView尺寸已更新: 宽度=$finalWidth, 高度=$finalHeight, 比例=${finalWidth.toFloat() / finalHeight}"
            )
        }
    }

    private fun handleMqttMessage(topic: String, message: String) {
        try {
            // Parses the payload into MqttMessage. The device_stream event triggers no action,
            // device_control_response shows a confirmation, and malformed JSON is caught and
            // logged.
            val jsonMessage = Gson().fromJson(message, MqttMessage::class.java)
            when (jsonMessage.event) {
                "device_stream" -> {

                }

                "device_control_response" -> {
                    showInformation(getString(R.string.app_shouye_status_device_control_executed))
                }
            }
        } catch (e: Exception) {
            LogUtil.e(
                "MainActivity",
                getString(R.string.app_shouye_error_mqtt_message_failed, e.message)
            )
        }
    }


    private fun handleMqttDeviceStreamUpdate(deviceStream: DeviceStreamBean) {
        LogUtil.e("", "处理MQTT设备流状态更新: $deviceStream")

        // The status comes from MainUtil.determineDeviceStatus and is applied through the same
        // updateDeviceStatus path that polling uses.
        val newStatus = MainUtil.determineDeviceStatus(deviceStream)
        LogUtil.e("", "根据MQTT消息更新设备状态为: $newStatus")

        updateDeviceStatus(newStatus)

        if (newStatus != MainUtil.DeviceStatus.ONLINE) {
            MainUtil.DeviceStatus.LOADING
        }

    }

    // Device id for which the polling path last requested a live URL. Every status other than
    // ONLINE clears it, so the next ONLINE requests the URL again.
    var lastOnLineDeviceId=""

    // updateDeviceStatus already requests the live URL on ONLINE. This method adds a request only
    // when the current device id differs from lastOnLineDeviceId; for example, a switch from
    // device A to device B while online triggers it.
    private fun handleDeviceStatusUpdate(status: CheckLiveVideoStatus.VideoStatus?) {
        LogUtil.e("", "处理设备状态更新: $status")


        status?.let {
            val deviceStatus = MainUtil.determineDeviceStatus(it)
            LogUtil.e("", "根据轮询状态更新设备状态为: $deviceStatus   streamStatus:${status.streamStatus}")

            updateDeviceStatus(deviceStatus)

            when (deviceStatus) {
                MainUtil.DeviceStatus.ONLINE -> {
                    LogUtil.e("", "设备在线，开始获取直播地址")
                    if (
                        !TextUtils.equals(PubShareUtil.getCurrentDeviceId().toString(),lastOnLineDeviceId)
                    ) {
                        lastOnLineDeviceId = PubShareUtil.getCurrentDeviceId().toString()
                        viewmodel?.getLiveUrl()
                    }
                }

                MainUtil.DeviceStatus.UPDATE -> {
                    LogUtil.e("",  "设备正在升级中")
                    lastOnLineDeviceId=""
                }

                MainUtil.DeviceStatus.VIDEO_OFF -> {
                    LogUtil.e("", "视频已关闭")
                    lastOnLineDeviceId=""
                }

                MainUtil.DeviceStatus.OFFLINE -> {
                    LogUtil.e("", "设备离线")
                    lastOnLineDeviceId=""
                }

                else -> {
                    lastOnLineDeviceId=""
                    LogUtil.e("",  "设备状态未知")
                }
            }
        } ?: run {
            // A null status is treated as offline and also clears the last online device id.
            LogUtil.e("", "设备状态数据为空")
            lastOnLineDeviceId=""
            updateDeviceStatus(MainUtil.DeviceStatus.OFFLINE)
        }
    }

    private fun updateVideoUrl(bigUrl: String, smallUrl: String) {
        binding.vlcPlayerView.setVideoUrl(bigUrl)
        if (!TextUtils.isEmpty(smallUrl)) {
        }
    }

    private fun initClickListeners() {
        // The AI entry needs a playing stream; otherwise only a notice is shown.
        binding.speakAi.setOnClickListener {
            if (binding.vlcPlayerView.isPlaying) {
                binding.vlcPlayerView.enterFullAndGoAi()
            } else {
                showInformation("请等待视频开始播放")
            }
        }
        binding.photos.setOnClickListener { togglePhotosLayout() }
        binding.padClose.setOnClickListener {
            binding.photosLayout.visibility = View.GONE
        }
        binding.cloudSpace.setOnClickListener {
            // Navigation goes through RouterManager by the route name cloud_space.
            RouterManager.navigateTo(this, "cloud_space")
        }
    }

    private fun togglePhotosLayout() {
        if (binding.photosLayout.visibility == View.VISIBLE) {
            binding.photosLayout.visibility = View.GONE
        } else {
            binding.photosLayout.visibility = View.VISIBLE
        }
    }


    // Tab titles follow page positions 0, 1 and 2 (all media, screenshots, recordings), the same
    // three positions that refreshMediaList walks.
    private fun initViewPager() {
        viewPagerAdapter = MediaPagerAdapter(this)
        binding.vpMain.adapter = viewPagerAdapter

        TabLayoutMediator(binding.padTab, binding.vpMain) { tab, position ->
            tab.text = when (position) {
                0 -> "全部"
                1 -> "截屏"
                2 -> "录屏"
                else -> "未知"
            }
        }.attach()
    }

    /**
     * 刷新媒体列表数据
     */
    private fun refreshMediaList() {
        LogUtil.d(TAG, "refreshMediaList: 刷新媒体列表")
        try {
            val currentPosition = binding.vpMain.currentItem
            // Finds pages by the tag "f" plus the position, the form ViewPager2's
            // FragmentStateAdapter uses with default item ids. Pages not created yet return null
            // and are skipped by the safe call.
            val fragment = supportFragmentManager.findFragmentByTag("f$currentPosition") as? MediaPagerAdapter.MediaFragment
            
            fragment?.refreshData()
            LogUtil.d(TAG, "刷新第 $currentPosition 个Fragment的数据")

            // Refreshes the other two pages as well, so switching tabs after a capture shows
            // current data.
            for (i in 0 until 3) {
                if (i != currentPosition) {
                    val otherFragment = supportFragmentManager.findFragmentByTag("f$i") as? MediaPagerAdapter.MediaFragment
                    otherFragment?.refreshData()
                    LogUtil.d(TAG, "同时刷新第 $i 个Fragment的数据")
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "刷新媒体列表失败: ${e.message}")
        }
    }

    override fun loadAllContent(
        userId: String,
        deviceId: String,
        callback: (List<UserMediaInfo>) -> Unit
    ) {
        // Passes the database helper's result through unchanged after logging each entry; an empty
        // list reaches the callback as an empty list.
        LogUtil.d(TAG, "开始加载所有媒体内容 - 用户ID: $userId, 设备ID: $deviceId")
        val dbHelper = ScreenCaptureDbHelper.getInstance(this)
        dbHelper.queryAllScreenCaptures(userId, deviceId) { files ->
            LogUtil.d(TAG, "查询所有媒体文件完成，共找到 ${files.size} 个文件")
            files.forEach { file ->
                LogUtil.d(
                    TAG,
                    "全部媒体 - 标题: ${file.title}, 路径: ${file.filePath}, 类型: ${file.mediaType}"
                )
            }
            callback(files)
        }
    }

    override fun loadScreenshots(
        userId: String,
        deviceId: String,
        callback: (List<UserMediaInfo>) -> Unit
    ) {
        // Same pattern as loadAllContent, but restricted to screenshots for this user and device.
        LogUtil.d(TAG, "开始加载截图内容 - 用户ID: $userId, 设备ID: $deviceId")
        val dbHelper = ScreenCaptureDbHelper.getInstance(this)
        dbHelper.queryScreenshots(userId, deviceId) { files ->
            LogUtil.d(TAG, "查询截图文件完成，共找到 ${files.size} 个截图")
            files.forEach { file ->
                LogUtil.d(TAG, "截图 - 标题: ${file.title}, 路径: ${file.filePath}, 时间: ${file.modifyDate}")
            }
            callback(files)
        }
    }

    override fun loadRecordings(
        userId: String,
        deviceId: String,
        callback: (List<UserMediaInfo>) -> Unit
    ) {
        // Same pattern as loadAllContent, but restricted to screen recordings for this user and
        // device.
        LogUtil.d(TAG, "开始加载录屏内容 - 用户ID: $userId, 设备ID: $deviceId")
        val dbHelper = ScreenCaptureDbHelper.getInstance(this)
        dbHelper.queryScreenRecords(userId, deviceId) { files ->
            LogUtil.d(TAG, "查询录屏文件完成，共找到 ${files.size} 个录屏")
            files.forEach { file ->
                LogUtil.d(TAG, "录屏 - 标题: ${file.title}, 路径: ${file.filePath}, 时间: ${file.modifyDate}, 备注: ${file.reMarks}")
            }
            callback(files)
        }
    }

    override fun onMediaItemClick(mediaInfo: UserMediaInfo) {
        // A tap is only logged.
        LogUtil.d(
            TAG,
            "点击媒体文件: ${mediaInfo.title}, 路径: ${mediaInfo.filePath}"
        )
    }

    // Enables snapshot, recording, full screen and a mini player at 0.3 size with a 16:12 (4:3)
    // ratio, and registers the activity classes the player launches for tablet chat, phone chat
    // and snapshot cropping.
    private fun initPlayer() {
        binding.vlcPlayerView.setEnableSnapshot(true)
        binding.vlcPlayerView.setEnableRecord(true)
        binding.vlcPlayerView.setEnableFullscreen(true)
        binding.vlcPlayerView.setEnableMiniPlayerInNormalMode(true)
        binding.vlcPlayerView.setMiniPlayerSize(0.3f, 16f / 12f)
        binding.vlcPlayerView.setPlayerCallback(this)
        binding.vlcPlayerView.setPadCls(PadChatMutiPicBySocketActivity::class.java)
        binding.vlcPlayerView.setPhoneCls(PhoneChatMutiPicBySocketActivity::class.java)
        binding.vlcPlayerView.setNormalCropCls(NormalSnapshotCropActivity::class.java)
        binding.vlcPlayerView.closeVoice(true)
    }

    private fun updateDeviceStatus(status: MainUtil.DeviceStatus) {
        // The status is stored before the views change, so the video permission observer always
        // compares against the latest value.
        currentDeviceStatus = status

        when (status) {
            MainUtil.DeviceStatus.ONLINE -> {
                LogUtil.e("", "显示正常播放状态========")
                // When the stream is already visible and playing, only the URL request is repeated
                // and the layouts are left alone, so the picture is not interrupted.
                if (binding.vlcPlayerView.visibility == View.VISIBLE && binding.vlcPlayerView.isPlaying) {
                    viewmodel?.getLiveUrl()
                    return
                }
                binding.layoutLoadingStream.visibility = View.GONE
                binding.vlcPlayerView.visibility = View.VISIBLE

                LogUtil.e("", "设备在线，开始获取直播地址")
                viewmodel?.getLiveUrl()
                // INVISIBLE hides the no-stream layout but keeps its space in the layout.
                binding.layoutNoStream.visibility = View.INVISIBLE
            }

            MainUtil.DeviceStatus.UPDATE -> {
                binding.layoutNoStream.visibility = View.GONE
                binding.vlcPlayerView.onPause()
                // Full screen is left before the player is hidden, so a hidden player is never
                // left covering the screen.
                if (binding.vlcPlayerView.isFullScreen) {
                    binding.vlcPlayerView.toggleFullscreen()
                }
                binding.vlcPlayerView.visibility = View.GONE
                binding.layoutLoadingStream.visibility = View.VISIBLE
                binding.description.text =
                    resources.getString(R.string.devices_update_version_pad)
                showInformation(getString(R.string.app_shouye_status_device_updating))
            }

            // Both statuses pause and hide the player. VIDEO_OFF then shows the no-stream layout
            // instead of the loading one, and OFFLINE keeps the loading layout with the no-people
            // text.
            MainUtil.DeviceStatus.VIDEO_OFF,
            MainUtil.DeviceStatus.OFFLINE -> {
                if(!test){
                    if (binding.vlcPlayerView.isFullScreen) {
                        binding.vlcPlayerView.toggleFullscreen()
                    }
                    binding.layoutLoadingStream.visibility = View.VISIBLE

                    binding.description.text =
                        resources.getString(R.string.no_people_tip_txt_pad)

                    when (status) {
                        MainUtil.DeviceStatus.VIDEO_OFF -> {
                            binding.layoutNoStream.visibility = View.VISIBLE
                            binding.layoutLoadingStream.visibility = View.GONE
                        }
                        else -> {
                            binding.layoutNoStream.visibility = View.GONE
                            binding.layoutLoadingStream.visibility = View.VISIBLE
                            binding.description.text =
                                resources.getString(R.string.no_people_tip_txt_pad)
                        }
                    }
                    binding.vlcPlayerView.onPause()
                    binding.vlcPlayerView.visibility = View.GONE
                }

            }

            // Shows the loading text with the player paused and hidden until an ONLINE status
            // arrives.
            MainUtil.DeviceStatus.LOADING -> {
                if(!test){
                    binding.layoutNoStream.visibility = View.GONE
                    binding.vlcPlayerView.onPause()
                    if (binding.vlcPlayerView.isFullScreen) {
                        binding.vlcPlayerView.toggleFullscreen()
                    }
                    binding.layoutLoadingStream.visibility = View.VISIBLE
                    binding.description.text =
                        resources.getString(R.string.video_loading_txt)
                    binding.vlcPlayerView.visibility = View.GONE
                }
            }
        }
    }

    // Reapplies the same player settings as initPlayer before playing. An empty bigUrl leaves the
    // player's existing URL in place when play() is called.
    private fun startVideoPlayback(bigUrl: String, smallUrl: String) {
        binding.vlcPlayerView.setEnableSnapshot(true)
        binding.vlcPlayerView.setEnableRecord(true)
        binding.vlcPlayerView.setEnableFullscreen(true)
        binding.vlcPlayerView.setEnableMiniPlayerInNormalMode(true)
        binding.vlcPlayerView.setMiniPlayerSize(0.3f, 16f / 12f)
        binding.vlcPlayerView.setPlayerCallback(this)

        if (!TextUtils.isEmpty(bigUrl)) {
            binding.vlcPlayerView.setVideoUrl(bigUrl)
        }
        if (!TextUtils.isEmpty(smallUrl)) {
        }
        binding.vlcPlayerView.closeVoice(true)
        binding.vlcPlayerView.play()
    }

    private fun restoreSavedStates() {
        // A null view model reads as false, which leaves isVolumeEnabled true.
        isVolumeEnabled = !(viewmodel?.getVolumeStatus() ?: false)
        val currentDevice = viewmodel?.getCurrentDevice()
        currentDevice?.let { device ->
            binding.tvDeviceName.text = device.title
        }
    }

    private fun upDateUserInfo(userInfo: UserBean?) {
        userInfo?.let {
            // Loads a fixed avatar resource whenever a user bean exists; a null bean leaves the
            // current image in place.
            GlideUntil.loadRoundImage(this, R.mipmap.ic_pad_head, binding.ivUserAvatar)
        }
    }

    override fun onResume() {
        super.onResume()

        val userInfo = CookieUtil.getUserInfo()
        upDateUserInfo(userInfo)

        LogUtil.e("", "onResume: 恢复MQTT连接")
        viewmodel?.connectMqtt()
        checkAndStartDeviceLoginService()

        // 回到首页时查询视频权限
        LogUtil.e("", "onResume: 回到首页，查询视频权限")
        // && binds tighter than ||, so this reads as (more than 500 ms since a screen-record
        // result and that time is set) or stopped before. For example, a resume 200 ms after the
        // record result with no stop skips the query, while any resume after onStop runs it.
        if (System.currentTimeMillis() - startRecordTime > 500 && startRecordTime != 0L || lastStopStatus) {
            viewmodel?.queryVideoWatchOnResume()
            // 重置轮询状态检测记录
            viewmodel?.setLastDeviceVideoStatus(null)
        }
        // Cleared after the check, so a resume without a stop in between does not query again.
        lastStopStatus = false

        binding.vlcPlayerView.onActivityResumed()
    }

    override fun onPause() {
        super.onPause()
        binding.vlcPlayerView.onActivityPaused()
    }

    // Marks the stop for onResume, leaves full screen, pauses the player, tells the device to
    // close the stream and stops status polling.
    override fun onStop() {
        super.onStop()
        lastStopStatus = true
        if (binding.vlcPlayerView.isFullScreen) {
            binding.vlcPlayerView.toggleFullscreen()
        }
        binding.vlcPlayerView.onPause()
        LogUtil.e("MainActivity", "onStop: 离开首页，发送关闭视频流通知")
        viewmodel?.sendCloseVideoStream()
        viewmodel?.stopStatusPolling()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Stops the login check service before the view model work and the player release.
        stopDeviceLoginCheckService()

        LogUtil.e("", "onDestroy: 关闭首页，停止所有服务")
        viewmodel?.stopStatusPolling()
        viewmodel?.stopClearMessage()
        progressDialog?.dismiss()
        downloadCompleteDialog?.dismiss()

        // The player is released after the dialogs are dismissed; the authorization loop is
        // stopped last.
        binding.vlcPlayerView.release()

        stopAuthorizationListener()
    }

    // The dialog cannot be cancelled by touching outside it and also swallows the back key. A
    // forced update hides the cancel button, and choosing update swaps to the progress dialog
    // before the download starts.
    private fun showUpdateDialog(version: String, content: String?, forceUpdate: Boolean = false) {
        val dialogView =
            layoutInflater.inflate(R.layout.dialog_version_update, null)
        val dialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        // Returning true for the back key consumes both its down and up events.
        dialog.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK
        }

        dialogView.findViewById<TextView>(R.id.tv_content).text = content
        dialogView.findViewById<TextView>(R.id.tv_content).movementMethod =
            ScrollingMovementMethod.getInstance()
        val btnCancel: Button = dialogView.findViewById(R.id.btnCancel)
        btnCancel.setOnClickListener { dialog.dismiss() }

        if (forceUpdate) {
            btnCancel.visibility = View.GONE
        } else {
            btnCancel.visibility = View.VISIBLE
        }

        dialogView.findViewById<Button>(R.id.btnUpdate).setOnClickListener {
            dialog.dismiss()
            showProgressDialog()
            startDownload(version)
        }
        dialog.show()
    }


    // Replaces progressDialog each time it is called; back is blocked the same way as in the
    // update dialog.
    private fun showProgressDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_update_progress, null)
        progressDialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        progressDialog?.setOnKeyListener { _, keyCode, event ->
            keyCode == KeyEvent.KEYCODE_BACK
        }
        progressDialog?.show()
    }

    // Only updates a dialog that is still showing, and finds its views through null-safe lookups.
    private fun updateProgress(progress: Int) {
        progressDialog?.let { dialog ->
            if (dialog.isShowing) {
                val progressBar = dialog.findViewById<ProgressBar>(R.id.progressBar)
                val tvProgress = dialog.findViewById<TextView>(R.id.tvProgress)

                progressBar?.progress = progress
                tvProgress?.text = "$progress%"
            }
        }
    }

    private fun startDownload(version: String) {
        // The download URL comes from the update LiveData's current value; the version only names
        // the file.
        val update =
            viewmodel?.update?.value ?: return

        val url = update.url
        if (!url.isNullOrEmpty()) {
            simulateDownload(version, url)
        } else {
            progressDialog?.dismiss()
            showCenterToast("下载链接无效")
        }
    }


    private fun simulateDownload(version: String, url: String) {
        // The file is saved under CookieUtil.getAPK_DOWNLOAD(); version 2.1.0, for example,
        // becomes app-2.1.0.apk.
        val downLoadName = "app-$version.apk"
        HttpUntils.downLoadFile(
            url,
            CookieUtil.getAPK_DOWNLOAD(),
            downLoadName,
            object : DownLoadCallBack {
                override fun downLoadSuccess(savePath: String) {
                    // Each callback goes through runOnUiThread, so the dialog, toast and progress
                    // work runs on the main thread whatever thread the downloader calls back on.
                    runOnUiThread {
                        progressDialog?.dismiss()
                        showDownloadCompleteDialog(savePath)
                    }
                }

                override fun downLoadError(t: Throwable, url: String) {
                    runOnUiThread {
                        progressDialog?.dismiss()
                        showCenterToast("下载失败：${t.message}")
                    }
                }

                override fun downLoadProgress(progress: Int, bytesLoaded: Long, totalBytes: Long) {
                    runOnUiThread {
                        updateProgress(progress)
                    }
                }
            })
    }

    // The only button starts the install; the dialog cannot be cancelled and ignores back.
    private fun showDownloadCompleteDialog(apkPath: String) {
        val dialogView = layoutInflater.inflate(R.layout.dialog_update_over, null)
        downloadCompleteDialog = AlertDialog.Builder(this, R.style.CustomDialog)
            .setView(dialogView)
            .setCancelable(false)
            .create()

        downloadCompleteDialog?.setOnKeyListener { _, keyCode, event -> keyCode == KeyEvent.KEYCODE_BACK }

        dialogView.findViewById<Button>(R.id.btnInstall).setOnClickListener {
            AppUtils.installApp(this, apkPath)
        }

        downloadCompleteDialog?.show()
    }

    override fun onBackPressed() {
        // The player handles back first; the activity finishes only when the player reports that
        // it did not handle it.
        if (!binding.vlcPlayerView.onBackPressed()) {
            finish()
        }
    }


    // Gson target for handleMqttMessage; only event is read.
    private data class MqttMessage(
        val event: String,
        val data: Any
    )

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /**
         * Forwards the screen-record permission result to the player and stamps the time that
         * onResume checks.
         */
        if (requestCode == ScreenRecordHelper.REQUEST_CODE) {
            startRecordTime = System.currentTimeMillis()
            binding.vlcPlayerView.onActivityResult(requestCode, resultCode, data)
        }

        /**
         * A result for request 1001 with RESULT_OK refreshes the lists, posted to the pager so
         * that it runs after the page fragments are attached.
         */
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            LogUtil.d(TAG, "onActivityResult: 收到ImagePreviewActivity数据更新通知，刷新媒体列表")
            binding.vpMain.post {
                refreshMediaList()
            }
        }
    }


    override fun onSnapshotTaken(filePath: String) {
        LogUtil.d(TAG, "截图完成回调开始 - 文件路径: $filePath")

        // Saves the capture for the current device, then refreshes every media page once the save
        // completes.
        ShotScreenRecordUtils.saveScreen(
            this@MainPadActivity,
            filePath,
            false,
            PubShareUtil.getDeviceId()
        ) {
            refreshMediaList()
        }
    }

    // Only shows a toast and logs; the saving happens in recordEnd.
    override fun record() {
        RxToast.showToast("开始录制")
        LogUtil.e("record", "开始录制")
    }

    override fun recordEnd(filePath: String) {
        LogUtil.d(TAG, "录屏完成回调开始 - 文件路径: $filePath")
        // Saves the recording for the current device, then refreshes the media pages in the
        // completion callback.
        ShotScreenRecordUtils.saveRecord(
            this@MainPadActivity,
            filePath,
            false,
            PubShareUtil.getDeviceId()
        ) {
            refreshMediaList()
        }
    }

    override fun exitFullScreen() {
        // Restores the same status bar setup that initViewAndData applies.
        setStatusBarColor(R.color.white, true, true, false)
    }

    override fun onPermissionGranted(
        permissions: MutableList<String>,
        allGranted: Boolean,
        requestCode: Int
    ) {
        // Request code 101 matches the request in onFullscreenChanged; wake-up starts only when
        // every requested permission was granted.
        if (allGranted && requestCode == 101) {
            // 麦克风权限已授予，启动语音识别服务
            binding.vlcPlayerView.startWakeUp()
        }
    }

    override fun onFullscreenChanged(isFullscreen: Boolean) {
        if (isFullscreen) {
            // 检查录音权限，如果没有则请求权限
            val audioPermission = Manifest.permission.RECORD_AUDIO
            // Each switch into full screen asks for microphone access with code 101, which leads
            // to startWakeUp once it is granted.
            requestPermissions(101, true, listOf(audioPermission))
        }
    }
}
