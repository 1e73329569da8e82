package com.soldalio.baselibrary.ui.view.player

import android.content.Context
import android.net.Uri
import android.view.SurfaceView
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.Util
import androidx.media3.datasource.DefaultDataSource
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.datasource.rtmp.RtmpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.ProgressiveMediaSource
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView
import com.soldalio.baselibrary.util.LogUtil

/**
 * ExoPlayer 迷你播放器 / ExoPlayer Mini Player
 *
 * 基于 ExoPlayer 实现的简化版视频播放器，封装了常用的播放控制功能
 * Simplified video player based on ExoPlayer, encapsulating common playback control functions
 *
 * 核心功能 / Core Features:
 * - ExoPlayer 内核初始化 / ExoPlayer core initialization
 * - HTTP/RTMP 视频流播放 / HTTP/RTMP video stream playback
 * - 播放状态监听与回调 / Playback status monitoring and callbacks
 * - 播放进度控制 / Playback progress control
 * - 音量控制 / Volume control
 * - 资源释放 / Resource release
 *
 * 使用示例 / Usage Example:
 * ```kotlin
 * val miniPlayer = ExoMiniPlayer(context)
 * miniPlayer.setVideoSurface(surfaceView)
 * miniPlayer.setDataSource(url)
 * miniPlayer.play()
 * ```
 *
 */
class ExoMiniPlayer(private val context: Context) {

    /** ExoPlayer 实例 / ExoPlayer instance */
    private var exoPlayer: ExoPlayer? = null

    /** 播放状态回调 / Playback status callback */
    private var callback: ExoMiniPlayerCallback? = null

    /** 当前播放表面 / Current playback surface */
    private var surfaceView: SurfaceView? = null

    /** 播放状态 / Playback state */
    @get:JvmName("isPlayingState")
    var isPlaying = false
        private set

    /** 当前播放位置（毫秒）/ Current playback position (milliseconds) */
    private var currentPosition: Long = 0L

    /** 总时长（毫秒）/ Total duration (milliseconds) */
    private var duration: Long = 0L

    /** 音量 / Volume */
    private var volume: Int = 0

    init {
        // Set before initializePlayer, which applies this value through setVolume. The field's
        // initial 0 would start the player muted.
        volume = 100
        initializePlayer()
    }

    // ==================== 初始化方法 / Initialization methods ====================

    /**
     * 初始化播放器 / Initialize player
     */
    private fun initializePlayer() {
        try {
            // 创建 ExoPlayer 实例 / Create ExoPlayer instance
            exoPlayer = ExoPlayer.Builder(context).build()

            // 添加监听器 / Add listener
            exoPlayer?.addListener(object : Player.Listener {

                override fun onPlaybackStateChanged(playbackState: Int) {
                    when (playbackState) {
                        Player.STATE_IDLE -> {
                            LogUtil.d("ExoMiniPlayer", "Idle")
                        }
                        Player.STATE_BUFFERING -> {
                            LogUtil.d("ExoMiniPlayer", "Buffering")
                            callback?.onBuffering()
                        }
                        Player.STATE_READY -> {
                            LogUtil.d("ExoMiniPlayer", "Ready")
                            // ExoPlayer reports C.TIME_UNSET here when the duration is unknown,
                            // for example for a live stream.
                            duration = exoPlayer?.duration ?: 0L
                            callback?.onReady()
                        }
                        Player.STATE_ENDED -> {
                            LogUtil.d("ExoMiniPlayer", "Ended")
                            callback?.onEndReached()
                        }
                    }
                }

                override fun onIsPlayingChanged(isPlaying: Boolean) {
                    // The qualified name is needed because the parameter shadows the field.
                    this@ExoMiniPlayer.isPlaying = isPlaying
                    callback?.onPlayingChanged(isPlaying)
                }

                override fun onPlayerError(error: PlaybackException) {
                    LogUtil.e("ExoMiniPlayer", "Player error: ${error.message}")
                    // A PlaybackException may carry a null message, so a fixed text is sent
                    // instead.
                    callback?.onError(error.message ?: "播放错误")
                }

                override fun onVideoSizeChanged(videoSize: VideoSize) {
                    LogUtil.d("ExoMiniPlayer", "Video size changed: ${videoSize.width}x${videoSize.height}")
                    callback?.onVideoSizeChanged(videoSize.width, videoSize.height)
                }
            })

            // 设置初始音量 / Set initial volume
            setVolume(volume)

        } catch (e: Exception) {
            LogUtil.e("ExoMiniPlayer", "Initialize player failed: ${e.message}")
            // No callback can be registered until the constructor returns, so here the callback is
            // null and only the log records the failure.
            callback?.onError("初始化播放器失败: ${e.message}")
        }
    }

