/*
 * Wraps one media3 ExoPlayer for network URLs, RTMP streams and local files, using a small buffer
 * meant for low-latency playback. setDataSource sorts the URL into RTMP, local path or other,
 * builds a progressive MediaSource through createMediaSource and prepares the player. The player
 * listener then drives the main-thread progress timer, the cached video size and the
 * ExoMainPlayerCallback. Player errors are retried by rebuilding the source from currentUrl, with
 * one retry counter that only setDataSource resets, and RTMP sources also get a one-second latency
 * check. Snapshot methods read the rendered view and crop off letterbox bars using the cached
 * video size, and release must be the last call.
 */
package com.soldalio.baselibrary.ui.view.player

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.view.ViewGroup

import androidx.annotation.OptIn
import androidx.core.net.toUri
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.rtmp.RtmpDataSource
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.exoplayer.upstream.DefaultAllocator
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

import com.soldalio.baselibrary.util.FileSaveUtil
import com.soldalio.baselibrary.util.LogUtil

import java.io.File
import java.io.FileOutputStream

import kotlin.math.max
import kotlin.math.min

/**
 * Each instance builds its own ExoPlayer in the constructor and keeps it until release. Both
 * handlers post to the main looper, so progress and latency work runs on the main thread.
 */
@OptIn(UnstableApi::class)
class ExoMainPlayer(private val context: Context) {

    /**
     * Listener for playback events. The first five methods must be implemented; the last three
     * have empty defaults, so callers override only what they need.
     */
    interface ExoMainPlayerCallback {
        fun onTimeChanged(currentTime: Long)
        /**
         * The value is currentPosition divided by duration, a fraction from 0 to 1. It is sent
         * only when the duration is positive.
         */
        fun onPositionChanged(position: Float)
        /**
         * This class only ever sends 0 when buffering starts and 100 when the player reaches
         * STATE_READY, never an intermediate percentage.
         */
        fun onBuffering(bufferPercent: Float)
        fun onEndReached()
        fun onError()
        fun onFirstFrameRendered() {}
        fun onPlaybackStarted() {}
        /**
         * Sent by checkAndControlLatency when the measured delay is more than twice maxLatencyMs,
         * after it has already tried a seek.
         */
        fun onLatencyTooHigh(latencyMs: Long) {}
    }

    /**
     * Null after release, or if building it failed in the constructor. Every use goes through ?.,
     * so calls made then do nothing and getters fall back to 0 or false.
     */
    private var exoPlayer: ExoPlayer? = null
    private var playerView: PlayerView? = null
    private var textureView: TextureView? = null
    private var callback: ExoMainPlayerCallback? = null

    // 配置参数
    private var volume = 100

    // RTMP直播相关
    private var isRtmpStream = false
    /**
     * Wall-clock millisecond baseline for the latency estimate. It is set when an RTMP URL is
     * loaded and reset after each corrective seek.
     */
    private var streamStartTime = 0L
    private var maxLatencyMs = 5000L // 最大容忍延迟5秒
    /**
     * Bound to the main looper, so checkAndControlLatency runs on the main thread next to the
     * player listener.
     */
    private var latencyCheckHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Non-null only while monitoring is active. stopLatencyMonitoring uses it to cancel the
     * pending post before clearing it.
     */
    private var latencyCheckRunnable: Runnable? = null

    // 内部状态
    @get:JvmName("isPlayingState")
    var isPlaying = false
        /**
         * Mirrors onIsPlayingChanged and gates the progress and latency ticks. The JvmName keeps
         * its JVM getter from clashing with the isPlaying() method below, which asks the player
         * directly instead of reading this flag.
         */
        private set
    /**
     * Copied from the player on STATE_READY. The public getDuration reads the player instead of
     * this field.
     */
    private var duration = 0L
    private var currentPosition = 0L
    /**
     * The cached size is cleared by setDataSource and updated by the listener. Snapshot methods
     * fill it lazily, possibly with the view's own size when the player has none, and the value
     * stays until the next reset or size change.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    private var isRecording = false
    private var recordingFilePath: String? = null
    private var currentUrl: String? = null
    private var currentMediaItem: MediaItem? = null
    private var currentMediaSource: MediaSource? = null
    /**
     * Incremented on every player error that triggers a rebuild. Connection failures and mid-play
     * drops count against the same limit of maxSourceRetryCount.
     */
    private var sourceRetryCount = 0
    private val maxSourceRetryCount = 30  // 最大重连次数（统一：连接失败和播放中断共享计数）
    /**
     * Wall-clock time of the last seek that was accepted; rejected seeks leave it unchanged.
     */
    private var lastSeekTime = 0L  // 上次seekTo时间，用于防抖

    // 进度更新定时器
    private val progressHandler = Handler(Looper.getMainLooper())
    /**
     * One tick per second, started from STATE_BUFFERING. It keeps re-posting even while paused,
     * but only reports while isPlaying is true.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            // startProgressTimer can queue extra copies, because every buffering state posts
            // again. Removing them here means at most one copy is pending after each run.
            progressHandler.removeCallbacks(this)
            if (isPlaying && exoPlayer != null) {
                val currentPos = exoPlayer?.currentPosition ?: 0
                val dur = exoPlayer?.duration ?: 0

                // 每秒回调一次时间变化
                callback?.onTimeChanged(currentPos)

                // 更新进度
                if (dur > 0) {
                    // For example, 30000 ms played of 120000 ms gives 0.25. Live streams, whose
                    // duration is not positive, skip this step and get only onTimeChanged.
                    val position = currentPos.toFloat() / dur.toFloat()
                    callback?.onPositionChanged(position)
                }
            }
            // Re-posts unconditionally, so only stopProgressTimer, which only release calls, ends
            // the loop.
            progressHandler.postDelayed(this, 1000) // 每秒更新一次
        }
    }

    /**
     * The player exists as soon as construction returns. setCallback comes afterwards, so nothing
     * is reported for failures during init.
     */
    init {
        initializePlayer()
    }

