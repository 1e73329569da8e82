/*
 * Drives a large main player and a small mini player, keeps the playing, buffering, recording,
 * visibility and stream-type flags itself, and reports every outcome through one
 * VLCHelperCallback. The init methods build the player wrappers and replay any URL that
 * setVideoUrl or setMiniVideoUrl queued before a player existed, so a URL may be set before or
 * after init. Play, pause, stop, seek and RTMP refresh act on the main player and reach the mini
 * player only while it is marked visible. Snapshot and recording files are written under
 * snapshotPath, aiSnapshotPath and recordPath, which must be assigned before those calls.
 * release() ends an active recording before freeing both players.
 */
package com.soldalio.baselibrary.ui.view.player

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.view.SurfaceHolder
import android.view.TextureView
import androidx.media3.ui.PlayerView
import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.toast.ToastUntil
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The flags here are set by this class's own methods and are not read back from the players, so
 * isPlaying reflects the last call made through this class rather than what the player is actually
 * doing.
 */
class VLCHelper(private val context: Context) {
    
    // ExoPlayer实例 - 主播放器（大窗口）和mini播放器（小窗口）
    private var exoMainPlayer: ExoMainPlayer? = null
    /**
     * Stays null until initMiniPlayer runs; while it is null, every mirroring step on the mini
     * player is silently skipped.
     */
    private var miniExoPlayer: ExoMiniPlayer? = null
    
    // 状态管理
    var isPlaying: Boolean = false
        private set
    var isRecording: Boolean = false
        private set
    var isBuffering: Boolean = false
        private set
    /**
     * Set only by showMiniPlayer and closeMiniPlayer, and checked before every play, pause, stop,
     * seek or refresh is passed on to the mini player.
     */
    var isMiniPlayerVisible: Boolean = false //是否显示
        private set
    /**
     * Derived from the URL scheme in setVideoUrl; when true, togglePlayPause reconnects instead of
     * resuming, and stop skips the progress reset.
     */
    var isRtmpStream: Boolean = false
        private set
    
    /**
     * Recorded even before the main player exists; refreshRtmpStream reloads from it and
     * expandFromMiniPlayer swaps it with miniVideoUrl.
     */
    var mainVideoUrl: String? = null
        private set
    var miniVideoUrl: String? = null
        private set
    
    // 保存初始化前的视频URL
    private var pendingMainVideoUrl: String? = null
    /**
     * Each pending slot keeps only the newest URL set before init, and it is cleared once
     * replayed.
     */
    private var pendingMiniVideoUrl: String? = null
    
    // 回调接口
    interface VLCHelperCallback {
        fun onPlayStateChanged(isPlaying: Boolean, isRtmpStream: Boolean)
        fun onProgressChanged(progress: Int, currentTime: String)
        fun onSnapshotTaken(filePath: String, fileName: String)
        fun onAiSnapshotTaken(filePath: String, fileName: String,macId:String)
        fun onAiSnapshotTakenError()
        fun onSnapshotInCrop(filePath: String, fileName: String,macId:String)
        fun onRecordingStateChanged(isRecording: Boolean, filePath: String?)
        fun onMiniPlayerAspectRatioChanged(aspectRatio: Float)
        fun onMiniPlayerVisibilityChanged(isVisible: Boolean)
        fun onError(message: String)
        fun onStreamTypeChanged(isRtmpStream: Boolean)
    }
    
    /**
     * Every notification is sent through a safe call, so with no callback assigned, errors and
     * state changes are simply dropped.
     */
    var callback: VLCHelperCallback? = null
    
    // 快进/快退时间间隔（毫秒）
    companion object {
        /**
         * 15000 ms, i.e. 15 seconds per rewind or fast-forward step.
         */
        const val SEEK_INTERVAL_MS = 15000L
    }
    
    //快照路径
    var snapshotPath: String = ""
    //ai快照路径
    var aiSnapshotPath: String = ""
    //录制视频路径
    var recordPath: String = ""

    // 保存暂停前的播放状态
    private var wasPlayingBeforePause: Boolean = false
    