    // ==================== 核心播放控制方法 / Core playback control methods ====================

    /**
     * 设置视频播放表面 / Set video surface view
     * @param surfaceView 视频播放表面视图 / Video surface view
     */
    fun setVideoSurface(surfaceView: SurfaceView) {
        this.surfaceView = surfaceView
        // Only the SurfaceView is kept, so release can drop it. The PlayerView overload keeps no
        // reference.
        exoPlayer?.setVideoSurfaceView(surfaceView)
    }

    /**
     * 设置视频播放表面视图 / Set video surface view
     * @param playerView PlayerView 视频播放表面视图 / Video surface view
     */
    fun setVideoSurface(playerView: PlayerView) {
        playerView.player = exoPlayer
        // FIT letterboxes the video to keep its aspect ratio. useController false hides
        // PlayerView's built-in controls.
        playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        playerView.useController = false
    }

    /**
     * 设置数据源 / Set media source
     * @param url 播放地址 / Playback URL
     */
    fun setDataSource(url: String) {
        try {
            // Only the empty string is rejected, and the current media is left untouched.
            // Whitespace-only URLs pass through.
            if (url.isEmpty()) {
                LogUtil.w("ExoMiniPlayer", "URL is empty")
                return
            }

            LogUtil.d("ExoMiniPlayer", "Setting data source: $url")

            // 创建媒体项 / Create MediaItem
            val mediaItem = MediaItem.fromUri(Uri.parse(url))

            // 创建媒体源 / Create MediaSource
            val mediaSource = createMediaSource(url, mediaItem)

            // 设置媒体源 / Set MediaSource
            exoPlayer?.setMediaSource(mediaSource)

            // 准备播放器 / Prepare player
            exoPlayer?.prepare()

        } catch (e: Exception) {
            LogUtil.e("ExoMiniPlayer", "Set data source failed: ${e.message}")
            callback?.onError("设置播放地址失败: ${e.message}")
        }
    }

    /**
     * 创建媒体源（根据协议类型）/ Create MediaSource based on protocol
     * @param url 播放地址 / Playback URL
     * @param mediaItem 媒体项 / MediaItem
     * @return MediaSource 媒体源 / MediaSource
     */
    private fun createMediaSource(url: String, mediaItem: MediaItem): MediaSource {
        // DefaultDataSource also opens file, asset and content URIs, and hands http(s) to this
        // factory with the given user agent.
        val httpDataSourceFactory = DefaultHttpDataSource.Factory()
            .setUserAgent(Util.getUserAgent(context, "ExoMiniPlayer"))
        val defaultDataSourceFactory = DefaultDataSource.Factory(context, httpDataSourceFactory)

        return when {
            // RTMP 协议（需要扩展依赖）/ RTMP protocol (requires extended dependency)
            url.startsWith("rtmp://") -> {
                try {
                    // 尝试使用 RTMP 扩展
                    val rtmpFactory = RtmpDataSource.Factory()
                    ProgressiveMediaSource.Factory(rtmpFactory)
                        .createMediaSource(mediaItem)
                } catch (e: Exception) {
                    // If the RTMP factory cannot be created, the default data source is used
                    // instead.
                    LogUtil.e("ExoMiniPlayer", "RTMP creation failed: ${e.message}")
                    // 降级为默认 HTTP 数据源
                    ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                        .createMediaSource(mediaItem)
                }
            }
            // 其他协议使用 HTTP 数据源
            else -> {
                // Every non-RTMP URL is treated as a single progressive file. No adaptive-stream
                // source is built here.
                ProgressiveMediaSource.Factory(defaultDataSourceFactory)
                    .createMediaSource(mediaItem)
            }
        }
    }