    /**
     * 禁用音频解析
     */
    fun disableAudioParsing() {
        // Adds the audio track type to the set already disabled, keeping any earlier entries.
        // Nothing here re-enables audio later.
        exoPlayer?.let { player ->
            // 通过trackSelectionParameters禁用音频轨道
            val params = player.trackSelectionParameters
            player.trackSelectionParameters = params
                .buildUpon()
                .setDisabledTrackTypes(params.disabledTrackTypes + C.TRACK_TYPE_AUDIO)
                .build()
        }
    }

    /**
     * 初始化播放器
     */
    private fun initializePlayer() {
        // Any exception leaves exoPlayer null. Because the constructor runs this before any
        // callback can be set, the onError call in the catch reaches nobody.
        try {
            // 创建轻量级LoadControl，适合实时流
            val loadControl = createLowLatencyLoadControl()

            // The custom LoadControl is applied only here, so every source played by this instance
            // uses the short buffer limits.
            exoPlayer = ExoPlayer.Builder(context)
                .setLoadControl(loadControl)
                .build()?.apply {
                // 添加播放器监听器
                addListener(object : Player.Listener {
                    override fun onPlaybackStateChanged(playbackState: Int) {
                        when (playbackState) {
                            Player.STATE_IDLE -> {
                                LogUtil.d("ExoMainPlayer", "Idle")
                            }
                            // A stall during playback also lands here. It posts the progress timer
                            // again, and the runnable collapses the duplicates.
                            Player.STATE_BUFFERING -> {
                                // 启动进度更新定时器
                                startProgressTimer()
                                LogUtil.d("ExoMainPlayer", "Buffering playWhenReady=${exoPlayer?.playWhenReady}")
                                // 通知缓冲开始
                                callback?.onBuffering(0f)
                            }

                            // Duration is captured here because it becomes known only once the
                            // player is ready. For live sources ExoPlayer reports C.TIME_UNSET, a
                            // negative value.
                            Player.STATE_READY -> {
                                LogUtil.d("ExoMainPlayer", "Ready  playWhenReady=${exoPlayer?.playWhenReady}")
                                // 获取视频时长
                                this@ExoMainPlayer.duration = exoPlayer?.duration ?: 0

                                // 获取视频尺寸
                                val videoSize = exoPlayer?.videoSize
                                // A 0x0 size, seen for audio-only content or before the first
                                // frame, would later cause division by zero in the snapshot crop,
                                // so it is ignored.
                                if (videoSize != null && videoSize.width > 0 && videoSize.height > 0) {
                                    videoWidth = videoSize.width
                                    videoHeight = videoSize.height
                                }

                                // 通知缓冲完成
                                callback?.onBuffering(100f)
                            }

                            // Fired for finite media only. A live stream that stops producing data
                            // usually raises an error instead, which goes to the retry path.
                            Player.STATE_ENDED -> {
                                LogUtil.d("ExoMainPlayer", "Ended")
                                // 播放结束，通知回调
                                callback?.onEndReached()
                            }
                        }
                    }

                    // The cached flag changes only here. The progress and latency loops read it,
                    // so neither reports anything while the player is paused, buffering or
                    // stopped.
                    override fun onIsPlayingChanged(playing: Boolean) {
                        this@ExoMainPlayer.isPlaying = playing
                        LogUtil.e("ExoMainPlayer", "onIsPlayingChanged playing=$playing")
                        if (playing) {
                            // 通知播放开始
                            callback?.onPlaybackStarted()
                        }
                    }

                    override fun onRenderedFirstFrame() {
                        // 视频首帧渲染完成
                        callback?.onFirstFrameRendered()
                    }

                    // The callback's onError is not called here. handlePlayerError decides between
                    // retrying and reporting.
                    override fun onPlayerError(error: PlaybackException) {
                        LogUtil.e(
                            "ExoMainPlayer",
                            "Player error: ${error.message} code=${error.errorCode} name=${error.errorCodeName} cause=${error.cause?.javaClass?.simpleName}:${error.cause?.message}"
                        )

                        // 尝试重新连接
                        handlePlayerError(error)
                    }

                    override fun onVideoSizeChanged(videoSize: VideoSize) {
                        LogUtil.d("ExoMainPlayer", "Video size changed: ${videoSize.width}x${videoSize.height}")
                        if (videoSize.width > 0 && videoSize.height > 0) {
                            videoWidth = videoSize.width
                            videoHeight = videoSize.height
                        }
                    }

                    // Fires on seeks, including the latency seek, and on other jumps. It reports
                    // the new position at once, without waiting up to a second for the next
                    // progress tick.
                    override fun onPositionDiscontinuity(
                        oldPosition: Player.PositionInfo,
                        newPosition: Player.PositionInfo,
                        reason: Int
                    ) {
                        // 处理seek完成
                        val currentPos = exoPlayer?.currentPosition ?: 0
                        val dur = exoPlayer?.duration ?: 0
                        // Same guard as the timer, so a live source with unknown duration only
                        // gets onTimeChanged.
                        if (dur > 0) {
                            val position = currentPos.toFloat() / dur.toFloat()
                            callback?.onPositionChanged(position)
                        }
                        callback?.onTimeChanged(currentPos)
                    }
                })
            }

            // 设置音量
            setVolume(volume)

        } catch (e: Exception) {
            // Reached only from the constructor, when the callback is still null.
            LogUtil.e("ExoMainPlayer", "Initialize player failed: ${e.message}")
            callback?.onError()
        }
    }

    // ===== RTMP直播优化方法 =====

    /**
     * 创建低延迟的LoadControl
     */
    private fun createLowLatencyLoadControl(): LoadControl {
        // DefaultAllocator trims its memory on reset, and its second argument is the size of each
        // allocation in bytes. Playback starts with 1 s buffered, or 1.5 s after a stall, and
        // loading continues until 5 s is buffered, pausing only after the buffer passes 2 s.
        // Prioritizing time makes these duration limits win over any byte target.
        return DefaultLoadControl.Builder()
            .setAllocator(DefaultAllocator(true, 16))
            .setBufferDurationsMs(
                2000,   // minBufferMs - 最小缓冲2秒
                5000,   // maxBufferMs - 最大缓冲5秒
                1000,   // bufferForPlaybackMs - 开始播放只需1秒缓冲
                1500    // bufferForPlaybackAfterRebufferMs
            )
            .setTargetBufferBytes(-1) // 不限制字节数
            .setPrioritizeTimeOverSizeThresholds(true) // 优先时间而非大小
            .build()
    }