    /**
     * Only stores the flag; nothing in this class sets it on its own, so the caller must record
     * the state before pausing and read it back through wasPlaying().
     */
    fun markWasPlaying(wasPlaying: Boolean) {
        wasPlayingBeforePause = wasPlaying
    }
    
    /**
     * 检查之前是否在播放
     */
    fun wasPlaying(): Boolean {
        return wasPlayingBeforePause
    }
    
    /**
     * 初始化主播放器（使用TextureView支持）
     */
    fun initMainPlayer(textureView: TextureView, playerCallback: ExoMainPlayer.ExoMainPlayerCallback) {
        // An existing instance is released first so calling init again does not leave the old
        // player running alongside the new one.
        try {
            if (exoMainPlayer != null) {
                LogUtil.d("VLCHelper", "释放旧的ExoMainPlayer实例")
                exoMainPlayer?.release()
            }
            
            // 创建ExoMainPlayer实例
            exoMainPlayer = ExoMainPlayer(context)
            
            // 设置TextureView用于显示视频
            exoMainPlayer?.setVideoSurface(textureView)
            
            // 设置播放器回调
            exoMainPlayer?.setCallback(playerCallback)
            
            // 设置音量
            exoMainPlayer?.setVolume(100)
            
            // 设置TextureView保持屏幕常亮
            textureView.keepScreenOn = true
            
            // 如果有待加载的视频URL，立即加载
            pendingMainVideoUrl?.let { url ->
                setVideoUrl(url)
                // At this point the player is non-null, so setVideoUrl loads the URL rather than
                // queueing it again; clearing the slot stops a later init from replaying it.
                pendingMainVideoUrl = null
            }
            
            LogUtil.d("VLCHelper", "主播放器初始化成功")
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "主播放器初始化失败: ${e.message}")
            callback?.onError("播放器初始化失败: ${e.message}")
        }
    }
    
    /**
     * 初始化主播放器（使用PlayerView支持）
     */
    fun initMainPlayer(playerView: PlayerView, playerCallback: ExoMainPlayer.ExoMainPlayerCallback) {
        try {
            // Unlike the TextureView overload, failures here are only logged, with no onError.
            exoMainPlayer?.release()
            // No setVolume call is made in this overload, unlike the TextureView one.
            exoMainPlayer = ExoMainPlayer(context)
            
            // 设置播放器回调
            exoMainPlayer?.setCallback(playerCallback)
            
            // 设置PlayerView供ExoPlayer使用
            exoMainPlayer?.setVideoSurface(playerView)
            
            // 设置屏幕保持常亮
            playerView.keepScreenOn = true
            
            // 如果有待加载的视频URL，立即加载
            pendingMainVideoUrl?.let { url ->
                setVideoUrl(url)
                // The pending URL is cleared only after setVideoUrl has loaded it into the newly
                // created player.
                pendingMainVideoUrl = null
            }
            
            LogUtil.d("VLCHelper", "主播放器初始化完成 - PlayerView")
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "主播放器初始化失败: ${e.message}")
        }
    }
    
    /**
     * 初始化小播放器（使用PlayerView支持）
     */
    fun initMiniPlayer(playerView: PlayerView, playerCallback: ExoMiniPlayer.ExoMiniPlayerCallback) {
        try {
            // The previous mini instance is released before it is replaced, the same pattern as
            // the main player.
            miniExoPlayer?.release()
            miniExoPlayer = ExoMiniPlayer(context)
            
            //设置播放器
            miniExoPlayer?.setVideoSurface(playerView)
            miniExoPlayer?.setVolume(100)
            miniExoPlayer?.setCallback(playerCallback)

            // 如果有待加载的视频URL，立即加载
            pendingMiniVideoUrl?.let { url ->
                setMiniVideoUrl(url)
                // Replaying through setMiniVideoUrl also shows the mini player for a non-empty
                // URL, or closes it for an empty one.
                pendingMiniVideoUrl = null
            }
            
            LogUtil.d("VLCHelper", "小播放器初始化成功")
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "小播放器初始化失败: ${e.message}")
            callback?.onError("小播放器初始化失败: ${e.message}")
        }
    }
    
    /**
     * 设置主播放器视频URL
     */
    fun setVideoUrl(url: String) {
        // The URL, the stream type and the onStreamTypeChanged callback are all updated before the
        // null check, so the UI learns the type even while the URL is only queued.
        mainVideoUrl = url
        
        // 检测是否为RTMP流
        isRtmpStream = isRtmpUrl(url)
        callback?.onStreamTypeChanged(isRtmpStream)
        
        // Without a player the URL is parked in pendingMainVideoUrl and loaded by whichever
        // initMainPlayer overload runs next.
        if (exoMainPlayer == null) {
            // 播放器未初始化，保存URL等待加载
            pendingMainVideoUrl = url
            return
        }
        
        try {
            exoMainPlayer?.setDataSource(url)
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "设置视频URL失败: ${e.message}")
            callback?.onError("设置视频失败")
        }
    }
    
    /**
     * 开始播放
     */
    fun play() {
        // With no main player this reports an error instead of doing nothing, unlike pause and
        // stop.
        if (exoMainPlayer != null) {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.VLCPLayer,"开始播放主播放器")
            exoMainPlayer?.play()
            isPlaying = true
            callback?.onPlayStateChanged(true, isRtmpStream)
            
            // 同步播放小播放器
            if (miniExoPlayer != null && isMiniPlayerVisible) {
                FileSaveUtil.writeLog(FileSaveUtil.FileName.VLCPLayer,"开始播放小播放器")
                miniExoPlayer?.play()
            }
        } else {
            FileSaveUtil.writeLog(FileSaveUtil.FileName.VLCPLayer,"播放器还未准备就绪")
            callback?.onError("播放器还未准备就绪")
        }
    }
    
    /**
     * 暂停播放
     */
    fun pause() {
        // A no-op without a main player, with no error callback.
        exoMainPlayer?.let { player ->
            player.pause()
            isPlaying = false
            callback?.onPlayStateChanged(false, isRtmpStream)

            // 同步暂停小播放器
            if (miniExoPlayer != null && isMiniPlayerVisible) {
                miniExoPlayer?.pause()
            }
        }
    }

    /**
     * 静音
     */
    fun setVolume(isClose: Boolean) {
        // With no main player, the !! throws before the mini player is touched; the catch swallows
        // it, so neither volume changes.
        try {
            if(isClose) {
                exoMainPlayer!!.setVolume(0)
                miniExoPlayer?.setVolume(0)
            } else {
                exoMainPlayer!!.setVolume(100)
                miniExoPlayer?.setVolume(100)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    
    /**
     * 停止播放
     */
    fun stop() {
        exoMainPlayer?.let { player ->
            player.stop()
            isPlaying = false
            callback?.onPlayStateChanged(false, isRtmpStream)
            // The progress is reset to 0 and "00:00" only for non-RTMP sources.
            if (!isRtmpStream) {
                callback?.onProgressChanged(0, "00:00")
            }

            // 同步停止小播放器
            if (miniExoPlayer != null && isMiniPlayerVisible) {
                miniExoPlayer?.stop()
            }
        }
    }
    
    /**
     * 播放/暂停切换
     */
    fun togglePlayPause() {
        if (isBuffering) {
            callback?.onError("正在缓冲，请稍候...")
            return
        }
        
        if (isPlaying) {
            pause()
        } else {
            if (isRtmpStream) {
                refreshRtmpStream()
            } else {
                play()
            }
        }
    }
    
    /**
     * 跳转到指定位置
     */
    fun seekTo(position: Long) {
        // Seeks are dropped while isBuffering is true, and the mini player is moved to the same
        // absolute position as the main one.
        exoMainPlayer?.let { player ->
            if (!isBuffering) {
                player.seekTo(position)
                
                // 同步小播放器进度
                if (miniExoPlayer != null && isMiniPlayerVisible) {
                    miniExoPlayer?.seekTo(position)
                }
            }
        }
    }
    
    /**
     * 快退（快退15秒）
     */
    fun rewind() {
        val player = exoMainPlayer
        if (player != null && !isBuffering) {
            // Example: at 10000 ms, 10000 - 15000 = -5000, which is clamped to 0.
            val newPosition = (player.getCurrentPosition() - SEEK_INTERVAL_MS).coerceAtLeast(0)
            seekTo(newPosition)
        } else {
            callback?.onError("播放器未准备就绪")
        }
    }
    
    /**
     * 快进（快进15秒）
     */
    fun fastForward() {
        val player = exoMainPlayer
        if (player != null && !isBuffering) {
            val currentPosition = player.getCurrentPosition()
            // Example: at 50000 ms with a 60000 ms duration, 50000 + 15000 = 65000, which is
            // clamped to 60000.
            val newPosition = (currentPosition + SEEK_INTERVAL_MS).coerceAtMost(player.getDuration())
            seekTo(newPosition)
        } else {
            callback?.onError("播放器未准备就绪")
        }
    }
    
    /**
     * 设置小播放器视频URL
     */
    fun setMiniVideoUrl(url: String) {
        miniVideoUrl = url
        // The URL is recorded before the null check, just as setVideoUrl does for the main player.
        if(miniExoPlayer == null) {
            // 播放器未初始化，保存URL等待加载
            pendingMiniVideoUrl = url
            return
        }

        try {
            // 设置数据源，空地址则关闭小播放器
            if (url.isNotEmpty()) {
                miniExoPlayer?.setDataSource(url)
                showMiniPlayer()
            } else {
                closeMiniPlayer()
            }
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "设置小播放器视频URL失败: ${e.message}")
            callback?.onError("设置小播放器视频失败")
        }
    }
    
    /**
     * 设置小播放器宽高比
     */
    private fun setMiniPlayerAspectRatio(aspectRatio: Float) {
        // Values outside (0.1, 10) fall back to 16:9. NaN fails both comparisons, so the negated
        // test also sends NaN to the default. Example: 0.05 gives 16/9 ≈ 1.78.
        try {
            // Validate aspect ratio
            if (!(aspectRatio > 0.1f && aspectRatio < 10.0f)) {
                // Use default 16:9 if invalid value
                LogUtil.w("VLCHelper", "Invalid aspect ratio: $aspectRatio, using default 16:9")
                // Off the main thread the callback is posted to the main looper, so the listener
                // always runs on the UI thread.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    Handler(Looper.getMainLooper()).post {
                        callback?.onMiniPlayerAspectRatioChanged(16f / 9f)
                    }
                } else {
                    callback?.onMiniPlayerAspectRatioChanged(16f / 9f)
                }
                return
            }
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler(Looper.getMainLooper()).post {
                    callback?.onMiniPlayerAspectRatioChanged(aspectRatio)
                }
            } else {
                callback?.onMiniPlayerAspectRatioChanged(aspectRatio)
            }
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "setMiniPlayerAspectRatio error: ${e.message}")
        }
    }
    
    /**
     * 显示小播放器
     */
    fun showMiniPlayer() {
        // Does nothing when there is no mini player. The mini player starts only if the main one
        // is marked playing, and is then moved to the main player's current position.
        miniExoPlayer?.let { miniPlayer ->
            isMiniPlayerVisible = true
            if (isPlaying) {
                miniPlayer.play()
            }
            
            // 同步播放位置
            exoMainPlayer?.getCurrentPosition()?.let { currentPosition ->
                miniExoPlayer?.seekTo(currentPosition)
            }
            
            callback?.onMiniPlayerVisibilityChanged(true)
        }
    }
    
    /**
     * 关闭小播放器
     */
    fun closeMiniPlayer() {
        // Pauses rather than stops, and clearing the visible flag stops play, pause, stop, seek
        // and refresh from being passed on to the mini player.
        isMiniPlayerVisible = false
        miniExoPlayer?.pause()
        callback?.onMiniPlayerVisibilityChanged(false)
    }
    
    /**
     * 将小播放器切换到主播放器
     */
    fun expandFromMiniPlayer() {
        // The swap goes ahead only when both players report that they are playing.
        if (!exoMainPlayer!!.isPlaying || !miniExoPlayer!!.isPlaying)   {
            ToastUntil.showToast(context,"播放时才可切换")
            return
        }
        FileSaveUtil.writeLog(FileSaveUtil.FileName.VLCPLayer,"切换主副播放器播放地址")
        // Both URLs are captured before either setter runs, so the swap uses the original values.
        // If mainVideoUrl is null, the main player still takes the mini URL; if miniVideoUrl is
        // null, nothing changes.
        miniVideoUrl?.let { miniUrl ->
            mainVideoUrl?.let { mainUrl ->
                // Set mini player to use main video URL
                FileSaveUtil.writeLog(FileSaveUtil.FileName.VLCPLayer,"设置小播放器播放地址${mainUrl}")
                // Because mainUrl is non-empty, setMiniVideoUrl also calls showMiniPlayer, which
                // moves the mini player to the main player's position at that moment.
                setMiniVideoUrl(mainUrl)
            }
            
            // Set main player to use mini video URL
            FileSaveUtil.writeLog(FileSaveUtil.FileName.VLCPLayer,"设置大播放器播放地址${miniUrl}")
            // setVideoUrl also re-detects the stream type from the URL that was in the mini
            // player, before play() restarts playback.
            setVideoUrl(miniUrl)
            // Play main player
            play()
        }
    }
    
    /**
     * 主播放器截图
     */
    fun takeSnapshot(playerView: PlayerView): Boolean {
        // Names use epoch milliseconds. Only this variant copies the file into the gallery, and an
        // exception is logged and returns false with no onError.
        return try {
            // 生成截图文件名
            val fileName = "snapshot_${System.currentTimeMillis()}.jpg"
            val savePath = "$snapshotPath/$fileName"
            val success = exoMainPlayer!!.takeSnapShot(playerView,savePath)
            
            if (success) {
                // Save to Android gallery
                val file = File(savePath)
                // The gallery copy is made before onSnapshotTaken, so the callback runs after the
                // MediaStore write has been attempted.
                saveToGallery(file)

                callback?.onSnapshotTaken(savePath, fileName)
           } else {
                callback?.onError("截图失败")
            }
            success
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "截图失败: ${e.message}")
            false
        }
    }
    
    /**
     * macId goes into the file name and the callback. Nothing is copied to the gallery, and a
     * false result goes to onAiSnapshotTakenError rather than onError.
     */
    fun takeAiSnapshot(playerView: PlayerView ,macId:String): Boolean {
        return try {
            // 生成截图文件名
            val fileName = "ai_snapshot_${macId}_${System.currentTimeMillis()}.jpg"
            val savePath = "$aiSnapshotPath/$fileName"
            
            val success = exoMainPlayer!!.takeSnapShot(playerView, savePath)
            
            if (success) {
                callback?.onAiSnapshotTaken(savePath, fileName,macId)
            } else {
               callback?.onAiSnapshotTakenError()
            }
            success
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "AI截图失败: ${e.message}")
            false
        }
    }
    
    /**
     * Crop snapshots share aiSnapshotPath with AI snapshots; a false result returns without any
     * callback.
     */
    fun takeSnapshotInCrop(playerView: PlayerView ,macId:String): Boolean {
        return try {
            // 生成截图文件名
            val fileName = "crop_snapshot_${macId}_${System.currentTimeMillis()}.jpg"
            val savePath = "$aiSnapshotPath/$fileName"
            
            val success = exoMainPlayer!!.takeSnapShot(playerView, savePath)
            
            if (success) {
                callback?.onSnapshotInCrop(savePath, fileName,macId)
            }
            success
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "裁剪截图失败: ${e.message}")
            false
        }
    }

    /**
     * Returns the frame as a Bitmap without writing a file, or null when the capture throws.
     */
    fun getSnapshot(playerView: PlayerView ,macId:String): Bitmap? {
        return try {
            exoMainPlayer!!.takeSnapShotBitmap(playerView)
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "获取截图Bitmap失败: ${e.message}")
            null
        }
    }

    /**
     * TextureView names have one-second resolution, so two calls within the same second produce
     * the same path.
     */
    fun takeSnapshot(textureView: TextureView): Boolean {
        if (exoMainPlayer == null) return false
        // 生成截图文件名
        val fileName = "snapshot_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.jpg"
        val savePath = File(snapshotPath, fileName).absolutePath
        
        val success = exoMainPlayer?.takeSnapShot(textureView,savePath) ?: false
        
        if (success) {
            callback?.onSnapshotTaken(savePath, fileName)
        } else {
           callback?.onError("截图失败")
        }
        
        return success
    }
    
    fun takeAiSnapshot(textureView: TextureView ,macId:String): Boolean {
        if (exoMainPlayer == null) return false
        
        // 生成截图文件名
        val fileName = "ai_snapshot_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.jpg"
        val savePath = File(aiSnapshotPath, fileName).absolutePath
        
        val success = exoMainPlayer?.takeSnapShot(textureView, savePath) ?: false
        
        if (success) {
            callback?.onAiSnapshotTaken(savePath, fileName,macId)
        } else {
            callback?.onError("AI截图失败")
        }
        
        return success
    }
    
    fun takeSnapshotInCrop(textureView: TextureView ,macId:String): Boolean {
        if (exoMainPlayer == null) return false
        // 生成截图文件名
        val fileName = "crop_snapshot_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.jpg"
        val savePath = File(aiSnapshotPath, fileName).absolutePath

        val success = exoMainPlayer?.takeSnapShot(textureView, savePath) ?: false

        if (success) {
            callback?.onSnapshotInCrop(savePath, fileName,macId)
        } else {
            callback?.onError("截图中截图失败")
        }

        return success
    }

    /**
     * Returns null with no main player; no file is written and no callback fires.
     */
    fun getSnapshot(textureView: TextureView ,macId:String): Bitmap? {
        if (exoMainPlayer == null) return null
        return exoMainPlayer?.takeSnapShotBitmap(textureView)
    }

    /**
     * 保存图片到系统相册
     * 适配 Android 10 (Q) 及以上的 MediaStore API
     */
    private fun saveToGallery(file: File) {
        // The MIME type comes only from the extension: ".png" in any case gives image/png, and
        // anything else, e.g. "snapshot_123.jpg", gives image/jpeg.
        try {
            val fileExtension = file.extension
            val mimeType = if (fileExtension.lowercase(Locale.getDefault()) == "png") "image/png" else "image/jpeg"
            val fileName = file.name

            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
                put(MediaStore.Images.Media.MIME_TYPE, mimeType)

                // Android 10 及以上版本，使用 RELATIVE_PATH
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On API 29+ the entry goes under Pictures/Rmango and is inserted as pending,
                    // so other apps do not see it until the copy finishes.
                    put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Rmango")
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
            }

            val resolver = context.contentResolver
            val uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)

            // If the insert returns null, nothing is copied and no error is reported.
            if (uri != null) {
                resolver.openOutputStream(uri)?.use { outputStream ->
                    file.inputStream().use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                }

                // Android 10 及以上版本，清除 IS_PENDING 标志
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Clearing IS_PENDING after the copy publishes the finished image; without
                    // this step it would stay pending.
                    contentValues.clear()
                    contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                    resolver.update(uri, contentValues, null, null)
                }
            }
        } catch (e: SecurityException) {
            LogUtil.e("VLCHelper", "保存到相册失败: 权限不足。Android 9及以下需要WRITE_EXTERNAL_STORAGE权限")
            ToastUntil.showToast(context, "保存到相册失败: 请检查存储权限")
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "保存到相册失败: ${e.message}")
        }
    }
    
    /**
     * 录制开关
     */
    fun toggleRecord(): Boolean {
        // Returns the result of the start or stop step, or false when there is no main player.
        if (exoMainPlayer == null) return false
        
        return if (isRecording) {
            stopRecording()
        } else {
            startRecording()
        }
    }
    
    /**
     * 开始录制
     */
    private fun startRecording(): Boolean {
        // The .mp4 name has one-second resolution and goes under recordPath; isRecording becomes
        // true only if the player reports success.
        val fileName = "record_${SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())}.mp4"
        val savePath = File(recordPath, fileName).absolutePath
        val success = exoMainPlayer?.startRecording(savePath) ?: false
        if (success) {
            isRecording = true
            callback?.onRecordingStateChanged(true, savePath)
        } else {
            callback?.onError("录制启动失败")
        }
        
        return success
    }
    
    /**
     * 停止录制
     */
    private fun stopRecording(): Boolean {
        // Always reports success and clears the flag, whatever the player's stopRecording does.
        exoMainPlayer?.stopRecording()
        isRecording = false
        callback?.onRecordingStateChanged(false, null)
        return true
    }
    
    
    /**
     * 主Surface可用
     */
    fun onMainSurfaceAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    }
    
    /**
     * Surface大小改变
     */
    fun onMainSurfaceSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }
    
    /**
     * Surface销毁
     */
    fun onMainSurfaceDestroyed(surface: SurfaceTexture): Boolean {
        // Pauses the player directly, leaving isPlaying and the callback untouched, so
        // togglePlayPause may still treat the stream as playing.
        try {
            exoMainPlayer?.let { player ->
                if (player.isPlaying) {
                    // Surface销毁时暂停播放
                    player.pause()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return  true
    }
    
    /**
     * 小Surface可用
     */
    fun onMiniSurfaceAvailable(surface: SurfaceTexture, width: Int, height: Int) {
    }
    
    /**
     * 小Surface创建
     */
    fun onMiniSurfaceCreated(holder: SurfaceHolder) {
        LogUtil.d("VLCHelper", "Mini surface created")
    }
    
    /**
     * 获取当前播放时间
     */
    fun getCurrentPosition(): Long {
        // Returns 0 when there is no main player, as getDuration does.
        return exoMainPlayer?.getCurrentPosition() ?: 0
    }
    
    /**
     * 获取总时长
     */
    fun getDuration(): Long {
        return exoMainPlayer?.getDuration() ?: 0
    }
    
    /**
     * 格式化时间
     */
    fun formatTime(timeMs: Long): String {
        // Without a main player any time formats as "00:00".
        return exoMainPlayer?.formatTime(timeMs) ?: "00:00"
    }
    
    /**
     * 检查是否为RTMP URL
     */
    private fun isRtmpUrl(url: String): Boolean {
        return url.startsWith("rtmp://", ignoreCase = true) || 
               url.startsWith("rtmps://", ignoreCase = true)
    }
    
    /**
     * 刷新RTMP流（重新连接）
     */
    fun refreshRtmpStream() {
        // Reconnecting means stopping, setting the same URL again and playing, on the main player
        // and on the mini player when it is visible.
        if (exoMainPlayer == null) {
            callback?.onError("播放器还未准备就绪")
            return
        }
        
        try {
            // 停止当前播放
            exoMainPlayer?.stop()
            
            // 停止小播放器
            if (miniExoPlayer != null && isMiniPlayerVisible) {
                miniExoPlayer?.stop()
            }
            
            // 重新设置数据源
            mainVideoUrl?.let { url ->
                exoMainPlayer?.setDataSource(url)
                exoMainPlayer?.play()
                // isPlaying is set only when mainVideoUrl is non-null, yet
                // onPlayStateChanged(true) below is sent either way.
                isPlaying = true
            }
            
            // 通知UI更新
            callback?.onPlayStateChanged(true, isRtmpStream)
            
            // 如果小播放器可见，也重新加载
            if (miniExoPlayer != null && isMiniPlayerVisible) {
                // The mini player reloads miniVideoUrl only when it exists, is visible and has a
                // URL.
                miniVideoUrl?.let { url ->
                    miniExoPlayer?.setDataSource(url)
                    miniExoPlayer?.play()
                }
            }
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "刷新RTMP流失败: ${e.message}")
            callback?.onError("刷新失败: ${e.message}")
        }
    }
    

    /**
     * 释放资源
     */
    fun release() {
        // An active recording is stopped first, so onRecordingStateChanged(false) fires before the
        // players are released.
        if (isRecording) {
            stopRecording()
        }
        
        try {
            exoMainPlayer?.release()
            // Both players are released inside one try, so if the main release throws, the mini
            // release is skipped.
            miniExoPlayer?.release()
        } catch (e: Exception) {
            LogUtil.e("VLCHelper", "释放播放器失败: ${e.message}")
        }
    }
}