    /**
     * 开始播放 / Start playback
     */
    fun play() {
        // If the player is not ready yet, playback starts once preparation completes.
        exoPlayer?.play()
    }

    /**
     * 暂停播放 / Pause playback
     */
    fun pause() {
        exoPlayer?.pause()
    }

    /**
     * 停止播放 / Stop playback
     */
    fun stop() {
        // After stop the player is idle and needs prepare again. Only setDataSource calls prepare
        // here.
        exoPlayer?.stop()
    }

    /**
     * 跳转到指定位置 / Seek to specified position
     * @param position 目标位置（毫秒）/ Target position (milliseconds)
     */
    fun seekTo(position: Long) {
        exoPlayer?.seekTo(position)
    }

    /**
     * 获取当前播放位置 / Get current playback position
     * @return 当前位置（毫秒）/ Current position (milliseconds)
     */
    fun getCurrentPosition(): Long {
        // Returns 0 once released.
        return exoPlayer?.currentPosition ?: 0L
    }

    /**
     * 获取总时长 / Get total duration
     * @return 总时长（毫秒）/ Total duration (milliseconds)
     */
    fun getDuration(): Long {
        return exoPlayer?.duration ?: 0L
    }

    /**
     * 设置音量 / Set volume
     * @param volume 音量级别 (0-100) / Volume level (0-100)
     */
    fun setVolume(volume: Int) {
        this.volume = volume
        // Example: 50 becomes 0.5. Values outside 0..100 are not clamped here.
        val volumeFloat = volume / 100f
        exoPlayer?.volume = volumeFloat
    }

    /**
     * 获取播放状态 / Get playback state
     * @return true 表示正在播放，false 表示未播放 / true if playing, false if not playing
     */
    fun isPlaying(): Boolean {
        // Reads the live player state rather than the cached field, and returns false after
        // release.
        return exoPlayer?.isPlaying ?: false
    }

    /**
     * 设置播放状态回调 / Set playback status callback
     * @param callback 回调接口 / Callback interface
     */
    fun setCallback(callback: ExoMiniPlayerCallback) {
        // Only one callback is held. Setting another replaces it.
        this.callback = callback
    }

    /**
     * 释放资源 / Release resources
     */
    fun release() {
        try {
            exoPlayer?.release()
            // Once nulled, every ?. call in this class does nothing. initializePlayer runs only
            // from init, so a released instance cannot be reused.
            exoPlayer = null
            surfaceView = null
        } catch (e: Exception) {
            LogUtil.e("ExoMiniPlayer", "Release failed: ${e.message}")
        }
    }

    // ==================== 回调接口 / Callback interface ====================

    /**
     * 迷你播放器回调接口 / Mini Player Callback Interface
     */
    interface ExoMiniPlayerCallback {
        /**
         * 播放器准备就绪 / Player ready
         */
        fun onReady()

        /**
         * 开始缓冲 / Start buffering
         */
        fun onBuffering()

        /**
         * 播放状态改变 / Play status changed
         * @param isPlaying 是否正在播放 / Is playing
         */
        fun onPlayingChanged(isPlaying: Boolean)

        /**
         * 播放结束 / Play ended
         */
        fun onEndReached()

        /**
         * 播放错误 / Play error
         * @param message 错误信息 / Error message
         */
        fun onError(message: String)

        /**
         * 视频尺寸变化 / Video size changed
         * @param width 视频宽度 / Video width
         * @param height 视频高度 / Video height
         */
        fun onVideoSizeChanged(width: Int, height: Int)
    }
}