    /**
     * 处理播放器错误
     */
    private fun handlePlayerError(error: PlaybackException) {
        // Without a URL there is nothing to rebuild, which happens when an error arrives before
        // the first successful setDataSource.
        val url = currentUrl
        if (url == null) {
            callback?.onError()
            return
        }

        // With a limit of 30, the 31st error since the last setDataSource is reported through
        // onError and the player is left as it is. Retries are immediate, with no delay between
        // them.
        if (sourceRetryCount >= maxSourceRetryCount) {
            callback?.onError()
            return
        }

        // playWhenReady is read before the new source is set, so the earlier intent to play
        // decides whether play() is called after prepare.
        sourceRetryCount++
        val wasPlaying = exoPlayer?.playWhenReady == true

        // 重新创建 MediaItem + MediaSource
        // 创建新的MediaItem
        val newMediaItem = if (url.endsWith(".mp4", ignoreCase = true)) {
            MediaItem.Builder()
                .setUri(url.toUri())
                .setMimeType(MimeTypes.APPLICATION_MP4)
                .build()
        } else {
            MediaItem.fromUri(url.toUri())
        }

        // 创建新的数据源
        val newMediaSource = createMediaSource(url, newMediaItem)

        // 保存新引用
        currentMediaItem = newMediaItem
        // isRtmpStream still holds the value from the last setDataSource, so createMediaSource
        // picks the same timeouts as the first attempt.
        currentMediaSource = newMediaSource

        // 重新加载媒体源和准备播放
        exoPlayer?.setMediaSource(newMediaSource)
        // After an error the player is idle, and it loads nothing until prepare is called again.
        exoPlayer?.prepare()

        // 如果之前在播放，重连后自动继续
        if (wasPlaying) {
            // If the player was paused at the error, it stays paused after the reload.
            exoPlayer?.play()
        }
    }

    /**
     * 启动延迟监控
     */
    private fun startLatencyMonitoring() {
        // Cancels any previous loop first, so loading a second RTMP URL does not run two checks
        // per second.
        stopLatencyMonitoring() // 先停止现有监控
        latencyCheckRunnable = object : Runnable {
            override fun run() {
                checkAndControlLatency()
                // Re-posts whatever the check decides. The loop ends only through
                // stopLatencyMonitoring.
                latencyCheckHandler.postDelayed(this, 1000)
            }
        }
        // The first check runs on the next main-loop turn, not after one second.
        latencyCheckHandler.post(latencyCheckRunnable!!)
        LogUtil.d("ExoMainPlayer", "开始RTMP延迟监控")
    }

    /**
     * 停止延迟监控
     */
    private fun stopLatencyMonitoring() {
        // Safe to call when no loop is active; it then only logs.
        latencyCheckRunnable?.let {
            latencyCheckHandler.removeCallbacks(it)
            latencyCheckRunnable = null
        }
        LogUtil.d("ExoMainPlayer", "停止RTMP延迟监控")
    }

