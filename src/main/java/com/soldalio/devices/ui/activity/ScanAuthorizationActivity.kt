/*
 * Runs a portrait-locked screen that picks a bound device and reads a QR code for it, feeding the
 * decoded text to ScanAuthorizationViewModel. initViewAndData attaches listeners and LiveData
 * observers, may preselect a device from the "deviceId" extra, then asks the view model to load
 * devices. When deviceListInitialized turns true, the screen shows either a "no bound device"
 * dialog or the scan layout plus a camera permission check. The scan and authorization status
 * strings then start and stop the CameraX preview, the scan-line animation and a success overlay
 * that closes the page. isPreviewStarted, cameraProvider and camera are shared by the start, bind,
 * stop and focus methods; only the frame analyzer runs off the main thread.
 */
package com.soldalio.devices.ui.activity

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.camera.core.Camera
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.common.util.concurrent.ListenableFuture
import com.google.zxing.integration.android.IntentIntegrator
import com.soldalio.baselibrary.model.DeviceItem
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.RouterManager
import com.soldalio.devices.R
import com.soldalio.devices.databinding.DevicesActivityScanAuthorizationBinding
import com.soldalio.devices.databinding.DevicesScanSelectDialogBinding
import com.soldalio.devices.ui.adapter.AuthDeviceSelectAdapter
import com.soldalio.devices.utils.QRCodeAnalyzer
import com.soldalio.devices.viewmodel.ScanAuthorizationViewModel
import java.util.concurrent.Executors

/**
 * 扫一扫授权Activity
 */
class ScanAuthorizationActivity : BaseActivity<DevicesActivityScanAuthorizationBinding, ScanAuthorizationViewModel>() {
    
    companion object {
        private const val TAG = "ScanAuthorizationActivity"
        /**
         * Passed as the request code to requestPermissions; onPermissionGranted and
         * onPermissionDenied ignore requestCode, so any result reaching them is treated as the
         * camera outcome.
         */
        private const val REQUEST_CAMERA_PERMISSION = 1001
    }
    
    // Adapter
    private var deviceSelectAdapter: AuthDeviceSelectAdapter? = null
    
    // 统一的扫码器
    private lateinit var scanLauncher: ActivityResultLauncher<Intent>
    
    // 相机预览相关
    private var cameraProvider: ProcessCameraProvider? = null
    /**
     * Replaced on every startCameraPreview call, and the listener reads this field when it fires,
     * so a listener always reads the newest future.
     */
    private var cameraProviderFuture: ListenableFuture<ProcessCameraProvider>? = null
    private var camera: Camera? = null
    /**
     * One background thread on which QRCodeAnalyzer receives frames; it is shut down in onDestroy.
     */
    private val cameraExecutor = Executors.newSingleThreadExecutor()
    /**
     * Set after the provider listener has run bindCameraUseCases and cleared by stopCameraPreview;
     * it decides whether a scan-frame tap or a "scanning" status starts the camera again.
     */
    private var isPreviewStarted = false
    
    // 当前选中的设备
    private var selectedDevice: DeviceItem? = null
    
    // 扫描线动画
    private var scanLineAnimation: Animation? = null
    
    override fun setViewModel(viewmodel: ScanAuthorizationViewModel) {
        binding.viewmodel = viewmodel
    }
    
