/*
 * Records the device screen to an MP4 file through a MediaProjection, a VirtualDisplay and a
 * MediaRecorder, then copies the result into the shared video collection. startRecord checks for
 * the projection service and runtime permissions, then launches the system capture consent screen.
 * The host Activity must forward its result to onActivityResult, which obtains the projection and,
 * after a 150 ms delay, has initRecorder configure a recorder that writes a .tmp file while the
 * screen is mirrored onto the recorder's surface. stopRecord stops capture and then either renames
 * the .tmp file to .mp4 or hands it to syntheticAudio to merge with an asset's audio, and both
 * routes end in saveToGallery. The recorder, projection, display, saveFile, saveName and
 * isRecording are shared state that these steps set and clear in turn.
 */
package com.soldalio.tablelampandroid.recorder

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaCodec
import android.media.MediaExtractor
import android.media.MediaFormat
import android.media.MediaMuxer
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.provider.MediaStore
import android.util.DisplayMetrics
import android.util.Log
import android.widget.Toast
import androidx.annotation.RequiresApi

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.MediaProjectionService
import com.soldalio.baselibrary.util.PermissionUtils

import java.io.File
import java.nio.ByteBuffer

/**
 * saveName's constructor value is replaced by initRecorder before any file is written, so the .tmp
 * and .mp4 files of one recording always share the name generated at that point.
 */
