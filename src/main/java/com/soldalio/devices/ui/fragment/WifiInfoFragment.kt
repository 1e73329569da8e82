/*
 * Drives the Wi-Fi step of device network setup: the user picks a 2.4 GHz network from a scan list
 * or types one, enters a password, and the pair is handed to DeviceNetworkActivity in a Bundle. On
 * start it plays a voice prompt, then checks the Wi-Fi switch, the location permission (plus
 * NEARBY_WIFI_DEVICES on API 33+) and the location service before scanning; tapping the Wi-Fi name
 * repeats those checks and asks for missing permissions. Each scan registers a broadcast receiver
 * that feeds updateWifiData, while scanHandler timeouts retry up to maxScanRetries and
 * updateWifiData cancels them all. Permission results return under one of two request codes, one
 * resuming a scan and the other resuming selection. A help button plays a bundled video in a
 * full-screen dialog, and lifecycle callbacks stop audio and release the receiver, dialog and
 * player.
 */
package com.soldalio.devices.ui.fragment

import android.Manifest
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.LocationManager
import android.net.Uri
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.app.ActivityCompat
import com.soldalio.baselibrary.ui.base.BaseFragment
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.ui.widgets.PermissionDialog
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.Mp3Util
import com.soldalio.baselibrary.util.toast.ToastUntil
import com.soldalio.devices.R
import com.soldalio.devices.databinding.FragmentWifiInfoBinding
import com.soldalio.devices.ui.activity.DeviceNetworkActivity
import com.soldalio.devices.ui.adapter.WifiListAdapter
import com.soldalio.devices.viewmodel.DeviceNetworkViewModel
import java.io.File
import java.io.FileOutputStream

/**
 * Scan, permission and dialog state lives in the fields below and is touched on the main thread
 * from click handlers, lifecycle callbacks, the scan receiver and scanHandler posts.
 */
class WifiInfoFragment : BaseFragment<FragmentWifiInfoBinding, DeviceNetworkViewModel>() {

    override fun initData() {
        // 初始化数据（已在initView中处理）
    }

    override fun setViewModel(viewmodel: DeviceNetworkViewModel) {
        // Gives the view model to the data-binding layout so its expressions can read it.
        binding.viewmodel = viewmodel
    }

    /**
     * Created first in initView, so it exists before any scan can reach updateWifiData.
     */
    private lateinit var listAdapter: WifiListAdapter
    /**
     * Holds the filtered scan result: 2.4 GHz entries with a non-empty SSID, one per SSID,
     * strongest first. updateWifiData refills it in place. It is passed to the adapter and the
     * list dialog, and whether it is empty decides if onResume rescans and if showWifiListDialog
     * shows a list or scans first.
     */
    private val wifiList = ArrayList<ScanResult>()
    private var videoPlayerView: VLCPlayerView?=null
    private var videoDialog: Dialog?=null
    /**
     * Set to true just before each runtime permission request made here, and reset after a full
     * grant or after the settings dialog opens. handlePermissionDenied reads it to tell a refused
     * request apart from a state where no request was recorded.
     */
    private var hasRequestedPermissions = false // 标记是否已经请求过权限

    /**
     * Snapshot of grant states written only by checkAllRequiredPermissions, so that method must
     * run before these are read, as selectWifi does before requestMissingPermissions. Below API 33
     * NEARBY_WIFI_DEVICES is forced to true so it never blocks.
     */
    private var ACCESS_FINE_LOCATION = false
    private var CHANGE_WIFI_STATE = false
    private var NEARBY_WIFI_DEVICES = false

    /**
     * Chains the audio prompts: when Mp3Util reports that voice_coming has finished, it starts
     * voice_wifi1, and any other finished resource is ignored. It is kept in a field so the same
     * lambda instance can be removed later.
     */
    private val mp3CompletionListener = { resId:Int ->
        // MP3播放完成回调
        if (R.raw.voice_coming==resId){
            Mp3Util.play(R.raw.voice_wifi1)
        }
    }

     /**
      * The adapter comes first because updateWifiData writes to it as soon as a scan reports.
      * setupPermissionAndScan goes last because it may start that scan.
      */
     override fun initView(){ // 初始化listAdapter
        listAdapter = WifiListAdapter(requireContext())

        // 设置点击事件
        setupViews()

        setupPermissionAndScan()
    }


    private fun setupViews() {
        binding.titleBar.btnBack.setOnClickListener {
            requireActivity().onBackPressed()
        }
        binding.btnNext.setOnClickListener {
            nextStep()
        }

        // WiFi名称点击事件
        binding.wifiNameContainer.setOnClickListener {
            selectWifi()
        }


        binding.run {
            commonContext.yindaoPlay.setOnClickListener {
                playYindaoVideo()
            }
            // The select button and the name row both go through selectWifi, so both get the same
            // permission and location checks.
            btnSelectWifi.setOnClickListener {
                selectWifi()
            }
            btnTogglePassword.setOnClickListener {
                togglePasswordVisibility()
            }
        }
        // The listener is added before the first prompt plays so the completion of voice_coming is
        // caught. It is removed again in onDestroyView and in playYindaoVideo.
        Mp3Util.addOnCompletionListener(mp3CompletionListener)
        Mp3Util.play(R.raw.voice_coming)
    }

    /**
     * Runs once from initView. The checks run in a fixed order: Wi-Fi switch, then permissions,
     * then location service. The first failing check shows its dialog and stops, and a scan starts
     * only when all pass. With permissions missing nothing is shown here, and the request waits
     * until the user taps the Wi-Fi name.
     */
    private fun setupPermissionAndScan() {
        LogUtil.d(TAG, "初始化WiFi扫描功能")

        val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager

        // 首先检查WiFi是否开启
        if (!wifiManager.isWifiEnabled) {
            LogUtil.w(TAG, "WiFi未开启，显示开启提示")
            showWifiEnableDialog()
            return
        }

        if (checkAllRequiredPermissions()) {
            if (!isLocationServiceEnabled()) {
                LogUtil.w(TAG, "位置服务未开启，显示开启提示")
                showLocationServiceDialog()
                return
            }

            // 权限已授予，开始扫描
            LogUtil.d(TAG, "权限检查通过，开始WiFi扫描")
            startWifiScanWithLoading()
        } else {
            LogUtil.d(TAG, "权限不足，等待用户主动点击选择WiFi")
            // 不自动显示权限对话框，等待用户主动点击选择WiFi名称
        }
    }

