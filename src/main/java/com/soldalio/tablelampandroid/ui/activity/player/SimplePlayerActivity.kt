/*
 * Hosts one VLCPlayerView that plays a main video with a mini live-stream window, and turns its
 * callbacks into toasts, logs, a share dialog and navigation. onCreate inflates the binding,
 * requests storage and camera permissions, may open the all-files-access settings screen, and then
 * configures and starts the player. Each lifecycle method (resume, pause, back, activity result,
 * destroy) forwards to the view. The counter isFirstOpen is the only state kept across callbacks,
 * and it ties RTMP timer ticks to a one-time fullscreen countdown.
 */
package com.soldalio.tablelampandroid.ui.activity.player

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.soldalio.baselibrary.db.ScreenCaptureDbHelper
import com.soldalio.baselibrary.ui.view.player.VLCPlayerView
import com.soldalio.baselibrary.ui.widgets.ShareDialog
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.RxSPTool
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.baselibrary.util.toast.RxToast
import com.soldalio.tablelampandroid.databinding.ActivitySimplePlayerBinding
import com.soldalio.tablelampandroid.ui.activity.ai.NormalSnapshotCropActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PadChatMutiPicBySocketActivity
import com.soldalio.tablelampandroid.ui.activity.ai.PhoneChatMutiPicBySocketActivity

class SimplePlayerActivity : AppCompatActivity(), VLCPlayerView.VLCPlayerViewCallback {
    private lateinit var binding: ActivitySimplePlayerBinding

    /**
     * Counts ticks at second 1 that still show the idle label. The countdown runs only while this
     * equals 1, so a second such tick (value 2) stops it for good.
     */
    var isFirstOpen = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySimplePlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        requestPermissions(
            arrayOf(
                Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            ), 101
        )
        // On Android 11 and later, this opens the settings page for all-files access whenever the
        // app is not yet an external storage manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
            startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))
        }
        setupPlayer()
    }

    private fun setupPlayer() {
        // 布局完成后按 16:9 设置播放器高度
        binding.vlcPlayerView.post {
            val listPlayerHeight = (binding.vlcPlayerView.width * 9f / 16f).toInt()
            binding.vlcPlayerView.layoutParams = binding.vlcPlayerView.layoutParams.apply {
                height = listPlayerHeight
            }
        }


        binding.vlcPlayerView.apply {
            // The player classes are set before play() so that the view already knows which
            // activities to launch from the mini player and snapshot crop.
            setEnableMiniPlayerInNormalMode(true)
            setPlayerCallback(this@SimplePlayerActivity)
            setPadCls(PadChatMutiPicBySocketActivity::class.java)
            setPhoneCls(PhoneChatMutiPicBySocketActivity::class.java)
            setNormalCropCls(NormalSnapshotCropActivity::class.java)
            setVideoUrl("http://media.example/videos/sample.mp4")
            setMiniVideoUrl("rtmp://live.example/camera/stream")
            // 设置小窗口大小（宽:高 = 3:4）
            setMiniPlayerSize(0.3f, 4f / 3f)
            play()
        }
    }

    override fun onResume() {
        super.onResume()
        binding.vlcPlayerView.apply {
            closeVoice(false)
            onResume()
            onActivityResumed()
        }
        // Queries screenshots with fixed arguments and logs each returned item's title and file
        // path.
        ScreenCaptureDbHelper.getInstance(this).queryScreenshots("123456", "label") { items ->
            for (item in items) {
                LogUtil.e("queryScreenshots", "${item.title},${item.filePath}")
            }
        }

    }

    override fun onPause() {
        super.onPause()
        binding.vlcPlayerView.apply {
            closeVoice(true)
            onActivityPaused()
        }
    }

    override fun onBackPressed() {
        // The view gets the first chance to handle back, for example to leave fullscreen. The
        // activity finishes only when the view returns false.
        if (!binding.vlcPlayerView.onBackPressed()) {
            finish()
        }
    }

    override fun onSnapshotTaken(filePath: String) {
        RxToast.showToast("截图已保存: $filePath")
        val shareDialog = ShareDialog()
        shareDialog.setScreenshotPhoto(filePath)
        shareDialog.setClickListener(object : ShareDialog.OnDialogClickListener {
            override fun onShare(bitmapPath: String?, uri: Uri?) {
                // 写入数据库
                ScreenCaptureDbHelper.getInstance(this@SimplePlayerActivity).saveScreenshotToDatabase(
                    imagePath = filePath,
                    userId = RxSPTool.getString("userId"),
                    fileName = TimerUtil.getCurrentTime() + ".png"
                ) { isSuccess, message ->
                    if (isSuccess) {
                        RxToast.showToast("保存成功")
                    } else {
                        RxToast.showToast("截图保存失败: $message")
                    }
                }
            }

            override fun onAi(bitmapPath: String?) {
                val intent = Intent(this@SimplePlayerActivity, NormalSnapshotCropActivity::class.java).apply {
                    // The crop screen receives the snapshot path, not the dialog's bitmapPath.
                    putExtra("image_url", filePath) // 直接传本地路径
                }
                startActivity(intent)
            }
        })
        shareDialog.show(supportFragmentManager, "share")

    }

    override fun onRtmpTimerTick(currentSecond: Int, textView: TextView, rtmpView: View) {
        if (currentSecond == 1 && textView.text == "点击进入全屏讲题") {
            isFirstOpen += 1
        }

        // 首次打开时倒计时结束后进入全屏
        if (isFirstOpen == 1) {
            // Trace with isFirstOpen at 1: second 1 shows 3s, second 2 shows 2s, second 3 shows
            // 1s. At second 4 or later, countdown is 0 or less, so the label resets and
            // enterFullscreen runs on every such tick.
            val countdown = 4 - currentSecond
            if (countdown > 0) {
                textView.text = "${countdown}s后进入全屏讲题"
            } else {
                textView.text = "点击进入全屏讲题"
                binding.vlcPlayerView.enterFullscreen(this)
            }
        }
    }


    // 处理Activity结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the view can handle requests it started itself.
        binding.vlcPlayerView.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPlaybackEnded() {
        RxToast.showToast("主播放器,播放完成")
    }

    override fun onError() {
        RxToast.showToast("主播放器,播放出错")
    }

    override fun record() {
        RxToast.showToast("开始录制")
        LogUtil.e("record", "开始录制")
    }

    override fun recordEnd(filePath: String) {
        RxToast.showToast("结束录制" + filePath)
        LogUtil.e("record", "结束录制" + filePath)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the player after super.onDestroy. Nothing on the view should be used after
        // this.
        binding.vlcPlayerView.release()
    }
}