    /**
     * The portrait request is made before super.onCreate so it is already in place while the base
     * class runs its creation steps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        //在创建前强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        super.onCreate(savedInstanceState)
    }
    
    override fun initViewAndData() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        setStatusBarColor(android.R.color.black, false)
        initViews()
        initAdapters()
        initLaunchers()
        initScanLineAnimation()
        
        // Observers are attached before initDeviceList runs, so the list, device and status values
        // it produces reach the handlers below.
        observeViewModel()
        
        //如果启动参数包含deviceId，处理设备选择
        val targetDeviceId = intent.getStringExtra("deviceId")
        // A device is preselected only when exactly one saved entry has this deviceId; with two
        // entries sharing the id nothing is chosen, and with none only a log line is written.
        if (targetDeviceId != null) {
            // 在设备列表中查找匹配的设备
            val allDevices = PubShareUtil.getDeviceInfoList()
            val matchedDevices = allDevices.filter { it.deviceId == targetDeviceId }
            
            if (matchedDevices.isNotEmpty()) {
                if (matchedDevices.size == 1) {
                    // 唯一匹配的设备，直接选择
                    val device = matchedDevices.first()
                    viewmodel?.setCurrentDevice(device)
                    LogUtil.d(TAG, "自动选择设备: ${device.title}")
                }
            } else {
                LogUtil.d(TAG, "未找到匹配的设备，目标deviceId: $targetDeviceId")
            }
        }
        
        //初始化设备列表
        viewmodel?.initDeviceList()
    }
    
    override fun onResume() {
        super.onResume()
        //确保每次页面恢复时都强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
    
    override fun onStart() {
        super.onStart()
        //确保页面启动时强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
    
    override fun onRestart() {
        super.onRestart()
        //确保页面重新启动时强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
    
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //确保配置变化时也保持竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
    }
    
    private fun initViews() {
        binding.btnClose.setOnClickListener {
            finish()
        }
        
        //扫码框点击事件
        binding.scanFrame.setOnClickListener {
            // Taps only start the camera when it is not marked as running, for example after
            // "processing" stopped it.
            if (!isPreviewStarted) {
                startCameraPreview()
            }
        }
        
        //设备名称点击事件
        binding.devicesScanNameEdit.setOnClickListener {
            showDeviceSelectionDialog()
        }
    }
    
    private fun initAdapters() {
        // Adapter将在设备选择弹窗中初始化
    }
    
    /**
     * 初始化扫描线动画
     */
    private fun initScanLineAnimation() {
        // X stays at 0; Y moves from 0 of the line's own height to 1.0 of its parent's height, so
        // the line slides down by the full parent height in 3000 ms, jumps back (RESTART) and
        // repeats forever.
        scanLineAnimation = TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_PARENT, 1f
        ).apply {
            duration = 3000 // 3秒运行一轮
            repeatCount = Animation.INFINITE
            repeatMode = Animation.RESTART
        }
    }
    
    /**
     * 开始扫描线动画
     */
    private fun startScanLineAnimation() {
        scanLineAnimation?.let { animation ->
            binding.scanLine.startAnimation(animation)
        }
    }
    
    /**
     * 停止扫描线动画
     */
    private fun stopScanLineAnimation() {
        binding.scanLine.clearAnimation()
    }
    
    private fun initLaunchers() {
        // 初始化统一的扫码器
        scanLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            val scanResult = IntentIntegrator.parseActivityResult(result.resultCode, result.data)
            // parseActivityResult leaves contents null both when the user cancels and when no code
            // was read, so both cases show the same failure toast.
            if (scanResult.contents != null) {
                //扫码器扫码结果
                viewmodel?.handleScanResult(scanResult.contents)
            } else {
                //取消扫码或失败
                Toast.makeText(this, getString(R.string.devices_scan_auth_scan_failed), Toast.LENGTH_SHORT).show()
            }
        }
    }
    
    /**
     * Whatever the permission list or allGranted flag, a grant shows the scan layout and starts
     * the preview.
     */
    override fun onPermissionGranted(permissions: List<String>, allGranted: Boolean, requestCode: Int) {
        showScanInterface()
        startCameraPreview()
    }
    
    /**
     * Any denial, whether or not "don't ask again" was chosen, shows a message and closes the
     * page.
     */
    override fun onPermissionDenied(permissions: List<String>, doNotAskAgain: Boolean, requestCode: Int) {
        val message = getString(R.string.devices_scan_auth_no_camera_permission)
        showInformation(message)
        finish()
    }
    
    private fun observeViewModel() {
        //设备列表初始化完成观察
        viewmodel?.deviceListInitialized?.observe(this) { isInitialized ->
            if (isInitialized) {
                //设备列表已初始化，检查是否有设备
                val hasCurrentDevice = viewmodel?.currentDevice?.value != null
                // The choice uses currentDevice's value at the moment the list reports ready: null
                // opens the bind dialog, any device continues to scanning.
                if (!hasCurrentDevice) {
                    //没有可用设备，显示弹窗
                    showNoBindDeviceDialog()
                } else {
                    // 有可用设备，显示扫描界面并检查权限
                    showScanInterface()
                    checkCameraPermissionAndScan()
                }
            }
        }
        
        //设备列表观察将在设备选择弹窗显示时处理
        
        //当前选中设备观察
        viewmodel?.currentDevice?.observe(this) { device ->
            if (device != null) {
                // 直接设置文本，不使用DataBinding
                binding.tvCurrentDevice.text = device.title
            } else {
                binding.tvCurrentDevice.text = "未选择设备"
            }
        }
        
        //扫描状态观察
        viewmodel?.scanStatus?.observe(this) { status ->
            status?.let {
                // "scanning" starts the camera only if it is not running; "failed" and
                // "invalid_qr" always call startCameraPreview, which unbinds first when needed;
                // "processing" stops both camera and animation; "success" and unknown values
                // change nothing.
                when (it) {
                    "scanning" -> {
                        showScanInterface()
                        // 确保相机预览已启动
                        if (!isPreviewStarted) {
                            startCameraPreview()
                        }
                    }
                    "success" -> {
                        //扫码成功
                    }
                    "failed" -> {
                        showScanInterface()
                        // 确保相机预览已启动
                        startCameraPreview()
                    }
                    "invalid_qr" -> {
                        Toast.makeText(this, getString(R.string.devices_scan_auth_invalid_qr), Toast.LENGTH_SHORT).show()
                        showScanInterface()
                        // 确保相机预览已启动
                        startCameraPreview()
                    }
                    "processing" -> {
                        //扫码结果处理中，停止相机预览和扫描线动画，显示处理中的提示
                        stopCameraPreview()
                        stopScanLineAnimation()
                        Toast.makeText(this, "二维码识别成功，正在授权...", Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }
        
        //授权状态观察
        viewmodel?.authorizationStatus?.observe(this) { status ->
            status?.let {
                // "success" leads to finish two seconds later, "cancelled" finishes at once, and
                // "failed" leaves the page as it is, with the camera still stopped from
                // "processing".
                when (it) {
                    "success" -> {
                        showAuthSuccessOverlay()
                    }
                    "failed" -> {
                    }
                    "cancelled" -> {
                        finish()
                    }
                }
            }
        }
        
        // Toast提示观察
        viewmodel?.showToastInfo?.observe(this) { message ->
            if (message.isNotEmpty()) {
                // Empty messages are skipped so an empty value posted to the LiveData never shows
                // a blank toast.
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            }
        }
        
        //加载状态观察
        viewmodel?.isShowLoading?.observe(this) { isLoading ->
            binding.progressBar.visibility = if (isLoading) View.VISIBLE else View.GONE
        }
    }
    
    /**
     * 检查相机权限并开始扫描
     */
    private fun checkCameraPermissionAndScan() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            // 权限已授予，显示扫描界面并开始相机预览
            showScanInterface()
            startCameraPreview()
        } else {
            requestPermissions(
                REQUEST_CAMERA_PERMISSION,
                true,
                listOf(Manifest.permission.CAMERA)
            )
        }
    }

    
    /**
     * 开始相机预览
     */
    private fun startCameraPreview() {
        // 如果相机预览已经启动，先停止
        if (isPreviewStarted) {
            // Stopping first unbinds the old use cases and clears the flag before a new provider
            // request is made.
            stopCameraPreview()
        }
        
        cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        
        // The listener runs on the main executor, so the toast, the binding access and the flag
        // update all happen on the UI thread.
        cameraProviderFuture?.addListener({
            try {
                cameraProvider = cameraProviderFuture?.get()
                bindCameraUseCases()
                isPreviewStarted = true
            } catch (e: Exception) {
                Toast.makeText(this, "相机启动失败: ${e.message}", Toast.LENGTH_SHORT).show()
            }
        }, ContextCompat.getMainExecutor(this))
    }
    
    
    /**
     * 绑定相机用例
     */
    private fun bindCameraUseCases() {
        // If no provider was obtained, nothing is bound and the method returns quietly.
        val cameraProvider = cameraProvider ?: return
        
        val preview = Preview.Builder().build()
        preview.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
        
        // With KEEP_ONLY_LATEST, frames that arrive while the analyzer is still busy are dropped
        // and only the newest one waits.
        val imageAnalyzer = ImageAnalysis.Builder()
            .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
            .build()
        
        // The result callback comes from cameraExecutor, so the work is moved to the UI thread
        // before unbinding the camera and handing the text to the view model.
        imageAnalyzer.setAnalyzer(cameraExecutor, QRCodeAnalyzer { result ->
            runOnUiThread {
                // 停止相机预览
                stopCameraPreview()
                // 扫码结果回调
                viewmodel?.handleScanResult(result)
            }
        })
        
        val cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA
        
        try {
            // Clearing earlier bindings lets repeated starts bind a fresh preview and analyzer;
            // binding to this activity ties the camera to its lifecycle.
            cameraProvider.unbindAll()
            camera = cameraProvider.bindToLifecycle(
                this, cameraSelector, preview, imageAnalyzer
            )
            
            // 延迟对焦到画面中央，确保Surface已准备好
            android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                // autoFocusToCenter itself returns early if no camera is bound or the preview has
                // no size yet.
                autoFocusToCenter()
            }, 1000)
        } catch (e: Exception) {
            Toast.makeText(this, "相机绑定失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 停止相机预览
     */
    private fun stopCameraPreview() {
        // Only the use cases are unbound; the provider is kept so the next start can rebind
        // quickly.
        cameraProvider?.unbindAll()
        isPreviewStarted = false
    }
    
    /**
     * 启动扫码器
     */
    private fun startScan() {
        //每次启动时强制竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
        
        // 启动扫码器
        try {
            // Alternative path that starts the zxing scan activity; its result comes back through
            // scanLauncher into the same handleScanResult call.
            val intentIntegrator = IntentIntegrator(this)
            intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE)
            intentIntegrator.setPrompt(getString(R.string.devices_scan_auth_subtitle))
            intentIntegrator.setCameraId(0)
            intentIntegrator.setBeepEnabled(true)
            intentIntegrator.setBarcodeImageEnabled(false)
            
            //使用统一的扫码器启动
            val scanIntent = intentIntegrator.createScanIntent()
            // FLAG_ACTIVITY_NO_USER_ACTION stops this launch from being reported to the current
            // activity as a user-initiated leave (onUserLeaveHint).
            scanIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            scanLauncher.launch(scanIntent)
        } catch (e: Exception) {
            Toast.makeText(this, "启动扫描失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
    
    /**
     * 显示扫码界面
     */
    private fun showScanInterface() {
        binding.layoutScan.visibility = View.VISIBLE
        // 开始扫描线动画
        startScanLineAnimation()
    }
    
    /**
     * 显示授权成功弹窗
     */
    private fun showAuthSuccessOverlay() {
        // 停止扫描线动画
        stopScanLineAnimation()
        // 显示授权成功覆盖层
        binding.layoutAuthSuccess.visibility = View.VISIBLE
        
        //2秒后自动关闭页面
        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
            // The page closes 2000 ms after the overlay appears, with no user action needed.
            finish()
        }, 2000)
    }
    
    /**
     * 显示自定义弹窗
     */
    private fun showCustomDialog(dialogView: View): AlertDialog {
        val dialog = AlertDialog.Builder(this)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        dialog.show()
        dialog.window?.setBackgroundDrawableResource(android.R.color.transparent)
        
        // 设置弹窗宽度
        dialog.window?.attributes?.let { layoutParams ->
            val displayMetrics = resources.displayMetrics
            // Worked example: density 3.0 and widthPixels 1080 give marginPx 90, so the dialog is
            // 1080 - 180 = 900 px wide.
            val marginPx = (30 * displayMetrics.density).toInt() // 左右各30dp间隔
            layoutParams.width = displayMetrics.widthPixels - (marginPx * 2)
            dialog.window?.attributes = layoutParams
        }
        
        return dialog
    }
    
    /**
     * 显示设备选择弹窗
     */
    private fun showDeviceSelectionDialog() {
        // A tap in the list only updates selectedDevice and the label; the view model changes only
        // on confirm, and any dismissal resets the label to the view model's current device.
        val dialogView = DevicesScanSelectDialogBinding.inflate(layoutInflater)
        dialogView.viewmodel = viewmodel
        
        val dialog = showCustomDialog(dialogView.root)
        
        dialogView.recyclerDevices.layoutManager = LinearLayoutManager(this)
        val dialogAdapter = AuthDeviceSelectAdapter { device ->
            // 设置选中的设备
            selectedDevice = device
            // 直接更新UI显示
            binding.tvCurrentDevice.text = device.title
        }
        dialogView.recyclerDevices.adapter = dialogAdapter
        
        val deviceList = viewmodel?.deviceList
        // A ready list from the view model is shown at once; otherwise the adapter starts empty
        // and is filled by a one-time fetch.
        if (!deviceList.isNullOrEmpty()) {
            dialogAdapter.updateDeviceList(deviceList)
        } else {
            dialogAdapter.updateDeviceList(emptyList())
            loadDeviceListForDialog(dialogAdapter)
        }
        
        // The device already in use is marked in the list and becomes the default for confirm.
        viewmodel?.currentDevice?.value?.let { currentDevice ->
            selectedDevice = currentDevice
            dialogAdapter.updateSelectedDevice(currentDevice)
        }
        
        dialogView.btnConfirmSelect.setOnClickListener {
            selectedDevice?.let { device ->
                viewmodel?.setCurrentDevice(device)
            }
            dialog.dismiss()
        }
        
        dialog.setOnDismissListener {
            viewmodel?.currentDevice?.value?.let { device ->
                binding.tvCurrentDevice.text = device.title
            }
        }
    }
    
    /**
     * 为弹窗加载设备列表
     */
    private fun loadDeviceListForDialog(dialogAdapter: AuthDeviceSelectAdapter) {
        // The observer removes itself after its first value, empty or not, so each dialog opening
        // triggers exactly one list update or one bind prompt.
        val viewmodel = this.viewmodel ?: return
        val observer = object : androidx.lifecycle.Observer<List<DeviceItem>> {
            override fun onChanged(deviceList: List<DeviceItem>) {
                if (deviceList.isNotEmpty()) {
                    dialogAdapter.updateDeviceList(deviceList)
                    viewmodel.showDeviceSelection.removeObserver(this)
                } else {
                    // 设备列表为空，显示"前往绑定"弹窗
                    showNoBindDeviceDialog()
                    viewmodel.showDeviceSelection.removeObserver(this)
                }
            }
        }
        
        // The observer is tied to the activity's lifecycle, not the dialog's, so a late result
        // still updates the adapter after the dialog is closed.
        viewmodel.showDeviceSelection.observe(this, observer)
        viewmodel.getUserDeviceListForDialog()
    }
    
    /**
     * 显示"无绑定设备"弹窗
     */
    fun showNoBindDeviceDialog() {
        // Every way out of this dialog closes the page: cancelling it, the cancel button, or the
        // bind button after routing to "device_network".
        val dialogView = layoutInflater.inflate(R.layout.devices_scan_no_bind_dialog_confirm, null)
        
        val dialog = androidx.appcompat.app.AlertDialog.Builder(this, R.style.CustomDialogDevice)
            .setView(dialogView)
            .setCancelable(true)
            .create()
        
        // Because the dialog is cancelable, a back press or a touch outside it comes through here.
        dialog.setOnCancelListener {
            dialog.dismiss()
            finish() // 设置弹窗关闭时回退到上一页
        }
        
        // 取消按钮 - 回退到上一页
        dialogView.findViewById<android.widget.Button>(R.id.btnCancel).setOnClickListener {
            dialog.dismiss()
            finish() // 关闭当前页面，回退到上一页
        }
        
        // 去绑定按钮 - 跳转到设备绑定页面
        dialogView.findViewById<android.widget.Button>(R.id.btnGoBind).setOnClickListener {
            dialog.dismiss()
            
            RouterManager.navigateTo(this, "device_network")
            
            // 关闭当前页面
            finish()
        }
        
        dialog.show()
    }
    
    /**
     * 自动对焦到画面中央
     */
    private fun autoFocusToCenter() {
        val camera = camera ?: return
        try {
            // 确保使用有效的尺寸
            if (binding.cameraPreview.width > 0 && binding.cameraPreview.height > 0) {
                val factory = SurfaceOrientedMeteringPointFactory(
                    binding.cameraPreview.width.toFloat(),
                    binding.cameraPreview.height.toFloat()
                )
                
                // 计算画面中央位置
                val centerX = binding.cameraPreview.width / 2f
                // Example: a 1080 × 1920 preview gives the point (540, 960), which the factory
                // normalizes by its own width and height to (0.5, 0.5).
                val centerY = binding.cameraPreview.height / 2f
                
                
                // 创建对焦点
                val point = factory.createPoint(centerX, centerY)
                
                val FLAG_AF: Int = 1
                
                // 创建对焦和测光动作
                val focusAction = FocusMeteringAction.Builder(
                    point,  FLAG_AF  // 只对焦，不测光
                )
                    .setAutoCancelDuration(3, java.util.concurrent.TimeUnit.SECONDS)  // 3秒后自动取消对焦
                    .build()
                
                // 开始对焦
                camera.cameraControl.startFocusAndMetering(focusAction)
            }
        } catch (e: Exception) {
            // 自动对焦失败不影响扫码功能
            LogUtil.e(TAG, "Auto focus failed: ${e.message}")
        }
    }
    
    /**
     * Teardown clears the animation, unbinds the camera use cases and shuts down the analyzer
     * thread so it does not outlive the activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopScanLineAnimation()
        stopCameraPreview()
        cameraExecutor.shutdown()
    }
}