    /**
     * 检查并控制延迟
     */
    private fun checkAndControlLatency() {
        // Exits while paused or buffering, and for any source that is not RTMP even if the loop is
        // still posting.
        if (!isRtmpStream || !isPlaying) return

        try {
            // 计算当前延迟：当前时间 - 播放开始时间 - 当前播放位置
            val currentTime = System.currentTimeMillis()
            val playPosition = exoPlayer?.currentPosition ?: 0
            // The estimate treats wall-clock time since streamStartTime as how far the live edge
            // has moved. For example, if 10000 ms have passed and the position is 4000 ms, the
            // latency is 6000 ms, which is above the default limit of 5000.
            val latency = currentTime - (streamStartTime + playPosition)

            LogUtil.d("ExoMainPlayer", "当前延迟: ${latency}ms")

            // 如果延迟过高，尝试跳转到更接近直播位置
            if (latency > maxLatencyMs) {
                LogUtil.w("ExoMainPlayer", "延迟过高(${latency}ms)，尝试跳转到最新位置")

                // 尝试跳转到直播边缘
                val seekPosition = exoPlayer?.currentPosition?.plus(latency - 1000) ?: 0
                // Continuing the example, it seeks to 4000 + (6000 - 1000) = 9000 ms, aiming 1 s
                // behind the estimated edge. This calls the player directly, so the 100 ms
                // debounce in seekTo does not apply.
                exoPlayer?.seekTo(max(0, seekPosition))
                // A live FLV stream can't seek: media3 reloads it at the live edge from position 0.
                streamStartTime = System.currentTimeMillis()

                // 如果延迟仍然很高，通知重新连接
                if (latency > maxLatencyMs * 2) {
                    // The callback fires only when the latency that triggered the seek was above
                    // 10000 ms with the default limit. Reconnecting is left to the receiver.
                    LogUtil.w("ExoMainPlayer", "延迟过高，重新连接RTMP流")
                    callback?.onLatencyTooHigh(latency)
                }
            }
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "延迟检查失败: ${e.message}")
        }
    }

    /**
     * 启动进度更新定时器
     */
    private fun startProgressTimer() {
        // The first tick comes after 500 ms; after that the runnable ticks every 1000 ms.
        progressHandler.postDelayed(progressRunnable, 500)
    }

    /**
     * 停止进度更新定时器
     */
    private fun stopProgressTimer() {
        // Removes every queued copy of the runnable, so the loop fully stops.
        progressHandler.removeCallbacks(progressRunnable)
    }

    /**
     * 设置视频显示Surface
     */
    fun setVideoSurface(playerView: PlayerView) {
        // The player reference is read at call time. Calling this before construction succeeded,
        // or after release, binds null and the view shows nothing. The built-in controls are
        // hidden.
        this.playerView = playerView
        playerView.player = exoPlayer
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView.useController = false
    }

    /**
     * 设置视频显示Surface
     */
    fun setVideoSurface(textureView: TextureView) {
        // The player draws into this view. Snapshots still take the view as a parameter instead of
        // using this field.
        this.textureView = textureView
        exoPlayer?.setVideoTextureView(textureView)
        exoPlayer?.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT)

        // 添加布局变化监听器
        textureView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // TextureView会自动根据videoScalingMode和尺寸比例变换纹理
            }
        })
    }

    /**
     * No reference is kept. takeSnapShot for a SurfaceView needs the same view passed in again.
     */
    fun setVideoSurface(surfaceView: android.view.SurfaceView) {
        exoPlayer?.setVideoSurfaceView(surfaceView)

        // 添加布局变化监听器
        surfaceView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
            }
        })
    }

    /**
     * 设置数据源
     */
    fun setDataSource(url: String) {
        // Every validation failure reports through onError, except an empty URL, which only logs.
        try {
            // 重置视频尺寸，避免播放新流时使用旧的缩放比例
            videoWidth = 0
            videoHeight = 0

            // The size fields were already cleared above, so even a rejected empty URL drops the
            // cached size while the previous source keeps playing.
            if (url.isEmpty()) {
                LogUtil.w("ExoMainPlayer", "URL is empty")
                return
            }

            LogUtil.d("ExoMainPlayer", "Setting data source: $url")

            // 检测是否是RTMP流
            isRtmpStream = url.startsWith("rtmp://", ignoreCase = true) ||
                    url.startsWith("rtmps://", ignoreCase = true)

            // isRtmpStream is assigned before createMediaSource runs below, which reads it to pick
            // timeouts. Loading a URL that is not RTMP does not stop an earlier monitor, but
            // checkAndControlLatency then returns at once.
            if (isRtmpStream) {
                LogUtil.d("ExoMainPlayer", "检测到RTMP流，启用低延迟模式")
                streamStartTime = System.currentTimeMillis()
                startLatencyMonitoring()
            }

            // 检查是否是本地文件路径
            if (url.startsWith("/") && !url.startsWith("file://")) {
                // Only absolute filesystem paths reach this branch. A file is rejected if it is
                // missing, unreadable or zero bytes long, before the player sees it.
                val file = File(url)
                LogUtil.d("ExoMainPlayer", "检测到本地文件路径: $url")
                LogUtil.d("ExoMainPlayer", "文件存在: ${file.exists()}")

                if (!file.exists()) {
                    LogUtil.e("ExoMainPlayer", "文件不存在: $url")
                    callback?.onError()
                    return
                }

                if (!file.canRead()) {
                    LogUtil.e("ExoMainPlayer", "文件无法读取: $url")
                    callback?.onError()
                    return
                }

                if (file.length() == 0L) {
                    LogUtil.e("ExoMainPlayer", "文件为空: $url")
                    callback?.onError()
                    return
                }

                // 使用Uri.fromFile构建文件Uri
                val fileUri = android.net.Uri.fromFile(file)
                val mediaItem = MediaItem.fromUri(fileUri)
                val mediaSource = createMediaSource(fileUri.toString(), mediaItem)
                currentUrl = fileUri.toString()
                currentMediaItem = mediaItem
                currentMediaSource = mediaSource
                // A new source starts with a full retry budget.
                sourceRetryCount = 0

                exoPlayer?.setMediaSource(mediaSource)
                exoPlayer?.prepare()
            } else {
                // 在线URL，包括http、https、rtmp等
                val mediaItem = if (url.endsWith(".mp4", ignoreCase = true)) {
                    // An explicit MIME type for URLs ending in .mp4, in any letter case. All other
                    // URLs leave the type for media3 to detect.
                    MediaItem.Builder()
                        .setUri(url.toUri())
                        .setMimeType(MimeTypes.APPLICATION_MP4)
                        .build()
                } else {
                    MediaItem.fromUri(url.toUri())
                }
                val mediaSource = createMediaSource(url, mediaItem)
                currentUrl = url
                currentMediaItem = mediaItem
                currentMediaSource = mediaSource
                // The retry counter is reset only here and in the local-file branch, never after
                // playback succeeds.
                sourceRetryCount = 0

                exoPlayer?.setMediaSource(mediaSource)
                exoPlayer?.prepare()
            }
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "Set data source failed: ${e.message}")
            callback?.onError()
        }
    }

    /**
     * 创建媒体源
     */
    private fun createMediaSource(url: String, mediaItem: MediaItem): MediaSource {
        // 根据协议类型创建适当的数据源工厂
        val dataSourceFactory = if (isRtmpStream) {
            // RTMP流使用较短的超时
            DefaultDataSource.Factory(
                context,
                DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(context, "ExoMainPlayer"))
                    .setAllowCrossProtocolRedirects(true)
                    .setConnectTimeoutMs(5000)
                    .setReadTimeoutMs(5000)
            )
        } else {
            DefaultDataSource.Factory(
                context,
                DefaultHttpDataSource.Factory()
                    .setUserAgent(Util.getUserAgent(context, "ExoMainPlayer"))
                    .setAllowCrossProtocolRedirects(true)
                    .setConnectTimeoutMs(15000)
                    .setReadTimeoutMs(15000)
            )
        }

        // Each branch builds a ProgressiveMediaSource. No HLS or DASH source type is chosen here.
        return when {
            url.startsWith("rtmp://") -> {
                // 尝试使用RTMP数据源工厂
                try {
                    // Building the factory and the source only creates objects. Connection
                    // failures surface later through onPlayerError, not in this catch.
                    val rtmpDataSourceFactory = RtmpDataSource.Factory()
                    ProgressiveMediaSource.Factory(rtmpDataSourceFactory)
                        .createMediaSource(mediaItem)
                } catch (e: Exception) {
                    LogUtil.e("ExoMainPlayer", "RTMP creation failed: ${e.message}")
                    // 回退到HTTP数据源
                    ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem)
                }
            }

            else -> {
                // DefaultDataSource handles file, content, asset and HTTP(S) URIs. The HTTP
                // timeouts are 5 s if isRtmpStream is set, otherwise 15 s.
                ProgressiveMediaSource.Factory(
                    dataSourceFactory
                ).createMediaSource(mediaItem)
            }
        }
    }

    /**
     * 播放
     */
    fun play() {
        exoPlayer?.play()
    }

    /**
     * 暂停
     */
    fun pause() {
        exoPlayer?.pause()
    }

    /**
     * 停止
     */
    fun stop() {
        // Stopping leaves the player idle with its source. No public prepare exists here, so
        // setDataSource is the way to resume.
        exoPlayer?.stop()
    }

    /**
     * 跳转到指定位置
     */
    fun seekTo(position: Long) {
        try {
            // 防抖：100ms内只允许一次seek
            val now = System.currentTimeMillis()
            // For example, with seeks at t=0, 50 and 120 ms, the one at 50 is dropped and the one
            // at 120 is accepted. It is measured from the last accepted seek.
            if (now - lastSeekTime < 100) {
                LogUtil.d("ExoMainPlayer", "跳转过于频繁，忽略本次跳转")
                return
            }
            lastSeekTime = now

            LogUtil.d("ExoMainPlayer", "开始跳转到位置: $position")

            exoPlayer?.seekTo(position)
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "跳转失败: ${e.message}")
        }
    }

    /**
     * 获取当前位置
     */
    fun getCurrentPosition(): Long {
        // Returns 0 after release. Otherwise it is the player's live position in milliseconds.
        return exoPlayer?.currentPosition ?: 0
    }

    /**
     * 获取视频时长
     */
    fun getDuration(): Long {
        // Returns C.TIME_UNSET, which is negative, while the duration is unknown, for example for
        // live streams or before STATE_READY.
        return exoPlayer?.duration ?: 0
    }

    /**
     * 设置音量
     */
    fun setVolume(volume: Int) {
        this.volume = volume
        // ExoPlayer的音量范围是0.0-1.0
        val normalizedVolume = volume / 100f
        // Maps the 0–100 scale linearly, so 50 becomes 0.5f. The value is also stored so that
        // initializePlayer can apply the default of 100.
        exoPlayer?.volume = normalizedVolume
        LogUtil.d("ExoMainPlayer", "设置音量: $volume")
    }

    /**
     * 获取音量
     */
    fun getVolume(): Int {
        return volume
    }

    /**
     * 是否正在播放
     */
    fun isPlaying(): Boolean {
        // Reads the player itself, unlike the isPlayingState property, which reflects the last
        // listener event.
        return exoPlayer?.isPlaying ?: false
    }

    /**
     * 格式化时间
     */
    fun formatTime(timeMs: Long): String {
        // Minutes are not folded into hours: 3725000 ms is 3725 s, so 62 minutes and 5 seconds,
        // shown as "62:05". Zero and negative values, such as C.TIME_UNSET, give "00:00".
        if (timeMs <= 0) return "00:00"
        val seconds = timeMs / 1000
        val minutes = seconds / 60
        val remainingSeconds = seconds % 60
        return String.format("%02d:%02d", minutes, remainingSeconds)
    }

    /**
     * 开始录制（ExoPlayer暂不支持直接录制）
     */
    fun startRecording(filePath: String): Boolean {
        // Stores the path and sets the flag, but returns false on every call. No data is written.
        LogUtil.w("ExoMainPlayer", "ExoPlayer不支持直接录制，需要使用其他方案")
        recordingFilePath = filePath
        isRecording = true
        return false
    }

    /**
     * 停止录制
     */
    fun stopRecording() {
        LogUtil.w("ExoMainPlayer", "ExoPlayer不支持直接录制")
        isRecording = false
        recordingFilePath = null
    }

    /**
     * 视频截图（通过TextureView）
     */
    fun takeSnapShot(textureView: TextureView, path: String): Boolean {
        // 如果videoWidth/videoHeight未设置，从ExoPlayer获取
        if (videoWidth == 0 || videoHeight == 0) {
            // Prefers the decoded video size. If the player has none, it uses the view size, which
            // makes the aspect ratios equal so that no bars are cropped.
            val size = exoPlayer?.videoSize
            if (size != null && size.width > 0 && size.height > 0) {
                videoWidth = size.width
                videoHeight = size.height
            } else {
                // fallback: 使用TextureView尺寸（适用于全屏播放结构）
                if (textureView.width > 0 && textureView.height > 0) {
                    videoWidth = textureView.width
                    videoHeight = textureView.height
                    LogUtil.w("ExoMainPlayer", "视频尺寸未知，使用View尺寸进行截图")
                }
            }
        }

        // This is reached when neither the player nor the laid-out view gives a size, for example
        // before layout. That prevents division by zero below.
        if (videoHeight == 0 || videoWidth == 0) {
            return false
        }

        try {
            LogUtil.d("ExoMainPlayer", "开始截图: ${textureView.width}x${textureView.height}")
            // 获取整个TextureView的位图（包含黑边）
            val fullBitmap = textureView.bitmap
            if (fullBitmap == null) {
                return false
            }

            // TextureView.getBitmap returns a bitmap at the view's own size, so the crop
            // coordinates are in view pixels.
            val viewWidth = textureView.width
            val viewHeight = textureView.height

            // 计算视频在TextureView中的实际显示区域（去除黑边）
            val viewAspectRatio = viewWidth.toFloat() / viewHeight.toFloat()
            // Example: a 1920x1080 view has a ratio of 1.78 and 640x480 video has a ratio of 1.33.
            // The view is wider, so the first branch applies.
            val videoAspectRatio = videoWidth.toFloat() / videoHeight
            val videoVisibleRect = if (viewAspectRatio > videoAspectRatio) {
                // 视图比视频宽，左右留黑边
                val visibleWidth = Math.round(viewHeight.toFloat() * videoAspectRatio)
                // Continuing the example, the visible width is round(1080 × 1.333) = 1440 and left
                // = (1920 − 1440) / 2 = 240, giving the rectangle (240, 0, 1440, 1080).
                intArrayOf((viewWidth - visibleWidth) / 2, 0, visibleWidth, viewHeight)
            } else {
                // 视图比视频窄，上下留黑边
                val visibleHeight = Math.round(viewWidth.toFloat() / videoAspectRatio)
                // Example: a 1000x1000 view and 1920x960 video give a visible height of 1000 / 2.0
                // = 500 and top = (1000 − 500) / 2 = 250.
                intArrayOf(0, (viewHeight - visibleHeight) / 2, viewWidth, visibleHeight)
            }
            var left = videoVisibleRect[0]
            var top = videoVisibleRect[1]
            var cropWidth = videoVisibleRect[2]
            var cropHeight = videoVisibleRect[3]

            // 内缩2px避免黑边忽略残留
            if (top > 0) {
                // Trims one pixel from each barred edge. The earlier example becomes left 241 with
                // width 1438, and the other becomes top 251 with height 498.
                top += 1
                cropHeight -= 2
            }
            if (left > 0) {
                left += 1
                cropWidth -= 2
            }

            // 边界检查：确保裁剪区域在原图范围内
            left = max(0, left)
            // The clamps keep the rectangle inside the bitmap. Otherwise Bitmap.createBitmap
            // throws if the rounding overshoots the view by a pixel.
            top = max(0, top)
            cropWidth = min(cropWidth, viewWidth - left)
            cropHeight = min(cropHeight, viewHeight - top)

            // Reached when the view is only a few pixels in size after the inset.
            if (cropWidth <= 0 || cropHeight <= 0) {
                LogUtil.e("ExoMainPlayer", "截取区域无效: width=$cropWidth, height=$cropHeight")
                fullBitmap.recycle()
                return false
            }

            // 从完整位图中裁剪出视频区域
            val videoOnlyBitmap = Bitmap.createBitmap(fullBitmap, left, top, cropWidth, cropHeight)
            // JPEG at quality 100. An I/O failure jumps to the catch before either bitmap is
            // recycled.
            FileOutputStream(File(path)).use { out ->
                videoOnlyBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            fullBitmap.recycle()
            videoOnlyBitmap.recycle()
            return true
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "截图失败: ${e.message}")
            return false
        }
    }

    /**
     * 获取截图的Bitmap（供预览使用，不保存文件）
     */
    fun takeSnapShotBitmap(textureView: TextureView): Bitmap? {
        // 如果videoWidth/videoHeight未设置，从ExoPlayer获取
        if (videoWidth == 0 || videoHeight == 0) {
            // Same size resolution and crop as takeSnapShot for a TextureView, without the log
            // line for the fallback.
            val size = exoPlayer?.videoSize
            if (size != null && size.width > 0 && size.height > 0) {
                videoWidth = size.width
                videoHeight = size.height
            } else {
                // fallback: 使用TextureView尺寸
                if (textureView.width > 0 && textureView.height > 0) {
                    videoWidth = textureView.width
                    videoHeight = textureView.height
                }
            }
        }

        if (videoHeight == 0 || videoWidth == 0) {
            return null
        }
        try {
            // 获取整个TextureView的位图（包含黑边）
            val fullBitmap = textureView.bitmap
            if (fullBitmap == null) {
                return null
            }

            val viewWidth = textureView.width
            val viewHeight = textureView.height

            // 计算视频在TextureView中的实际显示区域（去除黑边）
            val viewAspectRatio = viewWidth.toFloat() / viewHeight.toFloat()
            val videoAspectRatio = videoWidth.toFloat() / videoHeight
            val videoVisibleRect = if (viewAspectRatio > videoAspectRatio) {
                // 视图比视频宽，左右留黑边
                val visibleWidth = Math.round(viewHeight.toFloat() * videoAspectRatio)
                intArrayOf((viewWidth - visibleWidth) / 2, 0, visibleWidth, viewHeight)
            } else {
                // 视图比视频窄，上下留黑边
                val visibleHeight = Math.round(viewWidth.toFloat() / videoAspectRatio)
                intArrayOf(0, (viewHeight - visibleHeight) / 2, viewWidth, visibleHeight)
            }
            var left = videoVisibleRect[0]
            var top = videoVisibleRect[1]
            var cropWidth = videoVisibleRect[2]
            var cropHeight = videoVisibleRect[3]


            // 内缩2px避免黑边忽略残留
            if (top > 0) {
                top += 1
                cropHeight -= 2
            }
            if (left > 0) {
                left += 1
                cropWidth -= 2
            }

            // 边界检查：确保裁剪区域在原图范围内
            left = max(0, left)
            top = max(0, top)
            cropWidth = min(cropWidth, viewWidth - left)
            cropHeight = min(cropHeight, viewHeight - top)

            if (cropWidth <= 0 || cropHeight <= 0) {
                LogUtil.e("ExoMainPlayer", "截取区域无效: width=$cropWidth, height=$cropHeight")
                fullBitmap.recycle()
                return null
            }

            // 从完整位图中裁剪出视频区域
            val videoOnlyBitmap = Bitmap.createBitmap(fullBitmap, left, top, cropWidth, cropHeight)
            // Only the full frame is recycled. The cropped bitmap is returned and the caller owns
            // it.
            fullBitmap.recycle()
            return videoOnlyBitmap
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "截图失败: ${e.message}")
            return null
        }
    }

    /**
     * 视频截图（通过SurfaceView）
     */
    fun takeSnapShot(surfaceView: android.view.SurfaceView, path: String): Boolean {
        // 如果videoWidth/videoHeight未设置，从ExoPlayer获取
        if (videoWidth == 0 || videoHeight == 0) {
            // There is no fallback to the view size and no zero check. The crop is not used in
            // this method; the whole surface is copied.
            val size = exoPlayer?.videoSize
            if (size != null && size.width > 0 && size.height > 0) {
                videoWidth = size.width
                videoHeight = size.height
            }
        }

        try {
            // PixelCopy.request exists from API 26, which is what VERSION_CODES.O checks.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                // The bitmap is sized to the view. A view that is not laid out has size 0, which
                // makes createBitmap throw and the method return false.
                val bitmap = Bitmap.createBitmap(
                    surfaceView.width,
                    surfaceView.height,
                    Bitmap.Config.ARGB_8888
                )

                // The copy is asynchronous. The file is written on the main thread in the result
                // callback, and only if the copy succeeds.
                android.view.PixelCopy.request(
                    surfaceView.holder.surface,
                    bitmap,
                    { result ->
                        if (result == android.view.PixelCopy.SUCCESS) {
                            try {
                                FileOutputStream(File(path)).use { out ->
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
                                }
                                bitmap.recycle()
                            } catch (e: Exception) {
                                LogUtil.e("ExoMainPlayer", "截图保存失败: ${e.message}")
                            }
                        }
                    },
                    Handler(Looper.getMainLooper())
                )
                // Returns true once the request is queued, before any pixels are copied or saved.
                // A later failure only shows up in the log.
                return true
            } else {
                LogUtil.e("ExoMainPlayer", "SurfaceView截图需要API 24+")
                return false
            }
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "截图失败: ${e.message}")
            return false
        }
    }

    /**
     * 视频截图（通过PlayerView，自适应视频层）
     */
    fun takeSnapShot(playerView: PlayerView, path: String): Boolean {
        // 获取PlayerView中的TextureView用于实际截图
        val textureView = getTextureViewFromPlayerView(playerView)

        // 如果videoWidth/videoHeight未设置，从ExoPlayer获取
        if (videoWidth == 0 || videoHeight == 0) {
            // The TextureView is looked up first so that its size can serve as the size fallback.
            // Each failure below is also written to the IMG log through FileSaveUtil.
            val size = exoPlayer?.videoSize
            if (size != null && size.width > 0 && size.height > 0) {
                videoWidth = size.width
                videoHeight = size.height
            } else {
                // fallback: 使用TextureView的尺寸
                if (textureView != null && textureView.width > 0 && textureView.height > 0) {
                    videoWidth = textureView.width
                    videoHeight = textureView.height
                    LogUtil.w("ExoMainPlayer", "视频尺寸未知，使用View尺寸进行截图")
                }
            }
        }

        // This check comes before the null check on the TextureView, so a missing size is reported
        // even if no TextureView exists.
        if (videoHeight == 0 || videoWidth == 0) {
            LogUtil.e("ExoMainPlayer", "截图失败: 视频尺寸未就绪 videoWidth=$videoWidth, videoHeight=$videoHeight")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "截图失败: 视频尺寸未就绪 videoWidth=$videoWidth, videoHeight=$videoHeight")
            return false
        }

        try {
            // 从TextureView获取位图（自适应视频层缩放）
            val videoLayer = textureView
            // The result is null when the PlayerView has no TextureView descendant, for example
            // when it renders to another surface type.
            if (videoLayer == null) {
                LogUtil.e("ExoMainPlayer", "截图失败: 未找到TextureView playerViewSize=${playerView.width}x${playerView.height}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "截图失败: 未找到TextureView playerViewSize=${playerView.width}x${playerView.height}")
                return false
            }
            LogUtil.d("ExoMainPlayer", "开始截图: ${videoLayer.width}x${videoLayer.height}")

            // getBitmap can return null when the surface is not yet available. isAvailable is
            // logged to tell those cases apart.
            val fullBitmap = videoLayer.bitmap
            if (fullBitmap == null) {
                LogUtil.e("ExoMainPlayer", "截图失败: getBitmap返回null isAvailable=${videoLayer.isAvailable} tvSize=${videoLayer.width}x${videoLayer.height}")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "截图失败: getBitmap返回null isAvailable=${videoLayer.isAvailable} tvSize=${videoLayer.width}x${videoLayer.height}")
                return false
            }

            // 计算视频在TextureView中的实际显示区域（去除黑边）
            val viewWidth = videoLayer.width
            val viewHeight = videoLayer.height
            val viewAspectRatio = viewWidth.toFloat() / viewHeight.toFloat()
            // Same letterbox calculation as the TextureView variant. The worked examples there
            // apply here too.
            val videoAspectRatio = videoWidth.toFloat() / videoHeight
            val videoVisibleRect = if (viewAspectRatio > videoAspectRatio) {
                // 视图比视频宽，左右留黑边
                val visibleWidth = Math.round(viewHeight.toFloat() * videoAspectRatio)
                intArrayOf((viewWidth - visibleWidth) / 2, 0, visibleWidth, viewHeight)
            } else {
                // 视图比视频窄，上下留黑边
                val visibleHeight = Math.round(viewWidth.toFloat() / videoAspectRatio)
                intArrayOf(0, (viewHeight - visibleHeight) / 2, viewWidth, visibleHeight)
            }
            var left = videoVisibleRect[0]
            var top = videoVisibleRect[1]
            var cropWidth = videoVisibleRect[2]
            var cropHeight = videoVisibleRect[3]

            // 内缩2px避免黑边忽略残留
            if (top > 0) {
                top += 1
                cropHeight -= 2
            }
            if (left > 0) {
                left += 1
                cropWidth -= 2
            }

            // 边界检查
            left = max(0, left)
            top = max(0, top)
            cropWidth = min(cropWidth, viewWidth - left)
            cropHeight = min(cropHeight, viewHeight - top)

            // Unlike the other variants, this one also logs every value used in the calculation.
            if (cropWidth <= 0 || cropHeight <= 0) {
                LogUtil.e("ExoMainPlayer", "截取区域无效: width=$cropWidth, height=$cropHeight")
                FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "截取区域无效: safeWidth=$cropWidth, safeHeight=$cropHeight, viewSize=${viewWidth}x$viewHeight, videoSize=${videoWidth}x$videoHeight, viewAR=$viewAspectRatio, videoAR=$videoAspectRatio, safeLeft=$left, safeTop=$top")
                fullBitmap.recycle()
                return false
            }

            // 裁剪出视频实际可见区域
            val croppedBitmap = Bitmap.createBitmap(fullBitmap, left, top, cropWidth, cropHeight)
            // The cropped frame is saved as a JPEG at quality 100. Both bitmaps are recycled only
            // after a successful write.
            FileOutputStream(File(path)).use { out ->
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            fullBitmap.recycle()
            croppedBitmap.recycle()
            return true
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "截图失败: ${e.message}")
            FileSaveUtil.writeLog(FileSaveUtil.FileName.IMG, "截图异常: ${e.message} path=$path, videoSize=${videoWidth}x$videoHeight")
            return false
        }
    }

    /**
     * 获取截图的Bitmap（供预览使用，不保存文件）
     * 返回视频核心区域Bitmap，已去除黑边
     */
    fun takeSnapShotBitmap(playerView: PlayerView): Bitmap? {
        // 直接操作TextureView获取位图（自适应视频层缩放）
        val textureView = getTextureViewFromPlayerView(playerView)
        // 如果videoWidth/videoHeight未设置，从ExoPlayer获取
        if (videoWidth == 0 || videoHeight == 0) {
            // The size is resolved before the TextureView null check, so a fallback size can only
            // come from a TextureView that was found.
            val size = exoPlayer?.videoSize
            if (size != null && size.width > 0 && size.height > 0) {
                videoWidth = size.width
                videoHeight = size.height
            } else {
                // fallback: 使用TextureView的尺寸
                if (textureView != null && textureView.width > 0 && textureView.height > 0) {
                    videoWidth = textureView.width
                    videoHeight = textureView.height
                }
            }
        }

        if (videoHeight == 0 || videoWidth == 0) {
            return null
        }
        // Without a TextureView there is no bitmap to crop, even when the size is known.
        if (textureView == null) {
            return null
        }
        try {
            // 从TextureView获取位图（自适应视频层缩放）
            val fullBitmap = textureView.bitmap
            if (fullBitmap == null) {
                return null
            }

            val viewWidth = textureView.width
            val viewHeight = textureView.height

            // 计算视频在TextureView中的实际显示区域（去除黑边）
            val viewAspectRatio = viewWidth.toFloat() / viewHeight.toFloat()
            val videoAspectRatio = videoWidth.toFloat() / videoHeight
            val videoVisibleRect = if (viewAspectRatio > videoAspectRatio) {
                // 视图比视频宽，左右留黑边
                val visibleWidth = Math.round(viewHeight.toFloat() * videoAspectRatio)
                intArrayOf((viewWidth - visibleWidth) / 2, 0, visibleWidth, viewHeight)
            } else {
                // 视图比视频窄，上下留黑边
                val visibleHeight = Math.round(viewWidth.toFloat() / videoAspectRatio)
                intArrayOf(0, (viewHeight - visibleHeight) / 2, viewWidth, visibleHeight)
            }
            var left = videoVisibleRect[0]
            var top = videoVisibleRect[1]
            var cropWidth = videoVisibleRect[2]
            var cropHeight = videoVisibleRect[3]
            // 内缩2px避免黑边忽略残留
            if (top > 0) {
                top += 1
                cropHeight -= 2
            }
            if (left > 0) {
                left += 1
                cropWidth -= 2
            }

            // 边界检查
            left = max(0, left)
            top = max(0, top)
            cropWidth = min(cropWidth, viewWidth - left)
            cropHeight = min(cropHeight, viewHeight - top)

            if (cropWidth <= 0 || cropHeight <= 0) {
                LogUtil.e("ExoMainPlayer", "截取区域无效: width=$cropWidth, height=$cropHeight")
                fullBitmap.recycle()
                return null
            }

            // 裁剪出视频实际可见区域
            val videoOnlyBitmap = Bitmap.createBitmap(fullBitmap, left, top, cropWidth, cropHeight)
            fullBitmap.recycle()
            // The caller owns the returned bitmap and must recycle it.
            return videoOnlyBitmap
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "截图失败: ${e.message}")
            return null
        }
    }

    /**
     * 从PlayerView中获取TextureView
     */
    private fun getTextureViewFromPlayerView(playerView: PlayerView): TextureView? {
        // Any exception from the view walk is logged and turned into null.
        try {
            // 递归查找PlayerView中的TextureView
            return findTextureViewInViewGroup(playerView)
        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "获取TextureView失败: ${e.message}")
        }
        return null
    }

    /**
     * Depth-first search in child order. It returns the first TextureView found, and null if there
     * is none.
     */
    private fun findTextureViewInViewGroup(viewGroup: ViewGroup): TextureView? {
        for (i in 0 until viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child is TextureView) {
                return child
            }
            if (child is ViewGroup) {
                val result = findTextureViewInViewGroup(child)
                if (result != null) {
                    return result
                }
            }
        }
        return null
    }

    /**
     * 设置回调
     */
    fun setCallback(callback: ExoMainPlayerCallback) {
        // Only one callback is kept, and a new one replaces the old. It is not cleared by release.
        this.callback = callback
    }

    /**
     * 释放资源
     */
    fun release() {
        // Both loops are stopped before the player is released, so no later tick reads a released
        // player.
        try {
            // 停止延迟监控
            stopLatencyMonitoring()

            // 停止进度定时器
            stopProgressTimer()

            // 释放播放器
            exoPlayer?.release()
            // After this, the player calls in every method go through a null reference and do
            // nothing. There is no way to re-create the player on this instance.
            exoPlayer = null
            textureView = null
            playerView = null
            LogUtil.d("ExoMainPlayer", "ExoMainPlayer资源释放完成")
            LogUtil.d("ExoMainPlayer", "ExoMainPlayer资源释放完成")

        } catch (e: Exception) {
            LogUtil.e("ExoMainPlayer", "Release failed: ${e.message}")
        }
    }
}