    /**
     * Cancelling leaves no scan running. When the user returns, onResume rescans if permissions
     * are granted and the list is still empty.
     */
    private fun showWifiEnableDialog() {
        DialogUtil.showNormalDialog(
            requireContext(),
            getString(R.string.devices_wifi_enable_title),
            getString(R.string.devices_wifi_enable_message),
            getString(R.string.devices_dialog_cancel),
            getString(R.string.devices_wifi_enable_go_settings),
            {
                // 用户取消，不执行任何操作
            },
            {
                // 打开WiFi设置页面
                try {
                    // startActivity throws when no activity handles the action; the catch turns
                    // that into a toast asking the user to switch Wi-Fi on by hand.
                    val intent = Intent(Settings.ACTION_WIFI_SETTINGS)
                    startActivity(intent)
                    LogUtil.d(TAG, "打开WiFi设置页面")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "打开WiFi设置失败: ${e.message}")
                    ToastUntil.showToast(context, "请手动开启WiFi")
                }
            }
        )
    }

    private fun showInitialPermissionDialog() {
        // 检查当前权限状态，而不是依赖之前的状态变量
        checkAllRequiredPermissions()

        // Android 13+ (API 33+) 需要NEARBY_WIFI_DEVICES权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!NEARBY_WIFI_DEVICES) {
                // 权限不足，显示Android 13+专用说明
                LogUtil.d(TAG, "Android 13+ 显示WiFi设备权限说明")
                showAndroid13PermissionDialog()
            } else {
                // 权限已授予，开始扫描
                LogUtil.d(TAG, "Android 13+ WiFi设备权限已授权，开始扫描")
                startWifiScanWithLoading()
            }
        } else {
            // Android 12及以下只需要位置权限
            if (!ACCESS_FINE_LOCATION) {
                LogUtil.d(TAG, "Android 12及以下 显示位置权限说明")
                showLocationPermissionDialog()
            } else {
                LogUtil.d(TAG, "Android 12及以下 位置权限已授权，开始扫描")
                startWifiScanWithLoading()
            }
        }
    }

    private fun showAndroid13PermissionDialog() {
        DialogUtil.showNormalDialog(
            requireContext(),
            getString(R.string.devices_permission_android13_title),
            getString(R.string.devices_permission_android13_message),
            getString(R.string.devices_permission_deny),
            getString(R.string.devices_permission_grant),
            {
                // 拒绝时提示用户可以手动输入
                ToastUntil.showToast(context, getString(R.string.devices_permission_android13_manual_input))
            },
            {
                requestSpecificPermission(Manifest.permission.NEARBY_WIFI_DEVICES)
            }
        )
    }

    private fun showLocationPermissionDialog() {
        DialogUtil.showNormalDialog(
            requireContext(),
            getString(R.string.devices_permission_location_only_title),
            getString(R.string.devices_permission_location_only_message),
            getString(R.string.devices_permission_deny),
            getString(R.string.devices_permission_grant),
            {
                // 拒绝时不退出，提供手动输入选项
                ToastUntil.showToast(context, getString(R.string.devices_permission_need_manual_input))
            },
            {
                requestSpecificPermission(Manifest.permission.ACCESS_FINE_LOCATION)
            },
            false // 不允许取消
        )
    }

    private fun requestSpecificPermission(permission: String) {
        hasRequestedPermissions = true
        requestPermissions(arrayOf(permission), DEFAULT_PERMISSIONS_REQUEST_CODE)
    }

    /**
     * Reads the grant state from the system on every call, stores it in the three flag fields and
     * returns whether scanning is allowed. On API 33+ it needs both fine location and
     * NEARBY_WIFI_DEVICES; below that only fine location. CHANGE_WIFI_STATE is recorded and logged
     * but never changes the result. Example: on API 34 with location granted and nearby devices
     * refused it returns false, and requestMissingPermissions then asks only for
     * NEARBY_WIFI_DEVICES.
     */
    private fun checkAllRequiredPermissions(): Boolean {
        val context = requireContext()

        // 基础权限检查（所有Android版本都需要）
        ACCESS_FINE_LOCATION = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED

        CHANGE_WIFI_STATE = ActivityCompat.checkSelfPermission(
            context,
            Manifest.permission.CHANGE_WIFI_STATE
        ) == PackageManager.PERMISSION_GRANTED

        // 只有Android 13+ (API 33+) 需要检查 NEARBY_WIFI_DEVICES 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // API 33+
            NEARBY_WIFI_DEVICES = ActivityCompat.checkSelfPermission(
                context,
                Manifest.permission.NEARBY_WIFI_DEVICES
            ) == PackageManager.PERMISSION_GRANTED

            val allGranted = ACCESS_FINE_LOCATION && NEARBY_WIFI_DEVICES
            LogUtil.d(TAG, "Android 13+ 权限检查 - 位置权限: $ACCESS_FINE_LOCATION, WiFi设备权限: $NEARBY_WIFI_DEVICES, WiFi状态权限: $CHANGE_WIFI_STATE")
            return allGranted
        }

        // Android 12及以下只需要位置权限
        NEARBY_WIFI_DEVICES = true // 对于旧版本，直接设置为true
        LogUtil.d(TAG, "Android 12及以下 权限检查 - 位置权限: $ACCESS_FINE_LOCATION, WiFi状态权限: $CHANGE_WIFI_STATE")
        return ACCESS_FINE_LOCATION
    }

    /**
     * 检查位置服务是否开启
     */
    private fun isLocationServiceEnabled(): Boolean {
        // Location counts as on when either the GPS or the network provider is enabled. Any
        // exception yields false, so callers treat a failed check like location being off and show
        // the location-service dialog.
        return try {
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            val isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            val isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)

            val locationEnabled = isGpsEnabled || isNetworkEnabled
            LogUtil.d(TAG, "位置服务状态 - GPS: $isGpsEnabled, 网络: $isNetworkEnabled, 总体: $locationEnabled")

            locationEnabled
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查位置服务状态失败: ${e.message}")
            false
        }
    }

    /**
     * Turns a permission callback into one decision. An empty result is only logged. If every
     * listed permission was granted, hasRequestedPermissions is cleared and onSuccess runs.
     * Otherwise handlePermissionDenied picks between a rationale dialog, the settings dialog and a
     * toast.
     */
    private fun handlePermissionResult(
        permissions: Array<String>,
        grantResults: IntArray,
        onSuccess: () -> Unit
    ) {
        if (permissions.isEmpty() || grantResults.isEmpty()) {
            LogUtil.w(TAG, "权限请求结果为空")
            return
        }

        // Maps each permission to true when granted; the filters below pick out the false entries.
        val deniedMap = mutableMapOf<String, Boolean>()

        // Each permission takes the result at the same index; a permission with no matching slot
        // in grantResults counts as refused.
        permissions.forEachIndexed { index, permission ->
            val granted = index < grantResults.size &&
                         grantResults[index] == PackageManager.PERMISSION_GRANTED
            deniedMap[permission] = granted
            LogUtil.d(TAG, "权限 $permission 授权结果: $granted")
        }

        // 检查是否有权限被拒绝
        if (deniedMap.values.any { !it }) {
            LogUtil.w(TAG, "部分权限被拒绝")
            val deniedDetails = deniedMap.filter { !it.value }
            LogUtil.w(TAG, "被拒绝的权限: ${deniedDetails.keys.joinToString()}")

            // 分别处理被拒绝的权限
            val deniedPermissions = deniedMap.filter { !it.value }.keys.toList()
            handlePermissionDenied(deniedPermissions)
        } else {
            LogUtil.d(TAG, "所有权限都已授权")
            // 重置权限请求标记
            hasRequestedPermissions = false
            onSuccess()
        }
    }

    /**
     * Chooses the follow-up to a refusal from shouldShowRequestPermissionRationale and
     * hasRequestedPermissions. On API 33+ only the NEARBY_WIFI_DEVICES rationale is consulted, and
     * below that only the fine-location one. Rationale true leads to a dialog that can request
     * again. Rationale false with a recorded request opens the settings dialog and clears the
     * flag. Anything else gets a toast.
     */
    private fun handlePermissionDenied(deniedPermissions: List<String> = emptyList()) {
        LogUtil.w(TAG, "权限被拒绝")

        // Android 13+ 专门处理 NEARBY_WIFI_DEVICES 权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 检查是否是第一次请求 - 使用Android推荐的方法
            val shouldShowRationale = shouldShowRequestPermissionRationale(Manifest.permission.NEARBY_WIFI_DEVICES)

            // The platform returns false both before the first request and once the user has
            // blocked further prompts, which is why the else branch also looks at
            // hasRequestedPermissions.
            if (shouldShowRationale) {
                // 用户可以再次授权，显示说明对话框
                LogUtil.d(TAG, "Android 13+ WiFi设备权限临时拒绝，显示说明对话框")
                showWifiDevicesPermissionRationaleDialog()
            } else {
                // 永久拒绝或首次拒绝
                if (hasRequestedPermissions) {
                    // 永久拒绝，引导到设置页面
                    LogUtil.w(TAG, "Android 13+ WiFi设备权限永久拒绝，引导去设置")
                    showPermissionSettingsDialog()
                    hasRequestedPermissions = false
                } else {
                    // 首次请求被拒绝，显示基本提示
                    LogUtil.d(TAG, "Android 13+ 首次请求WiFi设备权限被拒绝")
                    ToastUntil.showToast(context, getString(R.string.devices_wifi_permission_denied))
                }
            }
            return
        }

        // Android 12及以下的处理
        if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            LogUtil.d(TAG, "Android 12及以下 位置权限临时拒绝，显示说明对话框")
            showLocationPermissionRationaleDialog()
        } else {
            // 永久拒绝或首次拒绝
            if (hasRequestedPermissions) {
                // 永久拒绝，引导到设置页面
                LogUtil.w(TAG, "Android 12及以下 位置权限永久拒绝，引导去设置")
                showPermissionSettingsDialog()
                hasRequestedPermissions = false
            } else {
                // 首次请求被拒绝，显示基本提示
                LogUtil.d(TAG, "Android 12及以下 首次请求位置权限被拒绝")
                ToastUntil.showToast(context, getString(R.string.devices_wifi_permission_denied))
            }
        }
    }

    /**
     * Second-chance dialog for fine location. Granting again marks a request and uses the
     * pop-window request code, so a successful grant continues into selectWifi instead of only
     * scanning.
     */
    private fun showLocationPermissionRationaleDialog() {
        DialogUtil.showNormalDialog(
            requireContext(),
            getString(R.string.devices_permission_location_only_title),
            getString(R.string.devices_permission_location_only_message),
            getString(R.string.devices_dialog_cancel), // 拒绝
            getString(R.string.devices_permission_grant_now), // 再次授权
            {
                // 取消授权，提供手动输入选项
                LogUtil.d(TAG, "用户取消位置权限授权")
                ToastUntil.showToast(context, getString(R.string.devices_permission_manual_input_hint))
            },
            {
                hasRequestedPermissions = true
                requestPermissions(
                    arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                    PERMISSION_REQUEST_CODE_BEFORE_SHOW_POP_WINDOW
                )
            },
            false // 不允许取消
        )
    }

    /**
     * Same flow as showLocationPermissionRationaleDialog, but for NEARBY_WIFI_DEVICES on API 33+.
     */
    private fun showWifiDevicesPermissionRationaleDialog() {
        DialogUtil.showNormalDialog(
            requireContext(),
            getString(R.string.devices_permission_wifi_devices_title),
            getString(R.string.devices_permission_wifi_devices_message),
            getString(R.string.devices_dialog_cancel), // 拒绝
            getString(R.string.devices_permission_grant_now), // 再次授权
            {
                // 取消授权，提供手动输入选项
                ToastUntil.showToast(context, getString(R.string.devices_permission_manual_input_hint))
            },
            {
                hasRequestedPermissions = true
                requestPermissions(
                    arrayOf(Manifest.permission.NEARBY_WIFI_DEVICES),
                    PERMISSION_REQUEST_CODE_BEFORE_SHOW_POP_WINDOW
                )
            },
            false // 不允许取消
        )
    }

    /**
     * Keeps showPermissionSettingsDialog from stacking: set when the dialog opens and cleared by
     * either of its buttons.
     */
    private var isPermissionDialogShowing = false

    private var hasHandledPermissionDenied = false

    /**
     * Shows at most one settings prompt at a time. The confirm button sends the user to this app's
     * system details page, where permissions can be switched on by hand.
     */
    private fun showPermissionSettingsDialog() {
        if (isPermissionDialogShowing) {
            LogUtil.d(TAG, "权限设置对话框已显示，避免重复")
            return
        }

        isPermissionDialogShowing = true
        hasHandledPermissionDenied = true

        DialogUtil.showNormalDialog(
            requireContext(),
            getString(R.string.devices_permission_settings_title),
            getString(R.string.devices_permission_settings_message),
            getString(R.string.devices_dialog_cancel),
            getString(R.string.devices_permission_go_settings),
            {
                // 用户取消，不执行设置跳转，提供手动输入选项
                LogUtil.d(TAG, "用户取消去设置")
                isPermissionDialogShowing = false
                ToastUntil.showToast(context, getString(R.string.devices_permission_manual_input_hint))
            },
            {
                LogUtil.d(TAG, "用户选择去设置页面")
                isPermissionDialogShowing = false
                openAppSettings()
            },
            false // 不允许取消
        )
    }

    /**
     * Uri.fromParts builds a package-scheme URI naming this app, which
     * ACTION_APPLICATION_DETAILS_SETTINGS uses to open this app's page. A launch failure is
     * reported with a toast.
     */
    private fun openAppSettings() {
        try {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(Uri.fromParts("package", requireContext().packageName, null))
            startActivity(intent)
            LogUtil.d(TAG, "打开应用设置页面成功")
        } catch (e: Exception) {
            LogUtil.e(TAG, "打开应用设置页面失败: ${e.message}")
            ToastUntil.showToast(context, "无法打开设置页面")
        }
    }

    /**
     * Routes results by request code. DEFAULT_PERMISSIONS_REQUEST_CODE resumes a plain scan.
     * PERMISSION_REQUEST_CODE_BEFORE_SHOW_POP_WINDOW re-enters selectWifi, which checks the
     * location service again before showing the list. Other codes get no handling here beyond the
     * super call.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            DEFAULT_PERMISSIONS_REQUEST_CODE -> {
                handlePermissionResult(permissions, grantResults) {
                    LogUtil.d(TAG, "WiFi扫描权限授权成功")
                    startWifiScanWithLoading() // 权限授予后开始扫描
                }
            }
            PERMISSION_REQUEST_CODE_BEFORE_SHOW_POP_WINDOW -> {
                handlePermissionResult(permissions, grantResults) {
                    LogUtil.d(TAG, "WiFi选择权限授权成功")
                    selectWifi() // 权限授予后继续选择WiFi
                }
            }
        }
    }

    // 开始WiFi扫描并设置超时
    private fun startWifiScanWithLoading() {
        // 防止重复扫描
        if (isScanning) {
            LogUtil.d(TAG, "WiFi扫描已在进行中")
            return
        }

        // isScanning is the single-session guard: setup, onResume, permission results and
        // showWifiListDialog can all reach this close together, and only the first call starts a
        // scan. The retry counter restarts at zero for each new session.
        isScanning = true
        scanRetryCount = 0
        LogUtil.d(TAG, "开始WiFi扫描")

        // 开始扫描WiFi
        scanWifiInfo()

        // 设置扫描超时
        scanHandler.postDelayed({
            // Acts only if no results arrived within 10 seconds. When the broadcast arrives,
            // updateWifiData clears isScanning and removes this callback from scanHandler.
            if (isScanning) {
                LogUtil.w(TAG, "WiFi扫描超时，尝试重试")
                retryWifiScan()
            }
        }, 10000) // 10秒超时
    }

    // 重试扫描
    private var scanRetryCount = 0
    /**
     * With the limit at 3 and the counter starting at 0, the timeout chain allows at most three
     * scans: the first at 0 s and retries at about 10 s and 20 s (counter 1 and 2). At about 30 s
     * the counter reaches 3 and the session is abandoned.
     */
    private val maxScanRetries = 3

    /**
     * Each call counts one attempt. Below the limit it rescans and arms another 10-second timeout.
     * At the limit it clears isScanning and tells the user to check permissions. The 2-second
     * retries posted by scanWifiInfo also come through here, so they spend the same budget.
     */
    private fun retryWifiScan() {
        scanRetryCount++

        if (scanRetryCount < maxScanRetries) {
            LogUtil.d(TAG, "WiFi扫描重试第${scanRetryCount}次")
            scanWifiInfo()

            // 继续设置超时
            scanHandler.postDelayed({
                if (isScanning) {
                    retryWifiScan()
                }
            }, 10000)
        } else {
            LogUtil.e(TAG, "WiFi扫描重试次数用尽")
            isScanning = false
            ToastUntil.showToast(context, "WiFi扫描失败，请检查权限设置")
        }
    }

    // WiFi扫描诊断
    private fun diagnoseWifiScanIssues() {
        LogUtil.d(TAG, "=== WiFi扫描诊断开始 ===")

        try {
            val context = requireContext()

            // 1. 检查Android版本
            LogUtil.d(TAG, "1. Android版本: ${Build.VERSION.SDK_INT}")

            // 2. 检查包名
            LogUtil.d(TAG, "2. 应用包名: ${context.packageName}")

            // 3. 检查WiFi状态
            val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            LogUtil.d(TAG, "3. WiFi状态: ${wifiManager.isWifiEnabled}")

            // 4. 检查权限
            val permissions = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.NEARBY_WIFI_DEVICES,
                    Manifest.permission.CHANGE_WIFI_STATE
                )
            } else {
                arrayOf(
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.CHANGE_WIFI_STATE
                )
            }

            LogUtil.d(TAG, "4. 权限检查:")
            permissions.forEach { permission ->
                val granted = ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
                LogUtil.d(TAG, "   $permission: $granted")
            }

            // 5. 检查位置服务
            val locationEnabled = isLocationServiceEnabled()
            LogUtil.d(TAG, "5. 位置服务状态: $locationEnabled")

            // 6. 尝试直接获取WiFi扫描结果
            try {
                val scanResults = wifiManager.scanResults
                LogUtil.d(TAG, "6. 当前扫描结果: ${scanResults?.size ?: "null"}")
                scanResults?.take(3)?.forEach { result ->
                    LogUtil.d(TAG, "   - ${result.SSID} (${result.frequency}MHz, ${result.level}dBm)")
                }
            } catch (e: SecurityException) {
                LogUtil.e(TAG, "6. 获取扫描结果权限异常: ${e.message}")
            } catch (e: Exception) {
                LogUtil.e(TAG, "6. 获取扫描结果异常: ${e.message}")
            }

            // 7. 尝试启动扫描
            try {
                LogUtil.d(TAG, "7. 尝试启动WiFi扫描...")
                val scanStarted = wifiManager.startScan()
                LogUtil.d(TAG, "   启动扫描结果: $scanStarted")
            } catch (e: SecurityException) {
                LogUtil.e(TAG, "7. 启动扫描权限异常: ${e.message}")
            } catch (e: Exception) {
                LogUtil.e(TAG, "7. 启动扫描异常: ${e.message}")
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, "诊断过程异常: ${e.message}")
        }

        LogUtil.d(TAG, "=== WiFi扫描诊断结束 ===")
    }

    // 扫描WiFi，失败时尝试使用缓存结果或重试
    private fun scanWifiInfo() {
        // One scan attempt. Results arrive later through the receiver registered below. A refused
        // startScan falls back to the cached list on API 29+ or schedules a 2-second retry, and an
        // unexpected exception ends the session.
        try {
            val wifiManager = requireContext().applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            LogUtil.d(TAG, "开始WiFi扫描 - WiFi状态: ${wifiManager.isWifiEnabled}, SDK版本: ${Build.VERSION.SDK_INT}")

            // 注销之前的接收器
            wifiScanReceiver?.let {
                // The previous receiver is unregistered before a new one is made, so retries do
                // not stack receivers; an unregister failure is only logged.
                try {
                    requireContext().unregisterReceiver(it)
                } catch (e: Exception) {
                    LogUtil.w(TAG, "取消之前的WiFi扫描接收器失败: ${e.message}")
                }
            }

            // 注册新的接收器
            wifiScanReceiver = object : BroadcastReceiver() {
                // Reads the list from the WifiManager captured above whenever the system
                // broadcasts SCAN_RESULTS_AVAILABLE_ACTION, whether or not this attempt triggered
                // it.
                override fun onReceive(context: Context?, intent: Intent?) {
                    // 扫描结果可用时更新WiFi列表
                    updateWifiData(wifiManager.scanResults)
                }
            }
            val intentFilter = IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
            // Registered without a handler, so onReceive runs on the main thread, the same thread
            // as scanHandler.
            requireContext().registerReceiver(wifiScanReceiver, intentFilter)

            // 开始扫描 - 需要处理可能的SecurityException
            val result = try {
                // startScan returns false when the system refuses the request. A SecurityException
                // is also mapped to false, after a toast, so both cases take the fallback path
                // below.
                wifiManager.startScan()
            } catch (e: SecurityException) {
                LogUtil.e(TAG, "WiFi扫描权限不足: ${e.message}")
                ToastUntil.showToast(context, "WiFi扫描权限不足")
                false
            } catch (e: Exception) {
                LogUtil.e(TAG, "启动WiFi扫描异常: ${e.message}")
                false
            }

            LogUtil.d(TAG, "WiFi扫描请求结果: $result")

            if (!result) {
                LogUtil.w(TAG, "WiFi扫描启动失败 - 可能是权限问题或系统限制")

                // Android 10+ 尝试使用缓存的扫描结果
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From API 29 the last cached list is used when it is non-empty, skipping the
                    // retry; updateWifiData then ends the session.
                    LogUtil.d(TAG, "Android 10+，尝试使用缓存的WiFi扫描结果")
                    try {
                        val cachedResults = wifiManager.scanResults
                        LogUtil.d(TAG, "缓存的WiFi结果数量: ${cachedResults?.size ?: 0}")

                        if (!cachedResults.isNullOrEmpty()) {
                            updateWifiData(cachedResults)
                            return
                        } else {
                            LogUtil.w(TAG, "缓存的WiFi结果也为空，延迟重试")
                            // 延迟后重试扫描
                            scanHandler.postDelayed({
                                // This check does not raise the counter itself; retryWifiScan
                                // does. Once the budget is spent, the session ends with a toast
                                // about permissions and location service.
                                if (scanRetryCount < maxScanRetries) {
                                    retryWifiScan()
                                } else {
                                    isScanning = false
                                    LogUtil.e(TAG, "WiFi扫描最终失败")
                                    ToastUntil.showToast(context, "无法获取WiFi列表，请检查权限和位置服务")
                                }
                            }, 2000)
                        }
                    } catch (e: SecurityException) {
                        LogUtil.e(TAG, "获取缓存WiFi结果权限不足: ${e.message}")
                        // A permission error on the cached list ends the session at once, with no
                        // retry.
                        isScanning = false
                        ToastUntil.showToast(context, "WiFi权限不足，请在设置中授权")
                    } catch (e: Exception) {
                        LogUtil.e(TAG, "获取缓存WiFi结果异常: ${e.message}")
                        isScanning = false
                        ToastUntil.showToast(context, "获取WiFi列表失败")
                    }
                } else {
                    // Android 9及以下直接重试
                    LogUtil.w(TAG, "Android 9及以下WiFi扫描失败，直接重试")
                    // Below API 29 there is no cached fallback, so a retry is posted if budget
                    // remains.
                    scanHandler.postDelayed({
                        if (scanRetryCount < maxScanRetries) {
                            retryWifiScan()
                        }
                    }, 2000)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "WiFi扫描异常: ${e.message}")
            // Any other failure, such as receiver registration throwing, clears isScanning so a
            // later tap or onResume can start again.
            isScanning = false
            ToastUntil.showToast(context, "WiFi扫描失败: ${e.message}")
        }
    }


    /**
     * Accepts 2412 to 2484 MHz inclusive: 2437 MHz passes and 5180 MHz is rejected. Only networks
     * in this range reach wifiList.
     */
    private fun is24GHzWiFi(scanResult: ScanResult): Boolean {
        // 2.4GHz频率范围: 2412MHz - 2484MHz
        val frequency = scanResult.frequency
        return frequency in 2412..2484
    }

    // 验证方法
    private fun isValidSSID(ssid: String): Boolean {
        // WiFi SSID 通常为1-32个字符
        return ssid.length in 1..32
    }

    /**
     * Checks length only, counted in UTF-16 chars: "abc12345" (8) passes, while "abc1234" (7) and
     * any 64-char string fail. isValidSSID applies 1..32 the same way; neither checks content.
     */
    private fun isValidPassword(password: String): Boolean {
        // WiFi密码通常8-63个字符
        return password.length in 8..63
    }
    /**
     * Stops showWifiListDialog from opening a second list dialog. It is cleared on selection, on
     * the wifi_dismiss fragment result, in the dialog's dismiss listener and on failure.
     */
    private var isWifiDialogShowing = false
    /**
     * Counts delayed empty-list rechecks in showWifiListDialog; with MAX_WIFI_DIALOG_RETRIES at 1,
     * one delayed recheck is allowed.
     */
    private var wifiDialogRetryCount = 0
    private val MAX_WIFI_DIALOG_RETRIES = 1

    /**
     * True from the start of a scan session until results are applied or retries run out. Being
     * internal, it is also reachable from other code in the module.
     */
    internal var isScanning = false
    /**
     * The current scan receiver, replaced on each attempt and unregistered in onDestroyView.
     */
    private var wifiScanReceiver: BroadcastReceiver? = null
    /**
     * Bound to the main looper, it holds the scan timeouts and retries, so
     * removeCallbacksAndMessages(null) on it cancels them all at once. The 1-second recheck in
     * showWifiListDialog uses a separate Handler and is not cancelled this way.
     */
    private val scanHandler = Handler(Looper.getMainLooper())

    // 更新WiFi数据
    internal fun updateWifiData(results: List<ScanResult>?) {
        // Applying results ends the scan session: the flag is cleared and every pending timeout or
        // retry on scanHandler is dropped, even if the list ends up empty.
        isScanning = false
        scanHandler.removeCallbacksAndMessages(null) // 清除超时回调

        // The list is rebuilt from scratch on each call, so a null or empty input leaves it empty.
        wifiList.clear()

        LogUtil.d(TAG, "开始处理WiFi扫描结果，原始结果数量: ${results?.size ?: 0}")
        var filteredOut5G = 0

        results?.forEach {
            if (!TextUtils.isEmpty(it.SSID)) {
                LogUtil.d(TAG, "处理WiFi: ${it.SSID}, 频率: ${it.frequency}MHz, 信号强度: ${it.level}dBm")

                // 只添加2.4GHz的WiFi，过滤掉5GHz WiFi
                if (is24GHzWiFi(it)) {
                    // 检查是否重复
                    val isDuplicate = wifiList.any { wifi -> wifi.SSID == it.SSID }
                    // Deduplication is by SSID in scan order, so the first access point seen with
                    // a name is kept, not the strongest. Example: two "Home" entries at -70 and
                    // -45 dBm, in that order, keep the -70 one.
                    if (!isDuplicate) {
                        wifiList.add(it)
                        LogUtil.d(TAG, "添加2.4GHz WiFi: ${it.SSID}")
                    } else {
                        LogUtil.d(TAG, "跳过重复的WiFi: ${it.SSID}")
                    }
                } else {
                    filteredOut5G++
                    LogUtil.d(TAG, "过滤5GHz WiFi: ${it.SSID} (${it.frequency}MHz)")
                }
            } else {
                LogUtil.d(TAG, "跳过空SSID的WiFi")
            }
        }

        // Sorts by signal level, highest first, so -40 dBm comes before -75 dBm.
        wifiList.sortByDescending { it.level }

        LogUtil.d(TAG, "WiFi扫描处理完成 - 可用2.4GHz: ${wifiList.size}个, 5GHz已过滤: ${filteredOut5G}个")
        LogUtil.d(TAG, "最终WiFi列表: ${wifiList.map { "${it.SSID}(${it.level}dBm)" }}")

        // The adapter receives wifiList itself, already filtered and sorted.
        listAdapter.setNewData(wifiList)

        // 提示逻辑
        if (wifiList.isEmpty()) {
            // Toasts only explain an empty list: either the scan found nothing, or every network
            // was outside 2.4 GHz. If all results lacked an SSID, filteredOut5G stays 0 and no
            // toast is shown.
            if (results == null || results.isEmpty()) {
                ToastUntil.showToast(context, "未扫描到任何WiFi网络，请确保WiFi已开启")
                LogUtil.w(TAG, "WiFi扫描结果为空")
            } else if (filteredOut5G > 0) {
                ToastUntil.showToast(context, "仅发现5GHz网络，设备配网需要2.4GHz网络")
                LogUtil.w(TAG, "仅有5GHz网络，无可用的2.4GHz网络")
            }
        } else {
            LogUtil.d(TAG, "成功获取到${wifiList.size}个可用WiFi网络")
        }
    }
    /**
     * Leaving the page stops any prompt audio and closes the video dialog, whose dismiss listener
     * then releases the player.
     */
    override fun onPause() {
        super.onPause()
        videoDialog?.dismiss()
        // 暂停MP3播放
        Mp3Util.stop()
    }

    /**
     * Undoes setup: the audio listener, then the scan session and its receiver, then the video
     * player and dialog. Clearing isScanning and scanHandler keeps a pending timeout from starting
     * a scan after the view is gone.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        // 清理MP3事件监听器
        Mp3Util.removeOnCompletionListener(mp3CompletionListener)

        // 重置扫描状态
        isScanning = false
        scanHandler.removeCallbacksAndMessages(null)

        // 注销WiFi扫描回调
        if (wifiScanReceiver != null) {
            try {
                // unregisterReceiver throws when the receiver is not registered; the catch lets
                // teardown continue.
                requireContext().unregisterReceiver(wifiScanReceiver)
            } catch (e: Exception) {
                LogUtil.w(TAG, "注销WiFi扫描接收器失败: ${e.message}")
            }
            wifiScanReceiver = null
        }
        videoPlayerView?.release()
        videoPlayerView = null
        videoDialog?.dismiss()
        videoDialog = null


        // 清理资源
        LogUtil.d(TAG, "WifiInfoFragment销毁，清理资源完成")

    }

    /**
     * Runs after setup and on every return, for example from the settings pages opened by the
     * dialogs above. If permissions are now granted and the list is empty, it starts a scan. It
     * never asks for permissions and does not check the Wi-Fi switch or location service.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.d(TAG, "WifiInfoFragment恢复，当前WiFi列表大小: ${wifiList.size}")

        // 检查当前权限状态
        if (checkAllRequiredPermissions()) {
            LogUtil.d(TAG, "权限已获取，检查是否需要扫描WiFi")

            // 如果WiFi列表为空，则重新扫描
            if (wifiList.isEmpty()) {
                LogUtil.d(TAG, "WiFi列表为空，重新扫描")
                startWifiScanWithLoading()
            }
        } else {
            LogUtil.d(TAG, "权限未获取，不进行自动权限请求")
        }
    }

    /**
     * Validates and forwards the entered credentials. The name is trimmed, but the password is
     * kept exactly as typed, and a name equal to the hint text counts as no selection. Example:
     * name "Home" with password "secret" (6 chars) passes the empty checks but fails
     * isValidPassword and shows the invalid-password toast.
     */
    private fun nextStep(){
        val wifiName = binding.editWifiName.text?.toString()?.trim() ?: ""
        val wifiPassword = binding.editWifiPassword.text?.toString() ?: ""

        // 检查是否选择了WiFi
        if (wifiName.isEmpty() || wifiName == getString(R.string.devices_select_wifi_hint)) {
            ToastUntil.showToast(context, getString(R.string.devices_please_select_wifi))
            return
        }

        // 检查密码
        if (TextUtils.isEmpty(wifiPassword)) {
            ToastUntil.showToast(context, getString(R.string.devices_please_input_wifi_password))
            return
        }

        // 验证WiFi信息
        if (validateWiFiCredentials(wifiName, wifiPassword)) {
            // 保存WiFi信息并导航到下一步
            val activity = activity as? DeviceNetworkActivity
            // The step advances only when the host is DeviceNetworkActivity. The bundle carries
            // the name and password under KEY_BUNDLE_WIFI_NAME and KEY_BUNDLE_WIFI_PW.
            if (activity != null) {
                val bundle = Bundle()
                bundle.putString(KEY_BUNDLE_WIFI_NAME, wifiName)
                bundle.putString(KEY_BUNDLE_WIFI_PW, wifiPassword)
                // 跳转到下一步页面
                activity.doCommand("wifi_setting_fragment", "action_next", bundle)
            }
        }
    }


    /**
     * Entry point for the name row and the select button, and the continuation after a
     * PERMISSION_REQUEST_CODE_BEFORE_SHOW_POP_WINDOW grant. The permission check also refreshes
     * the cached flags that requestMissingPermissions reads, so it must come first.
     */
    private fun selectWifi() {
        LogUtil.d(TAG, "用户点击选择WiFi")

        // 检查权限状态
        if (!checkAllRequiredPermissions()) {
            LogUtil.w(TAG, "WiFi扫描权限不足，请求权限")
            requestMissingPermissions()
            return
        }

        // 检查位置服务状态
        if (!isLocationServiceEnabled()) {
            LogUtil.w(TAG, "位置服务未开启，显示开启提示")
            showLocationServiceDialog()
            return
        }

        // 权限已授予，显示WiFi列表
        LogUtil.d(TAG, "权限已授权，显示WiFi列表")
        showWifiListDialog()
    }

    /**
     * Shows an explanation dialog whose request button asks only for what the cached flags mark as
     * missing. It uses the pop-window request code, so a full grant resumes selectWifi.
     * CHANGE_WIFI_STATE is never part of this request, and an empty list sends nothing.
     */
    private fun requestMissingPermissions() {
        val permissionDialog = PermissionDialog(
            "权限申请",
            "为了扫描WiFi网络，需要获取位置、 发现附近设备和WiFi状态权限。这不会获取您的具体信息。",
            ""
        )
        permissionDialog.setClickListener(object : PermissionDialog.OnDialogClickListener {
            override fun onRequestPermission(permission: String) {
                // 只请求缺失的权限
                val permissionsToRequest = mutableListOf<String>()

                if (!ACCESS_FINE_LOCATION) {
                    permissionsToRequest.add(Manifest.permission.ACCESS_FINE_LOCATION)
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NEARBY_WIFI_DEVICES) {
                    permissionsToRequest.add(Manifest.permission.NEARBY_WIFI_DEVICES)
                }

                if (permissionsToRequest.isNotEmpty()) {
                    LogUtil.d(TAG, "请求权限: ${permissionsToRequest.joinToString()}")
                    hasRequestedPermissions = true
                    requestPermissions(permissionsToRequest.toTypedArray(), PERMISSION_REQUEST_CODE_BEFORE_SHOW_POP_WINDOW)
                }
            }

            override fun onCanclePermission(permission: String) {
                // 用户取消权限授权，不执行任何操作
            }
        })
        permissionDialog.show(requireActivity().supportFragmentManager, "PermissionDialog")
    }

    /**
     * With a list, opens WifiListDialogFragment and writes the chosen SSID into the name field in
     * black. With an empty list, starts a scan and checks again once after a second.
     */
    private fun showWifiListDialog() {
        if (wifiList.isNotEmpty()) {
            // 重置重试次数
            wifiDialogRetryCount = 0

            LogUtil.d(TAG, "显示WiFi列表对话框，列表大小: ${wifiList.size}")

            val wifiDialog = WifiListDialogFragment.newInstance(wifiList)

            wifiDialog.setOnWifiSelectedListener { wifi ->
                // 重置对话框显示标记
                isWifiDialogShowing = false
                binding.editWifiName.setText(wifi.ssid)
                binding.editWifiName.setTextColor(resources.getColor(android.R.color.black, null))
                LogUtil.d(TAG, "用户选择了WiFi: ${wifi.ssid}")
            }

            // 监听对话框关闭事件（包括点击空白区域）
            try {
                // Bound to this fragment's lifecycle, this listener removes itself after the first
                // wifi_dismiss result, so each showing of the dialog registers a fresh one.
                parentFragmentManager.setFragmentResultListener("wifi_dismiss", this) { _, _ ->
                    // 重置对话框显示标记
                    isWifiDialogShowing = false
                    LogUtil.d(TAG, "WiFi对话框已关闭（含点击空白）")

                    // 清理回调
                    parentFragmentManager.clearFragmentResultListener("wifi_dismiss")
                }

                 // While a list dialog is up, isWifiDialogShowing blocks a second show. The
                 // dismiss listener is attached only if dialog is already non-null right after
                 // show().
                 if (!isWifiDialogShowing) {
                    isWifiDialogShowing = true
                    wifiDialog.show(parentFragmentManager, "WifiListDialog")

                    // 设置对话框关闭监听器
                    wifiDialog.dialog?.setOnDismissListener {
                        // 重置对话框显示标记
                        isWifiDialogShowing = false
                        LogUtil.d(TAG, "WiFi列表对话框已关闭")
                    }
                }
            } catch (e: Exception) {
                // 清理状态
                isWifiDialogShowing = false
                LogUtil.e(TAG, "显示WiFi列表对话框失败: ${e.message}")
                ToastUntil.showToast(context, "显示WiFi列表失败")
            }
        } else {
            // Trace with an empty list: this call starts a scan and raises the counter to 1, which
            // is within the limit, so a recheck is posted for 1 s later. If the list is still
            // empty then, the counter becomes 2, is reset to 0, and the method returns without a
            // dialog.
            startWifiScanWithLoading()
            wifiDialogRetryCount++
            // 超过最大重试次数后停止重试
            if (wifiDialogRetryCount > MAX_WIFI_DIALOG_RETRIES) {
                wifiDialogRetryCount = 0
                return
            }
            LogUtil.w(TAG, "WiFi列表为空，第${wifiDialogRetryCount}次重试，等待1秒")

            // 延迟1秒后重试
            Handler(Looper.getMainLooper()).postDelayed({
                showWifiListDialog()
            }, 1000)
        }
    }

    /**
     * Switches between the two password input types and the matching eye icon. The visible state
     * is recognised only when inputType equals TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, the value
     * this method sets for it.
     */
    private fun togglePasswordVisibility() {
        if (binding.editWifiPassword.inputType == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD) {
            // 隐藏密码
            binding.editWifiPassword.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            binding.btnTogglePassword.setImageResource(R.drawable.devices_password_novisbile)
        } else {
            // 显示密码
            binding.editWifiPassword.inputType = InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            binding.btnTogglePassword.setImageResource(R.drawable.devices_password_visble)
        }

        // 将光标移到末尾
        binding.editWifiPassword.setSelection(binding.editWifiPassword.text?.length ?: 0)
    }

    /**
     * Same cancel-or-settings pattern as the Wi-Fi dialog, pointing at
     * ACTION_LOCATION_SOURCE_SETTINGS; a launch failure falls back to a toast.
     */
    private fun showLocationServiceDialog() {
        DialogUtil.showNormalDialog(
            requireContext(),
            "需要开启位置服务",
            "为了扫描WiFi网络，需要开启设备的位置服务。这不会获取您的具体位置信息。",
            "取消",
            "去设置",
            {
                LogUtil.d(TAG, "用户取消开启位置服务")
                ToastUntil.showToast(context, "需要位置服务才能扫描WiFi网络")
            },
            {
                try {
                    val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                    startActivity(intent)
                    LogUtil.d(TAG, "打开位置服务设置页面")
                } catch (e: Exception) {
                    LogUtil.e(TAG, "打开位置服务设置失败: ${e.message}")
                    ToastUntil.showToast(context, "请手动开启位置服务")
                }
            },
            false // 不允许取消
        )
    }

    /**
     * Returns true only when isValidSSID and isValidPassword both pass. The first failing check
     * picks the toast, so an invalid name hides a password problem.
     */
    private fun validateWiFiCredentials(ssid: String, password: String): Boolean {
        when {
            !isValidSSID(ssid) -> {
                ToastUntil.showToast(context, getString(R.string.devices_wifi_ssid_invalid))
                return false
            }
            !isValidPassword(password) -> {
                ToastUntil.showToast(context, getString(R.string.devices_wifi_password_invalid))
                return false
            }
        }
        return true
    }

    /**
     * Stops the prompt audio and removes the completion listener before the video dialog opens, so
     * a finishing voice_coming cannot start voice_wifi1 over the video.
     */
    private fun playYindaoVideo() {
        try {
            LogUtil.d(TAG, "开始播放引导视频")
            // 停止可能正在播放的音频
            Mp3Util.stop()
            // 移除事件监听器，避免在播放视频时触发
            Mp3Util.removeOnCompletionListener(mp3CompletionListener)

            // 创建全屏Dialog显示视频
            createFullScreenVideoDialog()

        } catch (e: Exception) {
            LogUtil.e(TAG, "播放引导视频失败: ${e.message}")
            ToastUntil.showToast(context, "播放视频失败")
        }
    }

    companion object {
        fun newInstance(): WifiInfoFragment {
            return WifiInfoFragment()
        }

        /**
         * Bundle keys for the name and password handed to DeviceNetworkActivity in nextStep.
         */
        const val KEY_BUNDLE_WIFI_NAME = "KEY_BUNDLE_WIFI_NAME"
        const val KEY_BUNDLE_WIFI_PW = "KEY_BUNDLE_WIFI_PW"

        private const val PERMISSION_INVALID_REQUEST_CODE = -1
        /**
         * Request codes matched in onRequestPermissionsResult: 100 resumes selectWifi, 101 resumes
         * a plain scan.
         */
        private const val PERMISSION_REQUEST_CODE_BEFORE_SHOW_POP_WINDOW = 100
        private const val DEFAULT_PERMISSIONS_REQUEST_CODE = 101

        const val TAG = "WifiInfoFragment"
    }

    /**
     * 创建全屏视频播放Dialog
     */
    private fun createFullScreenVideoDialog() {
        // Built on a fullscreen no-title theme. It is shown at the end of this method, after its
        // content and dismiss listener are set.
        videoDialog = Dialog(requireContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        videoDialog?.apply {
            // 设置全屏Dialog
            window?.apply {
                // 设置Dialog窗口属性
                val layoutParams = attributes
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                // The fullscreen, no-limits and in-screen flags let the window cover the status
                // and navigation bar areas.
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_FULLSCREEN
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                layoutParams.flags = layoutParams.flags or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                // Clearing FLAG_NOT_FOCUSABLE lets the dialog take key focus.
                layoutParams.flags = layoutParams.flags and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
                attributes = layoutParams

                // 设置背景为黑色
                setBackgroundDrawableResource(android.R.color.black)

                // 隐藏系统UI
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    // From API 30 the bars are hidden through WindowInsetsController and come back
                    // briefly on swipe. Older versions get the same effect from the
                    // sticky-immersive systemUiVisibility flags below.
                    setDecorFitsSystemWindows(false)
                    decorView.windowInsetsController?.hide(android.view.WindowInsets.Type.statusBars() or android.view.WindowInsets.Type.navigationBars())
                    decorView.windowInsetsController?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                } else {
                    decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN)
                }
            }

            // 创建视频播放器View
            val videoView = createVideoPlayerView()
            // createVideoPlayerView also copies the video and starts playback, so play is called
            // before the dialog is shown.
            setContentView(videoView)

            // 设置监听器
            setOnDismissListener {
                // Any dismissal, including the close button and onPause, releases the player and
                // clears both fields, so onDestroyView finds nothing left to release.
                videoPlayerView?.release()
                videoPlayerView = null
                this@WifiInfoFragment.videoDialog = null
            }

            // 显示Dialog
            show()
        }
    }

    /**
     * 创建视频播放器View
     */
    private fun createVideoPlayerView(): View {
        val context = requireContext()
        // A black RelativeLayout holds the player filling the screen. The close button sits on top
        // in the top-right corner because it is added second.
        val layout = RelativeLayout(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // 设置背景为黑色
            setBackgroundColor(Color.BLACK)
        }

        // 创建视频播放器
        videoPlayerView = VLCPlayerView(requireContext()).apply {
            // 设置播放器参数
            setEnableSnapshot(false)
            // Player extras are switched off, and an empty callback object is passed that relies
            // on the interface's default members.
            setEnableRecord(false)
            setEnableFullscreen(false)
            setEnableMiniPlayer(false)
            // 设置播放回调
            setPlayerCallback(object : VLCPlayerView.VLCPlayerViewCallback {})
        }

        // 创建关闭按钮
        val closeButton = ImageView(requireContext()).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_TOP)
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                // Margins and padding here are raw pixels, not dp, so their size on screen varies
                // with density.
                topMargin=80
                rightMargin=30
            }
            setImageResource(android.R.drawable.ic_menu_close_clear_cancel)
            setColorFilter(Color.WHITE)
            setPadding(20, 20, 20, 20)
            // Dismissing the dialog runs its dismiss listener, which releases the player.
            setOnClickListener {
                videoDialog?.dismiss()
            }
        }

        // 添加到布局
        layout.addView(videoPlayerView)
        layout.addView(closeButton)

        // 加载视频文件
        copyRawVideoToTempFile()

        return layout
    }

    /**
     * 将res/raw中的视频文件复制到临时文件并播放
     */
    private fun copyRawVideoToTempFile() {
        // Copies the raw video to yindao.mp4 in the cache directory, overwriting any earlier copy,
        // then gives the player its absolute path. use closes both streams. Any failure in the
        // copy or the player calls ends in a single toast, leaving the dialog without video.
        try {
            val inputStream = requireContext().resources.openRawResource(R.raw.yindao)
            val tempFile = File(requireContext().cacheDir, "yindao.mp4")

            FileOutputStream(tempFile).use { outputStream ->
                inputStream.use { it.copyTo(outputStream) }
            }

            LogUtil.d(TAG, "视频文件复制完成: ${tempFile.absolutePath}")
            // 设置视频URL并播放
            videoPlayerView?.setVideoUrl(tempFile.absolutePath)
            videoPlayerView?.play()
        } catch (e: Exception) {
            LogUtil.e(TAG, "复制视频文件失败: ${e.message}")
            ToastUntil.showToast(context, "视频文件加载失败")
        }
    }
}
