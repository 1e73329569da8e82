/*
 * Takes screenshots and screen recordings through MediaProjection, writes them as JPEG or MP4
 * files under public Pictures and Movies subfolders, and appends one JSON entry per file to a list
 * kept in SharedPreferences. Both flows start with a request method that launches the system
 * consent screen. The host Activity must then pass the result to the matching
 * handle...PermissionResult method. That method starts the foreground service, waits 500 ms,
 * obtains the projection and begins capturing. The screenshot and recording paths share a single
 * mediaProjection field and one onStop callback, and each stores its caller's callback in a field
 * that is cleared after it is invoked once. A recording runs until stopScreenRecord, and release
 * tears down everything that is still open.
 */
package com.soldalio.cloudspace.manager

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.ImageReader
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.util.DisplayMetrics
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.MediaProjectionService

import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray
import org.json.JSONObject

/**
 * @Description 屏幕截图和录屏管理器
 *
 * 功能：
 * 1. 使用MediaProjection API实现截屏和录屏功能
 * 2. 截图和录屏都保存到本地存储
 * 3. 保存相关信息到SharedPreferences
 */
class ScreenCaptureManager(
    private val context: Context,
    private val userId: String,
    private val deviceId: String,
    private val recordDate: String,
    private val sourceUrl: String?,
    private val title: String?
) {
    
    /**
     * The request codes are the ones passed to startActivityForResult, so the caller's result
     * handler can tell which handle...PermissionResult method should receive a consent result.
     */
    companion object {
        private const val TAG = "ScreenCaptureManager"
        const val REQUEST_CODE_SCREEN_CAPTURE = 1001
        const val REQUEST_CODE_SCREEN_RECORD = 1002
        
        // 指定的保存目录路径
        const val CLOUDSPACE_DIR = "CloudSpace"
        /**
         * Screenshots go to Pictures/CloudSpace/Screenshots.
         */
        const val SCREENSHOT_DIR = "Screenshots"
        /**
         * Recordings go to Movies/CloudSpace/Records. The same leaf name is reused under the app's
         * private external Movies directory when the public folder cannot be created.
         */
        const val RECORD_DIR = "Records"
    }
    
    /**
     * Holds a single "records" key whose value is a JSON array string; saveRecord reads it,
     * appends one object and writes it back.
     */
    private val sharedPreferences = context.getSharedPreferences("shot_screen_records", Context.MODE_PRIVATE)
    /**
     * Screen metrics are read once, at construction. A later rotation does not change the sizes
     * used for the ImageReader, the virtual displays or the video size.
     */
    private val displayMetrics: DisplayMetrics = context.resources.displayMetrics
    private val screenWidth = displayMetrics.widthPixels
    private val screenHeight = displayMetrics.heightPixels
    private val screenDensity = displayMetrics.densityDpi
    
    // 截图相关
    private var mediaProjection: MediaProjection? = null
    /**
     * Mirrors the screen into the ImageReader's surface; it exists only between startScreenCapture
     * and cleanup.
     */
    private var virtualDisplay: VirtualDisplay? = null
    /**
     * Holds at most one frame (maxImages is 1) and is closed by cleanup after the first frame is
     * handled.
     */
    private var imageReader: ImageReader? = null
    /**
     * Set when a screenshot is requested and read by the asynchronous result, capture and image
     * steps. It is nulled as soon as it has been invoked, so a later failure cannot report twice.
     */
    private var screenshotCallback: ((Boolean, String) -> Unit)? = null
    
    // 录屏相关
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Renders the mirrored screen into the MediaRecorder's input surface while a recording runs.
     */
    private var recordVirtualDisplay: VirtualDisplay? = null
    /**
     * Held only from the recording request until the start succeeds or fails; stopScreenRecord
     * reports through its own callback parameter instead.
     */
    private var recordCallback: ((Boolean, String) -> Unit)? = null
    /**
     * Becomes true only after MediaRecorder.start returns. It guards both startScreenRecord and
     * stopScreenRecord, and it decides whether cleanupRecord also stops the projection.
     */
    private var isRecording = false
    /**
     * Assigned before the recorder is configured and left set afterwards, so stopScreenRecord can
     * find the file to validate and record.
     */
    private var recordFilePath: String? = null
    /**
     * Wall-clock start time; stopScreenRecord subtracts it from the current time to get the
     * duration stored in the record.
     */
    private var recordStartTime: Long = 0
    
    /**
     * MediaProjection 回调 - Android 14+ 上注册
     */
    private val mediaProjectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            LogUtil.d(TAG, "MediaProjection 已停止")
            // isRecording is cleared before cleanupRecord so that cleanupRecord takes its branch
            // that unregisters this callback and stops the projection.
            if (isRecording) {
                isRecording = false
                try {
                    // Caught because stop() throws when the recorder has not produced valid data;
                    // cleanup must still run afterwards.
                    mediaRecorder?.stop()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "停止MediaRecorder失败: ${e.message}")
                }
                cleanupRecord()
            }
            // Runs whether or not a recording was active. When cleanupRecord has already nulled
            // the projection, only the screenshot display and reader releases and the service stop
            // still have an effect.
            cleanup()
        }
    }
    
    /**
     * 请求屏幕截图权限
     */
    fun requestScreenshotPermission(activity: Activity, callback: (Boolean, String) -> Unit) {
        try {
            LogUtil.d(TAG, "请求截屏权限")
            // Stored before the consent screen opens, because the outcome arrives later through
            // handleScreenshotPermissionResult rather than through this call.
            screenshotCallback = callback
            
            val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
            // Nothing more happens until the Activity receives the result with
            // REQUEST_CODE_SCREEN_CAPTURE and forwards resultCode and data to
            // handleScreenshotPermissionResult.
            activity.startActivityForResult(captureIntent, REQUEST_CODE_SCREEN_CAPTURE)
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "请求截屏权限失败: ${e.message}")
            callback(false, "请求截屏权限失败: ${e.message}")
        }
    }
    
    /**
     * 处理截屏权限结果
     */
    fun handleScreenshotPermissionResult(resultCode: Int, data: Intent?) {
        // Both checks are needed, because the data Intent carries the consent that
        // getMediaProjection consumes; a cancelled dialog gives neither.
        if (resultCode == Activity.RESULT_OK && data != null) {
            LogUtil.d(TAG, "截屏权限获取成功，启动前台服务")
            
            // 启动 MediaProjection 前台服务
            MediaProjectionService.startForegroundService(context)
            
            // 延迟500ms后再创建 MediaProjection
            val handler = android.os.Handler(android.os.Looper.getMainLooper())
            // The projection is created on the main looper 500 ms after the foreground service
            // start request, not immediately, so the service has time to start before the
            // projection is obtained.
            handler.postDelayed({
                try {
                    LogUtil.d(TAG, "开始创建MediaProjection")
                    
                    val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    // The screenshot and recording paths write to the same field, so only one
                    // projection is tracked at a time.
                    mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data)
                    
                    // Android 14+ 注册回调
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // Registration happens before startScreenCapture calls
                        // createVirtualDisplay; on API 34 and above, MediaProjection rejects
                        // virtual display creation when no callback is registered.
                        mediaProjection?.registerCallback(mediaProjectionCallback, null)
                        LogUtil.d(TAG, "Android 14: MediaProjection 回调已注册")
                    }
                    
                    startScreenCapture()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "创建MediaProjection失败: ${e.message}")
                    // On failure the callback is reported once and cleared, and the service is
                    // stopped because no projection will use it.
                    screenshotCallback?.invoke(false, "创建MediaProjection失败: ${e.message}")
                    screenshotCallback = null
                    // 停止服务
                    MediaProjectionService.stopForegroundService(context)
                }
            }, 500)
        } else {
            LogUtil.e(TAG, "截屏权限被拒绝")
            // On a denial the service was never started, so there is nothing to stop here.
            screenshotCallback?.invoke(false, "截屏权限被拒绝")
            screenshotCallback = null
        }
    }
    
    /**
     * 开始屏幕截图
     */
    private fun startScreenCapture() {
        // Capture is event-driven: the virtual display mirrors the screen into the ImageReader,
        // and the first frame that arrives triggers handleScreenshotImage, which tears everything
        // down. Each consent grant therefore yields exactly one screenshot.
        try {
            LogUtil.d(TAG, "开始MediaProjection截屏")
            
            // 创建ImageReader接收截屏数据
            imageReader = ImageReader.newInstance(screenWidth, screenHeight, PixelFormat.RGBA_8888, 1)
            // The RGBA_8888 reader format matches the byte layout of an ARGB_8888 Bitmap, which
            // lets handleScreenshotImage copy the plane buffer directly. The image handling is
            // posted to the main looper.
            imageReader?.setOnImageAvailableListener(
                { reader ->
                    // 在主线程处理
                    Handler(Looper.getMainLooper()).post {
                        handleScreenshotImage(reader)
                    }
                },
                null // 使用主线程处理
            )
            
            // 创建VirtualDisplay
            virtualDisplay = mediaProjection?.createVirtualDisplay(
                "ScreenCapture",
                screenWidth,
                screenHeight,
                screenDensity,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                imageReader?.surface,
                null,
                null
            )
            
            // The method returns here; the result arrives later, through the listener above.
            LogUtil.d(TAG, "VirtualDisplay创建成功，等待截图...")
            
        } catch (e: Exception) {
            // cleanup releases whatever was created before the exception and stops the projection
            // and the service.
            LogUtil.e(TAG, "开始截屏失败: ${e.message}")
            screenshotCallback?.invoke(false, "截屏失败: ${e.message}")
            screenshotCallback = null
            cleanup()
        }
    }
    
    /**
     * 处理截屏图像
     */
    private fun handleScreenshotImage(reader: ImageReader) {
        // Declared outside the try so that the finally block can close it on every path.
        var image: android.media.Image? = null
        
        // The finally block closes the image, clears the callback and calls cleanup on success, on
        // a null image and on an exception. Any further screenshot therefore needs a new consent
        // round.
        try {
            // Returns null when no frame is queued; the else branch reports that as a failure.
            image = reader.acquireLatestImage()
            if (image != null) {
                LogUtil.d(TAG, "获取到截屏图像，开始处理")
                
                val planes = image.planes
                val buffer = planes[0].buffer
                val pixelStride = planes[0].pixelStride
                val rowStride = planes[0].rowStride
                // Rows in the plane can be wider than the visible pixels. For example, with width
                // 1080, pixelStride 4 and rowStride 4352, the padding is 4352 − 4320 = 32 bytes,
                // or 8 pixels. The temporary bitmap is then 1088 pixels wide so its rows line up
                // with the buffer, and it is cropped back to 1080 below.
                val rowPadding = rowStride - pixelStride * screenWidth
                
                // 创建Bitmap
                val bitmap = Bitmap.createBitmap(
                    screenWidth + rowPadding / pixelStride,
                    screenHeight,
                    Bitmap.Config.ARGB_8888
                )
                // Works only because the bitmap's row size in bytes equals rowStride, which the
                // padded width above guarantees.
                bitmap.copyPixelsFromBuffer(buffer)
                
                // 裁剪到正确尺寸
                val croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, screenWidth, screenHeight)
                
                // 保存截图
                val filePath = saveScreenshot(croppedBitmap)
                // saveScreenshot returns null on any write failure; the bitmap has already been
                // compressed to disk when this returns a path.
                if (filePath != null) {
                    // 计算文件大小
                    val file = File(filePath)
                    val fileSize = file.length()
                    
                    // The field is read here, before the finally block nulls it, so the
                    // asynchronous saveRecord keeps the original callback. A no-op lambda is used
                    // if the callback is already gone, so the entry is still persisted.
                    saveRecord(filePath, 1, 0, fileSize, screenshotCallback ?: { _, _ -> })
                } else {
                    screenshotCallback?.invoke(false, "保存截图失败")
                }
                
                // 释放资源
                bitmap.recycle()
                // The identity check avoids recycling the same object twice in the case where the
                // crop returns its source. Recycling here is safe for saveRecord, which only uses
                // the path and size.
                if (croppedBitmap != bitmap) {
                    croppedBitmap.recycle()
                }
                
            } else {
                LogUtil.e(TAG, "无法获取截屏图像")
                screenshotCallback?.invoke(false, "无法获取截屏图像")
            }
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "处理截屏图像失败: ${e.message}")
            screenshotCallback?.invoke(false, "处理截屏图像失败: ${e.message}")
        } finally {
            // 确保Image被关闭
            image?.close()
            
            // 清理回调
            screenshotCallback = null
            
            // 清理资源
            cleanup()
        }
    }
    
    /**
     * 清理截屏资源
     */
    private fun cleanup() {
        // Each step depends on the one before it; an exception in any step skips the rest and is
        // only logged.
        try {
            // The display is released before the reader is closed, so nothing is still rendering
            // into a closed surface.
            virtualDisplay?.release()
            virtualDisplay = null
            
            imageReader?.close()
            imageReader = null
            
            // Android 14+ 先取消 callback 再 stop
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                // Unregistering first means stop() does not deliver onStop to
                // mediaProjectionCallback, which would otherwise call back into cleanup.
                mediaProjection?.unregisterCallback(mediaProjectionCallback)
                LogUtil.d(TAG, "Android 14: MediaProjection 回调已取消注册")
            }
            
            mediaProjection?.stop()
            mediaProjection = null
            
            // 停止前台服务
            MediaProjectionService.stopForegroundService(context)
            
            LogUtil.d(TAG, "截屏资源清理完成")
        } catch (e: Exception) {
            LogUtil.e(TAG, "清理截屏资源失败: ${e.message}")
        }
    }
    
    /**
     * 截取屏幕
     */
    fun takeScreenshot(rootView: View, callback: (Boolean, String) -> Unit) {
        // 检查是否是Activity的Context
        if (context is Activity) {
            // 如果有Activity，使用新的权限请求方式
            requestScreenshotPermission(context, callback)
        } else {
            // 如果没有Activity，使用传统方式
            try {
                // Without an Activity, no consent screen can be launched. This path instead draws
                // the given view hierarchy into a bitmap, so it captures only this app's views and
                // not the whole screen.
                LogUtil.d(TAG, "使用传统截屏方式")
                val bitmap = captureScreenWithPixelCopy(rootView)
                if (bitmap != null) {
                    val filePath = saveScreenshot(bitmap)
                    if (filePath != null) {
                        val file = File(filePath)
                        val fileSize = file.length()
                        // Same persistence step as the projection path, with type 1 and a zero
                        // duration.
                        saveRecord(filePath, 1, 0, fileSize, callback)
                    } else {
                        callback(false, "保存截图失败")
                    }
                } else {
                    callback(false, "获取截图失败")
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, "传统截屏失败: ${e.message}")
                callback(false, "截屏失败: ${e.message}")
            }
        }
    }
    
    /**
     * 检查录音权限
     */
    private fun checkAudioPermission(activity: Activity): Boolean {
        // Reads the current grant only; it does not request anything.
        return ContextCompat.checkSelfPermission(
            activity,
            Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
    }
    
    /**
     * 请求屏幕录制权限
     */
    fun requestScreenRecordPermission(activity: Activity, callback: (Boolean, String) -> Unit) {
        // Sets up the recording flow: an audio permission request if needed, then the consent
        // screen. The Activity must route the REQUEST_CODE_SCREEN_RECORD result to
        // handleScreenRecordPermissionResult.
        try {
            LogUtil.d(TAG, "请求录屏权限")
            
            // 检查录音权限
            if (!checkAudioPermission(activity)) {
                LogUtil.w(TAG, "录音权限未授予，请求权限")
                // The result of this request is not awaited, and request code 200 is not one of
                // the companion codes. startScreenRecord reads the grant again later, so audio is
                // included only if the permission already holds by then.
                ActivityCompat.requestPermissions(
                    activity,
                    arrayOf(Manifest.permission.RECORD_AUDIO),
                    200
                )
            }
            
            // Stored before the consent screen opens; the start outcome is reported through it
            // later.
            recordCallback = callback
            
            val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
            val captureIntent = mediaProjectionManager.createScreenCaptureIntent()
            activity.startActivityForResult(captureIntent, REQUEST_CODE_SCREEN_RECORD)
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "请求录屏权限失败: ${e.message}")
            callback(false, "请求录屏权限失败: ${e.message}")
        }
    }
    
    /**
     * 处理屏幕录制权限结果
     */
    fun handleScreenRecordPermissionResult(resultCode: Int, data: Intent?) {
        // Mirrors handleScreenshotPermissionResult, but continues into startScreenRecord and
        // reports through recordCallback.
        if (resultCode == Activity.RESULT_OK && data != null) {
            LogUtil.d(TAG, "录屏权限获取成功，启动前台服务")
            
            // 启动 MediaProjection 前台服务
            MediaProjectionService.startForegroundService(context)
            
            // 延迟500ms后再创建 MediaProjection
            val handler = android.os.Handler(android.os.Looper.getMainLooper())
            handler.postDelayed({
                try {
                    LogUtil.d(TAG, "开始创建MediaProjection进行录屏")
                    
                    val mediaProjectionManager = context.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    // Overwrites the shared projection field, which the screenshot path also uses.
                    mediaProjection = mediaProjectionManager.getMediaProjection(resultCode, data)
                    
                    // Android 14+ 注册回调
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                        // As in the screenshot path, registration must come before the virtual
                        // display that startScreenRecord creates.
                        mediaProjection?.registerCallback(mediaProjectionCallback, null)
                        LogUtil.d(TAG, "Android 14: 录屏 MediaProjection 回调已注册")
                    }
                    
                    startScreenRecord()
                } catch (e: Exception) {
                    LogUtil.e(TAG, "创建录屏MediaProjection失败: ${e.message}")
                    // Reported once and cleared; the service is stopped because no recording
                    // started.
                    recordCallback?.invoke(false, "创建录屏MediaProjection失败: ${e.message}")
                    recordCallback = null
                    // 停止服务
                    MediaProjectionService.stopForegroundService(context)
                }
            }, 500)
        } else {
            LogUtil.e(TAG, "录屏权限被拒绝")
            // The foreground service was not started on a denial, so only the callback is
            // reported.
            recordCallback?.invoke(false, "录屏权限被拒绝")
            recordCallback = null
        }
    }
    
    /**
     * 开始真实屏幕录制
     */
    private fun startScreenRecord() {
        // The steps run in this order: choose the file path, create and configure a MediaRecorder
        // (with a video-only fallback), create the virtual display on the recorder's surface, then
        // start. Every failure reports through recordCallback once and calls cleanupRecord.
        // Because isRecording is still false at that point, cleanupRecord also stops the
        // projection and the service.
        try {
            LogUtil.d(TAG, "开始真实录屏")
            
            // 检查存储权限
            val hasStoragePermission = if (context is Activity) {
                ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) == PackageManager.PERMISSION_GRANTED
            } else {
                // When the context is not an Activity, the check is skipped and the permission is
                // treated as granted.
                true // 非Activity情况下视为有权限
            }
            
            if (!hasStoragePermission) {
                LogUtil.w(TAG, "存储权限未授予，尝试使用应用私有目录")
                // 不需要预先return，让后续的错误处理来处理
            }
            
            // 生成文件名
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            // The timestamp has second resolution and the default locale, so names sort by start
            // time.
            val fileName = "CloudSpace_Record_${timeStamp}.mp4"
            
            // 获取保存目录
            val recordDir = getRecordDirectory()
            val recordFile = File(recordDir, fileName)
            // Set before any check that can fail, so the path stays available to stopScreenRecord
            // but may also point to a file that was never written.
            recordFilePath = recordFile.absolutePath
            
            // 确保目录存在
            if (!recordDir.exists()) {
                val created = recordDir.mkdirs()
                if (!created) {
                    LogUtil.e(TAG, "无法创建录屏目录: ${recordDir.absolutePath}")
                    recordCallback?.invoke(false, "无法创建录屏目录")
                    recordCallback = null
                    cleanupRecord()
                    return
                }
            }
            
            LogUtil.d(TAG, "录屏文件路径: $recordFilePath")
            
            // 初始化MediaRecorder
            mediaRecorder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                MediaRecorder(context)
            } else {
                @Suppress("DEPRECATION")
                MediaRecorder()
            }
            
            // 检查录音权限
            val hasAudioPermission = if (context is Activity) {
                checkAudioPermission(context)
            } else {
                false
            }
            
            LogUtil.d(TAG, "录音权限状态: $hasAudioPermission")
            
            // 确保 MediaRecorder 处于初始状态
            try {
                // Returns a new instance to the initial state. If reset throws, the instance is
                // replaced rather than reused.
                mediaRecorder?.reset()
            } catch (e: Exception) {
                LogUtil.w(TAG, "MediaRecorder reset 失败，创建新实例: ${e.message}")
                mediaRecorder?.release()
                mediaRecorder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    MediaRecorder(context)
                } else {
                    @Suppress("DEPRECATION")
                    MediaRecorder()
                }
            }
            
            // 配置录屏参数
            mediaRecorder?.apply {
                // MediaRecorder enforces its call order: sources, then output format, then the
                // output file and encoders, then the size, rate and bitrates, then prepare(). A
                // call made out of order throws, and that lands in the fallback catch below.
                try {
                    // 使用Surface作为视频源
                    setVideoSource(MediaRecorder.VideoSource.SURFACE)
                    
                    // 只有在有录音权限时才设置音频源
                    if (hasAudioPermission) {
                        LogUtil.d(TAG, "设置音频数据源")
                        setAudioSource(MediaRecorder.AudioSource.MIC)
                    }
                    
                    // 输出格式（必须在设置音频源和视频源之后）
                    setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    
                    // 输出文件（必须在输出格式之后立即设置）
                    setOutputFile(recordFilePath)
                    
                    // 视频编码器（在设置输出文件之后）
                    setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                    // 视频参数 - 使用屏幕尺寸（偶数）
                    val videoWidth = screenWidth - screenWidth % 2
                    val videoHeight = screenHeight - screenHeight % 2
                    setVideoSize(videoWidth, videoHeight)
                    setVideoFrameRate(30)
                    // 8 × 1024 × 1024 = 8,388,608 bits per second.
                    setVideoEncodingBitRate(8 * 1024 * 1024) // 8Mbps
                    
                    // 只有在有录音权限时才设置音频编码器
                    if (hasAudioPermission) {
                        LogUtil.d(TAG, "设置音频编码器")
                        setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                        // 48 × 1024 = 49,152 bits per second, sampled at 16 kHz in mono.
                        setAudioEncodingBitRate(48 * 1024)
                        setAudioSamplingRate(16000)
                        setAudioChannels(1)
                    } else {
                        LogUtil.w(TAG, "无录音权限，仅录制视频")
                    }
                    
                    // 准备录制
                    LogUtil.d(TAG, "MediaRecorder配置完成，开始prepare")
                    // Any failure up to and including prepare() goes to the simplified
                    // configuration below.
                    prepare()
                    LogUtil.d(TAG, "MediaRecorder准备完成")
                    
                } catch (e: Exception) {
                    // The fallback is video only, at 15 fps and 512,000 bits per second, on a
                    // fresh instance. If that also fails, the whole start is abandoned.
                    LogUtil.e(TAG, "MediaRecorder配置失败: ${e.message}")
                    LogUtil.e(TAG, "错误详情: ${e.javaClass.simpleName}")
                    e.printStackTrace()
                    
                    // 如果配置失败，尝试最简单的配置
                    var fallbackRecorder: MediaRecorder? = null
                    try {
                        LogUtil.d(TAG, "尝试使用简化配置")
                        // Inside apply, this resolves to the failed MediaRecorder's release(), not
                        // the manager's release(), because the apply receiver is the innermost
                        // implicit receiver.
                        release()
                        
                        // 创建新的MediaRecorder实例
                        val recorder = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                            MediaRecorder(context)
                        } else {
                            @Suppress("DEPRECATION")
                            MediaRecorder()
                        }
                        
                        fallbackRecorder = recorder
                        recorder.apply {
                            // 使用更保守的参数
                            val videoWidth = screenWidth - screenWidth % 2
                            val videoHeight = screenHeight - screenHeight % 2
                            
                            LogUtil.d(TAG, "简化配置尺寸: ${videoWidth}x${videoHeight}")
                            
                            // 按照顺序设置，避免状态冲突
                            setVideoSource(MediaRecorder.VideoSource.SURFACE)
                            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                            setOutputFile(recordFilePath)
                            setVideoEncoder(MediaRecorder.VideoEncoder.H264)
                            setVideoSize(videoWidth, videoHeight)
                            setVideoFrameRate(15)  // 降低帧率
                            setVideoEncodingBitRate(512_000)  // 降低码率
                            
                            // 明确不设置音频源
                            LogUtil.d(TAG, "使用简化配置（仅视频）")
                            
                            // 不设置任何音频相关参数
                            
                            prepare()
                        }
                        // mediaRecorder is switched to the fallback only after its prepare() has
                        // succeeded.
                        mediaRecorder = recorder
                        
                        LogUtil.d(TAG, "简化配置MediaRecorder准备完成")
                    } catch (e2: Exception) {
                        LogUtil.e(TAG, "简化配置也失败: ${e2.message}")
                        // Releases the fallback instance unless it is the object mediaRecorder
                        // holds, since cleanupRecord releases that one next.
                        if (fallbackRecorder !== mediaRecorder) fallbackRecorder?.release()
                        recordCallback?.invoke(false, "录屏配置失败: ${e2.message}")
                        recordCallback = null
                        cleanupRecord()
                        return
                    }
                }
            }
            
            // 创建VirtualDisplay用于录屏 - 使用屏幕尺寸
            try {
                // The display uses the unrounded screen size, while the recorder was configured
                // with the even-rounded size. For example, 1081×2340 is mirrored into a 1080×2340
                // encoder surface.
                val profileWidth = screenWidth
                val profileHeight = screenHeight
                
                // The recorder's surface exists only after prepare() with a SURFACE video source.
                // This is why the display is created after configuration.
                recordVirtualDisplay = mediaProjection?.createVirtualDisplay(
                    "ScreenRecord",
                    profileWidth,
                    profileHeight,
                    screenDensity,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    mediaRecorder?.surface,
                    null,
                    null
                )
                
                LogUtil.d(TAG, "VirtualDisplay创建成功，尺寸: ${profileWidth}x${profileHeight}")
                
                // 开始录制
                mediaRecorder?.start()
                // Set only after start() returns, so a failed start leaves isRecording false and
                // cleanupRecord stops the projection.
                isRecording = true
                recordStartTime = System.currentTimeMillis()
                
                LogUtil.d(TAG, "录屏开始成功，文件路径: $recordFilePath")
                // Cleared after success, so a later failure cannot report through it; stopping the
                // recording uses stopScreenRecord's own callback.
                recordCallback?.invoke(true, "录屏已开始")
                recordCallback = null
                
            } catch (vdEx: Exception) {
                LogUtil.e(TAG, "创建VirtualDisplay或开始录制失败: ${vdEx.message}")
                recordCallback?.invoke(false, "开始录制失败: ${vdEx.message}")
                recordCallback = null
                cleanupRecord()
                return
            }
            
        } catch (e: Exception) {
            // Catches failures outside the inner handlers, such as choosing the directory or
            // constructing the recorder.
            LogUtil.e(TAG, "开始录屏失败: ${e.message}")
            recordCallback?.invoke(false, "录屏失败: ${e.message}")
            recordCallback = null
            cleanupRecord()
        }
    }
    
    /**
     * 开始屏幕录制（提供 Activity 时自动请求权限）
     */
    fun startScreenRecord(activity: Activity, callback: (Boolean, String) -> Unit) {
        // isRecording becomes true only once recording has actually started, so a second call made
        // during the consent screen or the 500 ms delay passes this guard.
        if (isRecording) {
            callback(false, "已经在录屏中")
            return
        }
        
        requestScreenRecordPermission(activity, callback)
    }
    
    /**
     * 停止屏幕录制
     */
    fun stopScreenRecord(callback: (Boolean, String) -> Unit) {
        // Finalizes the MP4, releases the recording resources, and then persists an entry only if
        // the file exists with a non-zero length.
        try {
            if (!isRecording) {
                callback(false, "当前没有在录屏")
                return
            }
            
            LogUtil.d(TAG, "停止录屏")
            // Cleared before cleanupRecord so that cleanupRecord also stops the projection and the
            // foreground service.
            isRecording = false
            
            // 停止MediaRecorder
            try {
                // stop() writes the MP4 trailer and throws when no valid data was recorded;
                // release() is then skipped here, but cleanupRecord still releases the recorder.
                mediaRecorder?.apply {
                    stop()
                    release()
                }
                LogUtil.d(TAG, "MediaRecorder停止成功")
            } catch (e: Exception) {
                LogUtil.e(TAG, "停止MediaRecorder失败: ${e.message}")
            }
            
            // 清理资源
            cleanupRecord()
            
            // 计算录制时长
            val duration = System.currentTimeMillis() - recordStartTime
            
            // 保存录屏记录
            recordFilePath?.let { filePath ->
                // 检查文件是否存在
                val file = File(filePath)
                // The duration is measured after teardown, so it includes the time cleanup took.
                // For example, a start at t and a check at t+12,345 ms gives 12345. A stop that
                // failed can leave an empty file, which is reported as a failure.
                if (file.exists() && file.length() > 0) {
                    LogUtil.d(TAG, "录屏文件保存成功: $filePath, 大小: ${file.length()} bytes, 时长: ${duration}ms")
                    saveRecord(filePath, 2, duration, file.length(), callback)
                } else {
                    LogUtil.e(TAG, "录屏文件不存在或为空: $filePath")
                    callback(false, "录屏文件保存失败")
                }
            } ?: run {
                // Reached only when no file path was ever assigned.
                callback(false, "录屏文件路径为空")
            }
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "停止录屏失败: ${e.message}")
            callback(false, "停止录屏失败: ${e.message}")
            cleanupRecord()
        }
    }
    
    /**
     * 清理录屏资源
     */
    private fun cleanupRecord() {
        // Releases the display before the recorder whose surface it draws into. The isRecording
        // check lets this method run without ending the projection while a recording is still
        // marked active.
        try {
            recordVirtualDisplay?.release()
            recordVirtualDisplay = null
            
            mediaRecorder?.release()
            mediaRecorder = null
            
            // 如果不在录屏状态，停止MediaProjection
            if (mediaProjection != null && !isRecording) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                    mediaProjection?.unregisterCallback(mediaProjectionCallback)
                    LogUtil.d(TAG, "Android 14: 录屏 MediaProjection 回调已取消注册")
                }
                mediaProjection?.stop()
                mediaProjection = null
                
                // 停止前台服务
                MediaProjectionService.stopForegroundService(context)
                
                LogUtil.d(TAG, "停止MediaProjection和前台服务")
            }
            
            LogUtil.d(TAG, "录屏资源清理完成")
        } catch (e: Exception) {
            LogUtil.e(TAG, "清理录屏资源失败: ${e.message}")
        }
    }
    
    /**
     * 从View获取Bitmap
     */
    private fun getBitmapFromView(view: View): Bitmap? {
        // Returns null when the view has not been laid out, because Bitmap.createBitmap throws for
        // a zero width or height.
        return try {
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            view.draw(canvas)
            bitmap
        } catch (e: Exception) {
            LogUtil.e(TAG, "从View获取Bitmap失败: ${e.message}")
            null
        }
    }
    
    /**
     * 通过View绘制进行截屏
     */
    private fun captureScreenWithPixelCopy(rootView: View): Bitmap? {
        // Tries the given view first. The Activity decorView branch is used only when that returns
        // null, and an exception falls back to getBitmapFromView, which returns null on failure
        // rather than throwing.
        return try {
            val bitmapFromView = getBitmapFromView(rootView)
            if (bitmapFromView != null) {
                LogUtil.d(TAG, "使用传统方式截屏成功")
                return bitmapFromView
            }
            
            // 备用方案：绘制Activity的decorView
            if (context is Activity) {
                val decorView = context.window.decorView
                val bitmap = Bitmap.createBitmap(decorView.width, decorView.height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap)
                decorView.draw(canvas)
                LogUtil.d(TAG, "使用Activity decorView截屏成功")
                bitmap
            } else {
                LogUtil.w(TAG, "无法获取Activity引用，截屏失败")
                null
            }
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "截屏失败: ${e.message}")
            // 备用方案：从View获取
            getBitmapFromView(rootView)
        }
    }
    
    /**
     * 保存截图到指定目录
     */
    private fun saveScreenshot(bitmap: Bitmap): String? {
        // Writes JPEG at quality 90. Unlike recordings, there is no private-directory fallback, so
        // a missing or unwritable public folder makes FileOutputStream throw and this returns
        // null.
        return try {
            val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
            val fileName = "CloudSpace_Screenshot_${timeStamp}.jpg"
            
            // 获取公共目录
            val publicDir = getScreenshotDirectory()

            val file = File(publicDir, fileName)


            FileOutputStream(file).use { fos ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                // The use block closes the stream after the flush, even when compress throws.
                fos.flush()
            }
            
            LogUtil.d(TAG, "截图保存成功saveScreenshot  : ${file.absolutePath}")
            file.absolutePath
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "保存截图失败: ${e.message}")
            null
        }
    }
    
    /**
     * 设置列表刷新标志
     */
    private fun setRefreshFlag() {
        // The flag lives in a separate preferences file and is set to true after every saved
        // entry, whether screenshot or recording; nothing in this class clears it.
        try {
            val refreshPrefs = context.getSharedPreferences("cloudspace_refresh", Context.MODE_PRIVATE)
            refreshPrefs.edit()
                .putBoolean("need_refresh_screenshot", true)
                .apply()
            LogUtil.d(TAG, "设置列表刷新标志")
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置刷新标志失败: ${e.message}")
        }
    }
    
    /**
     * 保存记录到SharedPreferences
     */
    private fun saveRecord(filePath: String, type: Int, duration: Long = 0, fileSize: Long, callback: (Boolean, String) -> Unit) {
        // 检查context是否实现了LifecycleOwner
        if (context is LifecycleOwner) {
            // lifecycleScope runs on the main dispatcher and is cancelled when the owner is
            // destroyed. If that happens before the body runs, the callback is never invoked.
            context.lifecycleScope.launch {
                try {
                    val scrollItem = JSONObject().apply {
                        // id and createTime come from two separate clock reads, so they can differ
                        // by a millisecond.
                        put("id", System.currentTimeMillis())
                        put("filePath", filePath)
                        put("sourceUrl", sourceUrl ?: "")
                        put("title", title ?: "")
                        put("duration", duration)
                        put("fileSize", fileSize)
                        put("createTime", System.currentTimeMillis())
                        put("type", type)
                        put("userId", userId)
                        put("deviceId", deviceId)
                        put("recordDate", recordDate)
                    }

                    // This is a read-modify-write of the whole list: "[]" is the default for the
                    // first entry, and a stored string that is not a valid JSON array throws. That
                    // failure is reported through the callback without changing the stored list.
                    val recordsJson = sharedPreferences.getString("records", "[]")
                    val recordsArray = JSONArray(recordsJson)
                    recordsArray.put(scrollItem)

                    sharedPreferences.edit()
                        .putString("records", recordsArray.toString())
                        .apply()

                    // 设置列表刷新标志
                    setRefreshFlag()

                    // type 1 is reported as a screenshot; any other value, including 2 for
                    // recordings, is reported as a recording.
                    withContext(Dispatchers.Main) {
                        val message = if (type == 1) "截屏" else "录屏"
                        LogUtil.d(TAG, "${message}保存成功，文件路径: $filePath")
                        callback(true, "${message}保存成功")
                    }
                    
                } catch (e: Exception) {
                    LogUtil.e(TAG, "保存记录失败: ${e.message}")
                    withContext(Dispatchers.Main) {
                        callback(false, "保存记录失败: ${e.message}")
                    }
                }
            }
        } else {
            // 如果Context不是LifecycleOwner，使用GlobalScope
            GlobalScope.launch(Dispatchers.Main) {
                try {
                    val scrollItem = JSONObject().apply {
                        put("id", System.currentTimeMillis())
                        put("filePath", filePath)
                        put("sourceUrl", sourceUrl ?: "")
                        put("title", title ?: "")
                        put("duration", duration)
                        put("fileSize", fileSize)
                        put("createTime", System.currentTimeMillis())
                        put("type", type)
                        put("userId", userId)
                        put("deviceId", deviceId)
                        put("recordDate", recordDate)
                    }

                    // Same read-append-write as above: the list grows by one entry per saved file.
                    val recordsJson = sharedPreferences.getString("records", "[]")
                    val recordsArray = JSONArray(recordsJson)
                    recordsArray.put(scrollItem)

                    sharedPreferences.edit()
                        .putString("records", recordsArray.toString())
                        .apply()

                    // 设置列表刷新标志
                    setRefreshFlag()

                    withContext(Dispatchers.Main) {
                        val message = if (type == 1) "截屏" else "录屏"
                        LogUtil.d(TAG, "${message}保存成功，文件路径: $filePath")
                        callback(true, "${message}保存成功")
                    }
                    
                } catch (e: Exception) {
                    LogUtil.e(TAG, "保存记录失败: ${e.message}")
                    withContext(Dispatchers.Main) {
                        callback(false, "保存记录失败: ${e.message}")
                    }
                }
            }
        }
    }
    
    /**
     * 获取截图保存目录（指定到公共目录）
     */
    private fun getScreenshotDirectory(): File {
        // 使用公共的图片目录
        val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
        // The mkdirs result is not checked; a failure shows up later, when saveScreenshot fails to
        // open the file.
        val cloudSpaceDir = File(publicDir, CLOUDSPACE_DIR)
        val screenshotDir = File(cloudSpaceDir, SCREENSHOT_DIR)
        
        // 创建目录
        if (!screenshotDir.exists()) {
            screenshotDir.mkdirs()
        }
        
        return screenshotDir
    }
    
    /**
     * 获取录屏保存目录（指定到公共目录）
     */
    private fun getRecordDirectory(): File {
        // Falls back to the app's private directory when the public folder cannot be created or
        // any call throws. An existing public folder is returned without checking whether it is
        // writable.
        try {
            // 使用公共的Movies目录
            val publicDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
            val cloudSpaceDir = File(publicDir, CLOUDSPACE_DIR)
            val recordDir = File(cloudSpaceDir, RECORD_DIR)
            
            // 创建目录
            if (!recordDir.exists()) {
                val created = recordDir.mkdirs()
                if (!created) {
                    LogUtil.w(TAG, "无法创建公共录屏目录，使用应用私有目录")
                    return getPrivateRecordDirectory()
                }
            }
            
            LogUtil.d(TAG, "使用公共录屏目录: ${recordDir.absolutePath}")
            return recordDir
        } catch (e: Exception) {
            LogUtil.e(TAG, "获取公共录屏目录失败: ${e.message}")
            return getPrivateRecordDirectory()
        }
    }
    
    /**
     * 获取应用私有录屏目录（备用方案）
     */
    private fun getPrivateRecordDirectory(): File {
        // The fallback needs no storage permission, but its mkdirs result is only discovered by
        // the caller's exists check.
        val privateDir = File(context.getExternalFilesDir(Environment.DIRECTORY_MOVIES), RECORD_DIR)
        if (!privateDir.exists()) {
            privateDir.mkdirs()
        }
        LogUtil.d(TAG, "使用私有录屏目录: ${privateDir.absolutePath}")
        return privateDir
    }
    
    /**
     * 检查是否正在录屏
     */
    fun isRecording(): Boolean {
        return isRecording
    }
    
    /**
     * 释放资源
     */
    fun release() {
        // Tears down both flows without checking their state. The recorder is released without
        // stop(), so a recording in progress is not finalized and no entry is saved. Pending
        // callbacks are dropped without being invoked.
        try {
            // 释放录屏资源
            recordVirtualDisplay?.release()
            recordVirtualDisplay = null
            
            mediaRecorder?.release()
            mediaRecorder = null
            
            // 释放截屏资源
            virtualDisplay?.release()
            virtualDisplay = null
            
            imageReader?.close()
            imageReader = null
            
            // Android 14+ 先取消 callback 再 stop
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                mediaProjection?.unregisterCallback(mediaProjectionCallback)
                LogUtil.d(TAG, "Android 14: 完全释放时 MediaProjection 回调已取消注册")
            }
            // The service is stopped only when a projection existed, because only the
            // consent-result paths start it.
            if (mediaProjection != null) {
                MediaProjectionService.stopForegroundService(context)
            }
            
            mediaProjection?.stop()
            mediaProjection = null
            
            isRecording = false
            screenshotCallback = null
            recordCallback = null
            
            LogUtil.d(TAG, "所有资源清理完成")
        } catch (e: Exception) {
            LogUtil.e(TAG, "清理资源失败: ${e.message}")
        }
    }
}
