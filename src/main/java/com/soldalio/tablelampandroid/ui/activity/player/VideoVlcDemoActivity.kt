/*
 * Plays video through a VLCPlayer drawn onto the layout's SurfaceView, with controls for play and
 * pause, seeking, switching to fullscreen and showing or hiding the control bar. initViewAndData
 * takes a timed partial wake lock, wires up the UI at once and builds the player one second later,
 * so every handler that touches the player first checks that it has been created. The flags
 * isPlaying, isBuffering and isFullScreen are shared between the click handlers and the player
 * callbacks, which keep the button icon, progress bar and seek bar in step with them. Text typed
 * into the UDP field is saved to preferences on every change. onDestroy releases the wake lock and
 * the player.
 */
package com.soldalio.tablelampandroid.ui.activity.player

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.PowerManager
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import android.view.WindowManager
import android.widget.SeekBar
import android.widget.Toast

import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.ui.view.player.VLCPlayer
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.tablelampandroid.R
import com.soldalio.tablelampandroid.databinding.ActivityVideovlcDemoBinding
import com.soldalio.tablelampandroid.viewmodel.VideoVlcDemoViewModel

class VideoVlcDemoActivity : BaseActivity<ActivityVideovlcDemoBinding,VideoVlcDemoViewModel>() ,
    VLCPlayer.VLCPlayerCallback, TextWatcher {

    override var isNeedSetTitle: Boolean = true
    override var isDarkBarText: Boolean = false
    override var color: Int = R.color.purple_200
    private lateinit var vlcPlayer: VLCPlayer
    private var isFullScreen = false
    private var isPlaying = false
    /**
     * When true, the play/pause button only shows a toast, and drags on the seek bar are ignored;
     * playVideo sets it and onBuffering clears it.
     */
    private var isBuffering = false
    private var isControlsVisible = true
    private var originalOrientation = 0
    private var originalSystemUiVisibility = 0
    private var wakeLock: PowerManager.WakeLock? = null
    private var surfaceNeedsReset = false

    // 视频URL
    private val mp4Url = "http://video-host.example/media/sample.mp4"
    private val rtmpUrl = "rtsp://127.0.0.1:8554/"
    /**
     * Read once when the activity is constructed, so text saved by afterTextChanged only reaches
     * the address of a later instance.
     */
    private val udpUrl = "udp://@:"+RxSPTool.getString("UDPText")

    private var playInBackground = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // When an existing instance is brought to the front, this new instance finishes right after
        // super.onCreate, and the delayed player setup is skipped, so no second player is created.
        if (intent.flags.and(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            super.onCreate(savedInstanceState)
            finish()
            return
        }
        super.onCreate(savedInstanceState)
    }

    override fun setViewModel(viewmodel: VideoVlcDemoViewModel) {
        binding.viewmodel = viewmodel
    }

    override fun setObserve() {
        super.setObserve()
    }

    override fun initViewAndData() {
        // 获取电源管理服务
        val powerManager = getSystemService(POWER_SERVICE) as PowerManager
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "VideoVlcAvtivity::WakeLock")

        // 获取WakeLock
        wakeLock?.acquire(60 * 60 * 1000L) // 最多持有1小时

        // 设置屏幕常亮
        binding.surfaceView.keepScreenOn = true

        // 延迟初始化VLC
        binding.surfaceView.postDelayed({
            // If construction throws, the catch in setupVLCPlayer leaves vlcPlayer uninitialized,
            // and the isInitialized checks elsewhere keep the handlers from using it.
            if (!isFinishing) setupVLCPlayer()
        }, 1000) // 1000ms = 1秒

        // Runs before the delayed player setup, so the buttons can be tapped while no player
        // exists yet.
        setupUI()
        binding.edUdp.addTextChangedListener(this)

        // 保存原始方向和可见性
        originalOrientation = requestedOrientation
        // Captured before any fullscreen toggle, so that leaving fullscreen can put back exactly
        // the flags the window started with.
        originalSystemUiVisibility = window.decorView.systemUiVisibility
    }

    private fun setupVLCPlayer() {
        try {
            vlcPlayer = VLCPlayer(this)
            vlcPlayer.setVideoSurface(binding.surfaceView)
            vlcPlayer.setCallback(this)
            vlcPlayer.setVolume(100)
        } catch (e: Exception) {
            Toast.makeText(this, "播放器初始化失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupUI() {
        // 点击SurfaceView切换控制栏显示
        binding.surfaceView.setOnClickListener {
            toggleControls()
        }
        binding.btnFullscreen.setOnClickListener {
            toggleFullScreen()
        }

        // 播放/暂停按钮
        binding.btnPlayPause.setOnClickListener {
            if (isBuffering) {
                Toast.makeText(this, "正在缓冲，请稍候...", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            if (!::vlcPlayer.isInitialized) {
                return@setOnClickListener
            }

            // isPlaying is flipped only after the call, and the icon set here shows the action the
            // next tap will take.
            if (isPlaying) {
                vlcPlayer.pause()
                binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play)
            } else {
                vlcPlayer.play()
                binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause)
            }
            isPlaying = !isPlaying
        }

        // SeekBar进度拖动
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && !isBuffering && ::vlcPlayer.isInitialized) {
                    val duration = vlcPlayer.getDuration()
                    // The seek bar runs from 0 to 100, so progress is a percentage of the
                    // duration; with a duration of 200000 and progress 25, the seek target is
                    // 200000 * 25 / 100 = 50000, in whatever unit getDuration returns.
                    val position = duration * progress / 100
                    vlcPlayer.seekTo(position)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })

        // MP4视频按钮
        binding.btnMp4.setOnClickListener {
            playVideo(mp4Url)
        }

        // RTMP视频按钮
        binding.btnRtmp.setOnClickListener {
        }

        // UDP视频按钮
        binding.btnUdp.setOnClickListener {
        }
    }

    override fun onPause() {
        super.onPause()
    }

    // 设置是否允许后台播放
    fun setPlayInBackground(allow: Boolean) {
        playInBackground = allow
    }

    // 全屏切换方法
    private fun toggleFullScreen() {
        // The flag is flipped first, so the branch below acts on the new state: true means enter
        // fullscreen.
        isFullScreen = !isFullScreen

        if (isFullScreen) {
            // 进入全屏模式
            binding.topLayout.visibility = View.GONE

            // 强制横屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

            // 隐藏状态栏和导航栏
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and above the insets controller hides both bars and lets a swipe show
                // them briefly; older versions get the equivalent immersive-sticky flags.
                window.setDecorFitsSystemWindows(false)
                val controller = window.insetsController
                controller?.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                controller?.systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            } else {
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (
                        View.SYSTEM_UI_FLAG_FULLSCREEN
                                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        )
            }

            // 调整状态栏样式
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setStatusBarColor(R.color.white, true, true, false)

            // 更新按钮图标
            binding.btnFullscreen.setImageResource(android.R.drawable.ic_menu_close_clear_cancel)

        } else {
            // 退出全屏模式
            binding.topLayout.visibility = View.VISIBLE

            // 恢复为竖屏
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            // 恢复导航栏和状态栏
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility = originalSystemUiVisibility
            // The saved visibility flags are restored on every version, and on API 30 and above
            // decor fitting is also turned back on to undo the call made on entering fullscreen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(true)
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setStatusBarColor(R.color.white, true)

            // 更新按钮图标
            binding.btnFullscreen.setImageResource(android.R.drawable.ic_menu_crop)
        }

        // 调整播放视图大小
        adjustPlayerSize()
    }

    // 调整播放视图大小以适应全屏
    private fun adjustPlayerSize() {
        // 获取SurfaceView的尺寸并同步给VLC输出窗口
        binding.surfaceView.post {
            // These reads run inside post, so they see the size after the visibility and
            // orientation changes have gone through layout.
            val width = binding.surfaceView.width
            val height = binding.surfaceView.height

            if (::vlcPlayer.isInitialized) {
                // The safe calls skip the resize when the player has no media player or video
                // output yet.
                vlcPlayer.mediaPlayer?.vlcVout?.setWindowSize(width, height)
            }
        }
    }

    // 监听返回键，如果是全屏状态先退出全屏
    override fun onBackPressed() {
        // In fullscreen the first back press only restores the normal layout; a second one runs
        // the default back handling.
        if (isFullScreen) {
            toggleFullScreen()
        } else {
            super.onBackPressed()
        }
    }


    // 处理屏幕方向变化
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // 更新播放视图大小
        adjustPlayerSize()
    }

    /**
     * The flag starts true, matching the control bar being visible when the layout first shows.
     */
    private fun toggleControls() {
        isControlsVisible = !isControlsVisible
        binding.controlsLayout.visibility = if (isControlsVisible) View.VISIBLE else View.GONE
    }

    /**
     * The state is updated only after setDataSource and play both return; if either throws, the
     * flags and icon stay as they were and a toast shows the message.
     */
    private fun playVideo(url: String) {
        try {
            vlcPlayer.setDataSource(url)
            vlcPlayer.play()

            isPlaying = true
            binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_pause)
            binding.progressBar.visibility = View.VISIBLE
            // Buffering is assumed until onBuffering reports 100 percent.
            isBuffering = true
        } catch (e: Exception) {
            Toast.makeText(this, "播放失败: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }

    // VLCPlayerCallback实现
    override fun onBuffering(bufferPercent: Float) {
        // Any value under 100 counts as still buffering; for example 42.5 keeps the progress bar
        // shown, and 100 hides it and turns seeking and the play button back on.
        isBuffering = bufferPercent < 100f
        binding.progressBar.visibility = if (isBuffering) View.VISIBLE else View.GONE
    }

    override fun onEndReached() {
        binding.progressBar.visibility = View.GONE
        // Resetting to the play icon means the next tap on the button calls play() rather than
        // pause().
        isPlaying = false
        binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play)
        Toast.makeText(this, "播放结束", Toast.LENGTH_SHORT).show()
    }

    override fun onError() {
        binding.progressBar.visibility = View.GONE
        // Same reset as onEndReached, so the user can try again with the play button.
        isPlaying = false
        binding.btnPlayPause.setImageResource(android.R.drawable.ic_media_play)
        Toast.makeText(this, "播放出错", Toast.LENGTH_SHORT).show()
    }

    override fun onTimeChanged(currentTime: Long) {
        binding.tvCurrentTime.text = vlcPlayer.formatTime(currentTime)
        binding.tvTotalTime.text = vlcPlayer.formatTime(vlcPlayer.getDuration())

        val duration = vlcPlayer.getDuration()
        // The guard avoids a division by zero while the duration is still unknown; with
        // currentTime 50000 and duration 200000 the bar is set to 50000 * 100 / 200000 = 25.
        if (duration > 0) {
            val progress = (currentTime * 100 / duration).toInt()
            binding.seekBar.progress = progress
        }
    }

    override fun onPositionChanged(position: Float) {
    }

    override fun onDestroy() {
        super.onDestroy()
        wakeLock?.let {
            // The lock was acquired with a one-hour timeout, which may already have expired, so it
            // is released only if it is still held.
            if (it.isHeld) {
                it.release()
            }
        }
        // The player exists only if the delayed setup ran and succeeded.
        if (::vlcPlayer.isInitialized) {
            vlcPlayer.release()
        }
        // 清除屏幕常亮标志
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun afterTextChanged(s: Editable?) {
        // Each edit is saved at once under the key that udpUrl reads.
        RxSPTool.putString(this,"UDPText",s.toString())
    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {
    }

    override fun onTextChanged(
        s: CharSequence?,
        start: Int,
        before: Int,
        count: Int
    ) {
    }
}