class ScreenRecordHelper @JvmOverloads constructor(
    private val activity: Activity,
    private val listener: OnVideoRecordListener?,
    private var savePath: String = CookieUtil.RECORD_VIDEO_SAVE_PATH,
    private var saveName: String = FileSaveUtil.generatorFileName()
) {
    companion object {
        const val TAG = "ScreenRecordHelper"
        const val VIDEO_FRAME_RATE = 30
        /**
         * onActivityResult acts only on results carrying this request code, so the host can
         * forward every result unfiltered.
         */
        const val REQUEST_CODE = 1024
    }

    /**
     * 系统服务
     */
    private val mediaProjectionManager: MediaProjectionManager? by lazy {
        // `as?` yields null when the service is absent or of another type; startRecord treats null
        // as a device without screen recording.
        activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as? MediaProjectionManager
    }

    /**
     * 屏幕
     */
    private val displayMetrics by lazy { DisplayMetrics() }

    /**
     * Created in onActivityResult and initRecorder; stop() resets and stops them without nulling,
     * and only clearAll releases and nulls them.
     */
    private var mediaRecorder: MediaRecorder? = null
    private var mediaProjection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null

    /**
     * 当前是否正在录屏
     */
    var isRecording = false

    /**
     * 是否录制麦克风声音
     */
    var recordAudio = true

    init {
        // Filled once here; initRecorder reads the metrics again before each recording, so a size
        // change after construction is still picked up.
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
    }

    /**
     * 临时录像文件
     */
    private var saveFile: File? = null

    /**
     * 录屏回调
     */
    interface OnVideoRecordListener {
        /**
         * 录屏前调用，用户可请求权限未开启或其他自定义操作
         */
        fun onBeforeRecord()

        /**
         * 开始录屏回调
         */
        fun onStartRecord()

        /**
         * 结束录屏回调
         *
         * @param filePath 录屏文件路径
         */
        fun onEndRecord(filePath: String)

        /**
         * 取消录屏回调
         */
        fun onCancelRecord()
    }

    /**
     * 设置录像文件保存路径
     *
     * @param filePath 保存路径
     */
    fun setFileSavePath(filePath: String) {
        // Read by each later initRecorder and stopRecord, so a change during a recording moves the
        // final .mp4 target but not the .tmp file already being written.
        savePath = filePath
    }

    /**
     * 开始录屏
     */
    fun startRecord() {
        // In this case the foreground service is stopped and no listener callback is made.
        if (mediaProjectionManager == null) {
            Log.d(TAG, "mediaProjectionManager == null，当前手机暂不支持录屏")
            showToast("抱歉，你的手机暂不支持录屏")
            MediaProjectionService.stopForegroundService(activity)
            return
        }
        // Consent for screen capture is only requested after the runtime permissions; when only
        // some are granted this callback does nothing further.
        XXPermissions.with(activity)
            .permission(PermissionUtils.getPermissions())
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    if (allGranted) {
                        mediaProjectionManager?.let {
                            // onBeforeRecord fires before the consent screen opens, not after
                            // recording starts.
                            listener?.onBeforeRecord()
                            try {
                                // The system returns the user's choice to the host Activity, which
                                // must pass it to onActivityResult for recording to begin.
                                activity.startActivityForResult(it.createScreenCaptureIntent(), REQUEST_CODE)
                            } catch (e: Exception) {
                                showToast("抱歉，你的手机暂不支持录屏")
                                MediaProjectionService.stopForegroundService(activity)
                            }
                        }
                    }
                }

                // Any denial stops the foreground service; doNotAskAgain only picks which message
                // is shown.
                override fun onDenied(permissions: List<String>, doNotAskAgain: Boolean) {
                    MediaProjectionService.stopForegroundService(activity)
                    if (doNotAskAgain) showToast("被永久拒绝授权，请手动授予权限")
                    else showToast("请允许申请的权限，否则无法录屏")
                }
            })
    }

    /**
     * 录制继续，适用于 API >= 24
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun resume() {
        // Does nothing while no recorder exists, before the first initRecorder or after clearAll.
        mediaRecorder?.resume()
    }

    /**
     * 录制暂停，适用于 API >= 24
     */
    @RequiresApi(Build.VERSION_CODES.N)
    fun pause() {
        mediaRecorder?.pause()
    }

    /**
     * onActivityResult回调录制权限（应在Activity中调用）
     *
     * `public void onActivityResult(int requestCode, int resultCode, Intent data) {
     *         super.onActivityResult(requestCode, resultCode, data);
     *         if (mScreenRecordHelper != null) mScreenRecordHelper.onActivityResult(requestCode, resultCode, data);
     *}`
     * @param requestCode Activity回调请求码
     * @param resultCode  Activity回调结果码
     * @param data        Activity回调intent
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with other request codes pass through untouched.
        if (requestCode == REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // For RESULT_OK the intent is taken to be non-null; it carries the consent needed
                // to build the projection.
                mediaProjection = mediaProjectionManager!!.getMediaProjection(resultCode, data!!)

                // 在 Android 14 上注册 MediaProjection 停止回调
                if (Build.VERSION.SDK_INT >= 34) {
                    // Registered only on API 34 and above; a system-side stop then runs stop() and
                    // clearAll through mediaProjectionCallback.
                    mediaProjection?.registerCallback(mediaProjectionCallback, null)
                    Log.d(TAG, "Android 14: MediaProjection 回调已注册")
                }

                /* 延时 150ms 后初始化并开始录屏 */
                Handler().postDelayed({
                    // The no-argument Handler binds to the calling thread's Looper, so
                    // onActivityResult must run on a thread that has one, such as the main thread.
                    if (initRecorder()) {
                        //如果初始化MediaRecorder成功则进一步开启录屏
                        isRecording = true
                        try {
                            Log.d(TAG, "mediaRecorder?.start()")
                            mediaRecorder?.start()
                            Log.d(TAG, "mediaRecorder?.start() end")

                            // onStartRecord is reported only after start() returns without
                            // throwing.
                            listener?.onStartRecord()
                        } catch (e: IllegalStateException) {
                            Log.e(TAG, "MediaRecorder start failed: ${e.message}")
                            showToast("抱歉，你的手机暂不支持录屏")
                            MediaProjectionService.stopForegroundService(activity)
                            // Releases the recorder, virtual display and projection and
                            // unregisters the stop callback on API 34 and above.
                            clearAll()
                        }
                    } else {
                        showToast("抱歉，你的手机暂不支持录屏")
                        MediaProjectionService.stopForegroundService(activity)
                        clearAll()
                    }
                }, 150)
            } else {
                // The user declined capture, so the service is stopped and no listener callback is
                // made.
                showToast("抱歉，你的手机暂不支持录屏")
                MediaProjectionService.stopForegroundService(activity)
            }
        }
    }

    /**
     * 取消录屏<br></br>
     * 此方法会执行停止录屏操作并将放弃本次已录制内容，但仍会执行录屏回调
     */
    fun cancelRecord() {
        // Callers always get onCancelRecord after the recorder has been stopped.
        stop()
        // Only the .tmp file can exist here, because the rename to .mp4 happens in stopRecord.
        saveFile?.takeIf { it.exists() }?.delete()
        saveFile = null
        listener?.onCancelRecord()
    }

    private fun showToast(tips: String) {
        Toast.makeText(activity.applicationContext, tips, Toast.LENGTH_SHORT).show()
    }

    /**
     * 停止录屏
     * finally 中释放执行中的录屏资源
     */
    private fun stop() {
        // The flag makes repeat calls no-ops, for example cancelRecord after the projection
        // already stopped; it is cleared first so a throwing stop cannot leave it set.
        if (isRecording) {
            isRecording = false
            try {
                try {
                    MediaProjectionService.stopForegroundService(activity)
                    mediaRecorder?.apply {
                        Log.d(TAG, "stop 11")
                        // Listeners and preview are detached before stop(); MediaRecorder.stop()
                        // throws a RuntimeException when no valid data was captured, and the inner
                        // catch only logs it.
                        setOnErrorListener(null)
                        Log.d(TAG, "stop 22")
                        setOnInfoListener(null)
                        Log.d(TAG, "stop 33")
                        setPreviewDisplay(null)
                        Log.d(TAG, "stop 44")
                        stop()
                        Log.d(TAG, "stop success")
                    }
                } catch (e: Exception) {
                    Log.e(TAG, "stopRecorder() error！" + e.message)
                    e.printStackTrace()
                }
            } finally {
                // Runs even when stop() threw: reset returns the recorder to its initial state and
                // the display and projection are stopped, but clearAll is still needed to release
                // and null them.
                mediaRecorder?.reset()
                virtualDisplay?.release()
                mediaProjection?.stop()
            }
        }
    }

    /**
     *
     * 停止录屏(保存录屏录制的文件)
     *
     * @param videoDuration 录屏视频时长 用于合成音频
     * @param audioDuration 音频时长 用于合成音频 非录屏时长
     * @param afdd          音频合成时使用的音频源 用于合成音频
     */
    @JvmOverloads
    fun stopRecord(videoDuration: Long = 0,
                   audioDuration: Long = 0,
                   afdd: AssetFileDescriptor? = null
    ) {
        Log.d(TAG, "stopRecord stop  :$saveFile")
        stop()
        Log.d(TAG, "stopRecord stop end:$saveFile")
        //audioDuration等于0表示暂时不需要合成音频
        if (audioDuration != 0L && afdd != null) {
            // With the defaults (0, 0, null) the rename branch below runs; merging needs both a
            // non-zero audioDuration and an asset, and syntheticAudio clears saveFile itself.
            Log.d(TAG, "syntheticAudio ")
            syntheticAudio(videoDuration, audioDuration, afdd)
            return
        } else {
            //修改文件名
            Log.d(TAG, "renameTo saveFile:$saveFile")
            if (saveFile != null) {
                // For a generated name X, X.tmp becomes X.mp4 in the current savePath; onEndRecord
                // receives this path whether or not the gallery copy ran.
                val recordFile = File(savePath, "$saveName.mp4")
                saveFile?.renameTo(recordFile);
                //检查文件大小，太小说明录制失败
                if (recordFile.exists() && recordFile.length() < 50_000) { // 小于50KB
                    Log.e("SpecialScreenRecord", "Recording failed: file too small (${recordFile.length()} bytes)")
                    FileSaveUtil.writeLog(FileSaveUtil.FileName.RECORD, "文件过小" + savePath + ",大小" + recordFile.length() + " bytes")
                    saveFile = null
                    listener?.onCancelRecord()
                    return
                }
                // Only an existing file is copied into the media collection.
                recordFile.takeIf { it.exists() }?.let { saveToGallery(it) }
                //结束回调
                listener?.onEndRecord(recordFile.canonicalPath)
            }
        }
        // Clearing saveFile keeps a later cancelRecord from deleting anything.
        saveFile = null
    }

    /**
     * 初始化录屏
     *
     * @return [mediaRecorder]初始化是否成功
     */
    private fun initRecorder(): Boolean {
        Log.d(TAG, "initRecorder")
        // 检查视频目录是否已创建
        File(savePath).also {
            // mkdirs creates any missing parent directories of savePath.
            if (!it.exists()) {
                it.mkdirs()
            }
        }
        // A fresh name per recording, so one helper instance can record several times without
        // reusing a file name.
        saveName = FileSaveUtil.generatorFileName()
        saveFile = File(savePath, "$saveName.tmp")
        // Removes a leftover .tmp with the same name before the recorder opens it.
        saveFile?.takeIf { it.exists() }?.delete()
        mediaRecorder = MediaRecorder()
        activity.windowManager.defaultDisplay.getMetrics(displayMetrics)
        // 视频宽高取偶数
        val videoWidth = if (displayMetrics.widthPixels % 2 == 0)
            // Width and height are rounded down to even values, e.g. 1081 becomes 1080 and 2400
            // stays 2400; the same values size both the encoder and the virtual display, so
            // mirrored frames match the encoded size.
            displayMetrics.widthPixels
        else
            displayMetrics.widthPixels - 1
        val videoHeight = if (displayMetrics.heightPixels % 2 == 0)
            displayMetrics.heightPixels
        else
            displayMetrics.heightPixels - 1
        Log.i(TAG, "video.width.height: ${displayMetrics.widthPixels}  x ${displayMetrics.heightPixels}")
        // MediaRecorder requires sources before setOutputFormat and encoders, file and size after
        // it, so this order must stay; the bit rate is 8 * 1024 * 1024 = 8,388,608 bits per
        // second.
        mediaRecorder?.apply {
            // 设置音频来源（选择性）
            if (recordAudio) {
                // The audio source and encoder are both gated on recordAudio, which is read only
                // here, so changing it affects the next recording.
                setAudioSource(MediaRecorder.AudioSource.MIC)
            }

            // 设置视频源，直接使用 SURFACE 进行录屏
            setVideoSource(MediaRecorder.VideoSource.SURFACE)

            // 设置输出格式为 MPEG-4
            setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)

            // 设置视频编码为 H.264
            setVideoEncoder(MediaRecorder.VideoEncoder.H264)

            // 设置音频编码为 AMR_NB
            if (recordAudio) {
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
            }

            // 设置输出文件路径
            setOutputFile(saveFile!!.absolutePath)

            // 设置视频尺寸
            setVideoSize(videoWidth, videoHeight)

            // 设置视频比特率
            setVideoEncodingBitRate(8 * 1024 * 1024)

            // 设置视频帧率
            setVideoFrameRate(VIDEO_FRAME_RATE)
        }
        try {
            mediaRecorder?.apply {
                // The surface of a SURFACE video source is only usable after prepare(), so prepare
                // must come before the virtual display that renders into it.
                prepare()
                virtualDisplay = mediaProjection?.createVirtualDisplay(
                    "MainScreen",
                    videoWidth,
                    videoHeight,
                    displayMetrics.densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                    surface,
                    null,
                    null
                );
            }
            Log.d(TAG, "initRecorder 成功")
            return true
        } catch (e: Exception) {
            // Any exception from prepare or display creation yields false, and onActivityResult
            // then shows a message and calls clearAll.
            Log.e(TAG, "IllegalStateException preparing MediaRecorder: ${e.message}")
            e.printStackTrace()
            return false
        }
    }

    /**
     * 释放
     */
    fun clearAll() {
        // 解注册回调（Android 14+）
        if (Build.VERSION.SDK_INT >= 34) {
            // Unregistering before the projection is stopped below means this stop is not
            // delivered to mediaProjectionCallback.
            mediaProjection?.unregisterCallback(mediaProjectionCallback)
        }
        // After release the fields are nulled, so later pause, resume and stop calls find no
        // recorder and skip it.
        mediaRecorder?.release()
        mediaRecorder = null
        virtualDisplay?.release()
        virtualDisplay = null
        mediaProjection?.stop()
        mediaProjection = null
    }

    /**
     * MediaProjection 停止回调
     * 用于处理 Android 14+ 上 MediaProjection 被系统停止的情况
     */
    private val mediaProjectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            Log.d(TAG, "MediaProjection 已停止")
            // A projection stopped by the system stops and releases the recorder, display and
            // projection. stop() clears isRecording when a recording was running.
            stop()
            // saveFile is left set, so a later stopRecord still renames and delivers whatever was
            // recorded before the projection stopped.
            clearAll()
        }
    }

    /**
     * 音频合成
     *
     * @param videoDuration 视频时长
     * @param audioDuration 音频时长
     * @param afdd          本地音频资源文件描述(assets中的音频文件)
     */
    private fun syntheticAudio(videoDuration: Long,
                               audioDuration: Long,
                               afdd: AssetFileDescriptor
    ) {
        Log.d(TAG, "start syntheticAudio")
        // The merged output takes the final .mp4 name; any file already there is removed first.
        val recordFile = File(savePath, "$saveName.mp4")
        //如果文件存在则删除
        if (recordFile.exists()) {
            recordFile.delete()
        }
        val videoExtractor = MediaExtractor()
        val audioExtractor = MediaExtractor()
        var muxer: MediaMuxer? = null
        // The asset is read only for afdd.length * videoDuration / audioDuration bytes, e.g. a
        // 2,000,000-byte asset with audioDuration 60,000 and videoDuration 15,000 gives 500,000
        // bytes; stopRecord only calls here when audioDuration is non-zero.
        try {
            recordFile.createNewFile()
            // 1. 视频媒体提取器
            videoExtractor.setDataSource(saveFile?.absolutePath!!)
            // 2. 音频媒体提取器
            audioExtractor.setDataSource(
                afdd.fileDescriptor,
                afdd.startOffset,
                afdd.length * videoDuration / audioDuration
            )
            // 3. 调用 MediaMuxer 实例
            muxer = MediaMuxer(recordFile.absolutePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4)
            // 4. video 轨道
            videoExtractor.selectTrack(0)
            // Only track 0 of the recording is copied as video, so any other track it holds, such
            // as microphone audio, is not carried into the merged file.
            val videoFormat = videoExtractor.getTrackFormat(0)
            val outputVideoTrack = muxer.addTrack(videoFormat)
            // 5. audio 轨道
            audioExtractor.selectTrack(0)
            val audioFormat = audioExtractor.getTrackFormat(0)
            // MediaMuxer needs every track added before start(), so both addTrack calls come
            // first.
            val outputAudioTrack = muxer.addTrack(audioFormat)
            // 6. 输入视频 bufferSize
            val videoMaxBufferSize = 1024000
            // 7. 输入音频 bufferSize
            val audioMaxBufferSize = 1024000
            // These buffers are reused for every sample, so each sample must fit in 1,024,000
            // bytes past the read offset.
            val videoByteBuffer = ByteBuffer.allocate(videoMaxBufferSize)
            val audioByteBuffer = ByteBuffer.allocate(audioMaxBufferSize)
            val videoBufferInfo = MediaCodec.BufferInfo()
            val audioBufferInfo = MediaCodec.BufferInfo()
            // 8. 合成后的视频偏移
            videoExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            // Both sources are rewound to their start so the two tracks begin together.
            audioExtractor.seekTo(0, MediaExtractor.SEEK_TO_CLOSEST_SYNC)
            // 9. 开始写入数据
            muxer.start()
            val defaultVideoFrameRate = 31
            // 10. 视频帧率 优先使用视频文件的原始帧率

            val videoFrameRate =
                if (videoFormat.containsKey(MediaFormat.KEY_FRAME_RATE))
                    // The frame rate comes from the recording's format when it has KEY_FRAME_RATE,
                    // otherwise 31 is used.
                    videoFormat.getInteger(MediaFormat.KEY_FRAME_RATE) else defaultVideoFrameRate
            // 11. 计算视频帧时间间隔(微秒) 时间间隔 = 1秒 / 帧率
            val videoSampleTime = 1000 * 1000 / videoFrameRate
            // 12. 开始
            var videoExtractorDone = false
            // All video samples are written first, then all audio samples; each keeps its
            // extractor timestamp, so the tracks still line up by time in the output.
            var audioExtractorDone = false
            // 写入视频轨
            while (!videoExtractorDone) {
                // 指定从 100 字节的偏移量读取帧数据
                videoBufferInfo.offset = 100
                // 将符合条件的视频轨存入缓冲区
                videoBufferInfo.size = videoExtractor.readSampleData(videoByteBuffer, videoBufferInfo.offset)
                // 缓冲区中没有可用的数据
                if (videoBufferInfo.size < 0) {
                    // Finish
                    videoExtractorDone = true
                    // readSampleData returns a negative size at end of stream; that ends the loop
                    // and no sample is written for it.
                    videoBufferInfo.size = 0
                } else {
                    // 视频帧时间戳 取自提取器
                    videoBufferInfo.presentationTimeUs = videoExtractor.sampleTime
                    // 设置帧 flag
                    videoBufferInfo.flags = videoExtractor.sampleFlags
                    // 写入视频数据并将视频帧数据保存到 outputVideoTrack 视频轨
                    muxer.writeSampleData(outputVideoTrack, videoByteBuffer, videoBufferInfo)
                    // 前进到下一帧
                    videoExtractor.advance()
                }
            }
            // 写入音频轨
            while (!audioExtractorDone) {
                // 指定从 100 字节的偏移量读取帧数据
                audioBufferInfo.offset = 100
                // 将符合条件的音频轨存入缓冲区
                audioBufferInfo.size = audioExtractor.readSampleData(audioByteBuffer, audioBufferInfo.offset)
                // 缓冲区中没有可用的数据
                if (audioBufferInfo.size < 0) {
                    // Finish
                    audioExtractorDone = true
                    audioBufferInfo.size = 0
                } else {
                    // 取得并返回此通道数据的当前呈现时间戳
                    audioBufferInfo.presentationTimeUs = audioExtractor.sampleTime
                    // 设置帧 flag
                    audioBufferInfo.flags = audioExtractor.sampleFlags
                    // 写入音频数据并将音频帧数据保存到 outputAudioTrack 音频轨
                    muxer.writeSampleData(outputAudioTrack, audioByteBuffer, audioBufferInfo)
                    // 前进到下一帧
                    audioExtractor.advance()
                }
            }
            // 13. 调用 muxer.stop()、 muxer.release() 结束封装
            muxer.stop()
            // stop() finalizes the MP4 container and release() frees the muxer; the extractors are
            // released next.
            muxer.release()
            // 14. 释放资源
            videoExtractor.release()
            // On success the .tmp file is deleted and only the merged file goes to the gallery;
            // this method makes no listener callback.
            audioExtractor.release()
            // 删除临时文件
            saveFile?.delete()
            if (recordFile.exists()) {
                saveToGallery(recordFile)
            }
        } catch (e: Exception) {
            // On failure the resources are released and the unmerged recording is renamed to the
            // .mp4 name, so the captured video is still saved to the gallery.
            Log.e(TAG, "Mixer Error:" + e.message)
            videoExtractor.release()
            audioExtractor.release()
            try {
                muxer?.release()
            } catch (re: Exception) {
                Log.e(TAG, "Muxer release error:" + re.message)
            }
            saveFile?.renameTo(recordFile)
            if (recordFile.exists()) saveToGallery(recordFile)
        } finally {
            // The asset descriptor is closed on every path, so callers must not reuse it.
            afdd.close()
            // saveFile is cleared on a later pass of the calling thread's Looper instead of
            // immediately.
            Handler().post {
                saveFile = null
            }
        }
    }

    /**
     * 将录制的视频保存到相册中
     */
    private fun saveToGallery(videoFile: File) {
        try {
            val fileName = videoFile.name
            // On API 29 and above the entry goes under a Movies subfolder and IS_PENDING 1 hides
            // it until the copy finishes; earlier versions set only the name and MIME type.
            val contentValues = ContentValues().apply {
                put(MediaStore.Video.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        MediaStore.Video.Media.RELATIVE_PATH,
                        Environment.DIRECTORY_MOVIES + "/Rmango"
                    )
                    put(MediaStore.Video.Media.IS_PENDING, 1)
                }
            }

            val contentResolver = activity.contentResolver
            // A null result from insert skips the copy without any message.
            val uri = contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )

            uri?.let { insertedUri ->
                contentResolver.openOutputStream(insertedUri)?.use { outputStream ->
                    videoFile.inputStream().use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }
                // Clearing IS_PENDING makes the finished video visible to other apps.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    contentValues.clear()
                    contentValues.put(MediaStore.Video.Media.IS_PENDING, 0)
                    contentResolver.update(insertedUri, contentValues, null, null)
                }
            }
        } catch (e: SecurityException) {
            // Android 9及以下可能需要在AndroidManifest中声明WRITE_EXTERNAL_STORAGE权限
            Log.e(TAG, "保存到相册失败: 权限不足。Android 9及以下需要WRITE_EXTERNAL_STORAGE权限")
            // Only a permission failure is shown to the user; any other failure is just logged.
            showToast("保存到相册失败: 请检查存储权限")
        } catch (e: Exception) {
            Log.e(TAG, "保存到相册失败: ${e.message}")
        }
    }
}
