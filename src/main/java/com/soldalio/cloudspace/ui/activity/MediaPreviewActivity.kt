/*
 * Shows one image or video, described by a JSON object passed as a string extra, and lets the user
 * delete it. The companion launchers put the JSON into the intent; initViewAndData wires the
 * views, hands the string to the view model, then observes it. The mediaData observer runs
 * setupMediaPreview, which picks the image or video path. A main-thread handler drives a
 * one-second progress loop while playing and a three-second auto-hide of the controls. After a
 * confirmed delete, deleteResult sets refresh flags, returns RESULT_DELETED and finishes.
 */
package com.soldalio.cloudspace.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.View

import androidx.core.content.ContextCompat

import com.soldalio.baselibrary.R
import com.soldalio.baselibrary.ui.base.BaseActivity
import com.soldalio.baselibrary.util.DialogUtil
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.cloudspace.databinding.CloudspaceActivityMediaPreviewBinding
import com.soldalio.cloudspace.util.GlideUtils
import com.soldalio.cloudspace.util.RefreshManager
import com.soldalio.cloudspace.viewmodel.MediaPreviewViewModel

import java.io.File

import org.json.JSONObject

/**
 * 媒体文件预览Activity
 * 支持图片和视频的预览功能
 */
class MediaPreviewActivity : BaseActivity<CloudspaceActivityMediaPreviewBinding, MediaPreviewViewModel>() {

    /**
     * TAG tags log lines, and EXTRA_MEDIA_DATA is the key that both launchers and initData use for
     * the JSON string.
     */
    companion object {
        private const val TAG = "MediaPreviewActivity"
        private const val EXTRA_MEDIA_DATA = "media_data"
        /**
         * A caller started through startForResult receives this result code only after a
         * successful delete.
         */
        const val RESULT_DELETED = 1001

        /**
         * The JSON travels as a string because an Intent cannot hold a JSONObject directly, and
         * setMediaData receives it in that string form.
         */
        fun start(context: Context, mediaData: JSONObject) {
            val intent = Intent(context, MediaPreviewActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_DATA, mediaData.toString())
            context.startActivity(intent)
        }
        
        /**
         * This is the variant to use when the caller must learn about a deletion, because only a
         * result-based launch gets RESULT_DELETED back.
         */
        fun startForResult(activity: Activity, mediaData: JSONObject, requestCode: Int) {
            val intent = Intent(activity, MediaPreviewActivity::class.java)
            intent.putExtra(EXTRA_MEDIA_DATA, mediaData.toString())
            activity.startActivityForResult(intent, requestCode)
        }
    }

    /**
     * Bound to the main looper so the progress and auto-hide runnables can touch views.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Re-posts itself every 1000 ms until removeCallbacks clears it. Each stop point (pause,
     * completion, error, destroy) removes every pending copy at once.
     */
    private val progressUpdateRunnable = object : Runnable {
        override fun run() {
            updateProgress()
            handler.postDelayed(this, 1000)
        }
    }

    /**
     * Passes the view model to the layout's data-binding variable so bound views follow its
     * fields.
     */
    override fun setViewModel(viewmodel: MediaPreviewViewModel?) {
        binding?.viewModel = viewmodel
    }

    override fun initViewAndData() {
        LogUtil.d(TAG, "初始化媒体预览界面")
        
        // 设置状态栏为黑色
        setStatusBarColor(R.color.black, true)
        
        // Views are wired before data is set, and any value already stored in the view model's
        // LiveData is still delivered once observers attach, because LiveData replays its latest
        // value to a newly active observer.
        initViews()
        initData()
        observeViewModelData()
    }

    /**
     * 初始化视图
     */
    private fun initViews() {
        // 设置标题栏
        binding?.titleBar?.devicesTitleBg?.setBackgroundColor(getColor(R.color.black))
        binding?.titleBar?.cloudspaceBarTitle?.text = getString(com.soldalio.cloudspace.R.string.cloudspace_media_preview_title)
        binding?.titleBar?.cloudspaceBarRight?.visibility = View.VISIBLE
        binding?.titleBar?.cloudspaceBarRight?.setImageResource(com.soldalio.cloudspace.R.drawable.cloundspace_ic_file_delete)
        
        // 设置图标颜色为白色
        val white = ContextCompat.getColor(this, R.color.white)
        binding?.titleBar?.cloudspaceBarLeft?.setColorFilter(white)
        binding?.titleBar?.cloudspaceBarRight?.setColorFilter(white)
        binding?.titleBar?.cloudspaceBarTitle?.setTextColor(white)
        
        // Back only finishes, so no result is set and the caller sees a cancel.
        binding?.titleBar?.cloudspaceBarLeft?.setOnClickListener { finish() }
        // Deletion is never immediate; it always goes through the confirm dialog.
        binding?.titleBar?.cloudspaceBarRight?.setOnClickListener { showDeleteConfirmDialog() }
        
        // 设置播放控制
        binding?.btnPlayPause?.setOnClickListener { togglePlayPause() }
        
        // 设置进度条监听
        binding?.seekBar?.setOnSeekBarChangeListener(object : android.widget.SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: android.widget.SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser limits seeking to user drags, so progress set in code does not seek
                // back into the video.
                if (fromUser && binding?.videoView?.duration!! > 0) {
                    // Maps percent to milliseconds with integer math, multiplying before dividing.
                    // Progress 25 with a duration of 200000 gives 25*200000/100 = 50000.
                    val seekTime = (progress * binding?.videoView?.duration!! / 100)
                    binding?.videoView?.seekTo(seekTime)
                }
            }
            
            override fun onStartTrackingTouch(seekBar: android.widget.SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: android.widget.SeekBar?) {}
        })

        // 点击视频区域切换控制显示
        binding?.videoView?.setOnClickListener { viewmodel?.toggleControls() }
    }

    /**
     * 初始化数据
     */
    private fun initData() {
        // A missing or empty extra ends the screen before the view model is touched.
        val mediaDataString = intent.getStringExtra(EXTRA_MEDIA_DATA)
        if (mediaDataString.isNullOrEmpty()) {
            LogUtil.e(TAG, "媒体数据为空")
            showInformation(getString(com.soldalio.cloudspace.R.string.cloudspace_file_not_found))
            finish()
            return
        }
        
        // 设置媒体数据到ViewModel
        viewmodel?.setMediaData(mediaDataString)
    }

    /**
     * 观察ViewModel数据变化
     */
    private fun observeViewModelData() {
        // 观察文件存在状态
        viewmodel?.fileExists?.observe(this) { exists ->
            if (!exists) {
                // Fires when the view model reports the file gone, giving the same exit as a bad
                // path in setupMediaPreview.
                showInformation(getString(com.soldalio.cloudspace.R.string.cloudspace_file_not_found))
                finish()
            }
        }
        
        // 观察媒体数据变化
        viewmodel?.mediaData?.observe(this) { mediaData ->
            setupMediaPreview(mediaData)
        }
        
        // 观察删除结果
        viewmodel?.deleteResult?.observe(this) { success ->
            if (success) {
                // 设置刷新标志
                setRefreshFlags()
                
                // The result is set before finish so the caller receives it. Flags are set first
                // so other screens refresh on their next resume.
                setResult(RESULT_DELETED)
                finish()
            }
        }
        
        // 观察播放状态变化
        viewmodel?.isPlaying?.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            // Starts or stops the progress loop whenever isPlaying changes, whatever changed it.
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                val isPlaying = viewmodel?.isPlaying?.get() ?: false
                if (isPlaying) {
                    handler.post(progressUpdateRunnable)
                } else {
                    handler.removeCallbacks(progressUpdateRunnable)
                }
            }
        })
        
        // 观察控制显示状态，3秒后自动隐藏
        val hideControlsRunnable = Runnable { viewmodel?.showControls?.set(false) }
        // Each time controls become visible, the pending hide is cancelled and reposted 3000 ms
        // out, so every reveal restarts the countdown. Hiding does nothing here.
        viewmodel?.showControls?.addOnPropertyChangedCallback(object : androidx.databinding.Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: androidx.databinding.Observable?, propertyId: Int) {
                val showControls = viewmodel?.showControls?.get() ?: false
                if (showControls) {
                    handler.removeCallbacks(hideControlsRunnable)
                    handler.postDelayed(hideControlsRunnable, 3000)
                }
            }
        })
    }

    /**
     * 设置媒体预览
     */
    private fun setupMediaPreview(mediaData: JSONObject) {
        try {
            // A missing filePath becomes an empty string, and File("").exists() is false, so it
            // ends in the not-found exit.
            val filePath = mediaData.optString("filePath", "")
            // With no type field, the media is treated as an image (type 1).
            val mediaType = mediaData.optInt("type", 1)
            val title = mediaData.optString("title", "")
            
            // 设置标题
            binding?.titleBar?.cloudspaceBarTitle?.text = title.ifEmpty { 
                // The fallback title depends only on whether the type is 1; every other type gets
                // the video label.
                if (mediaType == 1) "截屏图片" else "录屏视频" 
            }
            
            LogUtil.d(TAG, "设置媒体预览: $filePath, 类型: $mediaType")
            
            // 检查文件是否存在
            val file = File(filePath)
            if (!file.exists()) {
                LogUtil.e(TAG, "文件不存在: $filePath")
                showInformation(getString(com.soldalio.cloudspace.R.string.cloudspace_file_not_found))
                finish()
                return
            }
            
            // Only type 1 is an image. Type 2 and any unknown value both go to the video player.
            when (mediaType) {
                1 -> { // 图片
                    showImagePreview(filePath)
                }
                2 -> { // 视频
                    showVideoPreview(filePath)
                }
                else -> {
                    // 默认按视频处理
                    showVideoPreview(filePath)
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置媒体预览失败: ${e.message}")
            showInformation(getString(com.soldalio.cloudspace.R.string.cloudspace_media_load_failed))
            finish()
        }
    }

    /**
     * 显示图片预览
     */
    private fun showImagePreview(filePath: String) {
        LogUtil.d(TAG, "显示图片预览: $filePath")
        
        // The loading flag is cleared as soon as the Glide request is issued, not when the image
        // finishes loading.
        viewmodel?.setVideoLoading(true)
        binding?.imageView?.let { imageView ->
            GlideUtils.loadSafely(this, imageView, filePath, null, com.soldalio.cloudspace.R.drawable.cloudspace_ic_empty, com.soldalio.cloudspace.R.drawable.cloudspace_ic_empty)
        }
        viewmodel?.setVideoLoading(false)
    }

    /**
     * 显示视频预览
     */
    private fun showVideoPreview(filePath: String) {
        LogUtil.d(TAG, "显示视频预览: $filePath")
        
        viewmodel?.setVideoLoading(true)
        
        try {
            // The file was already checked to exist, so a file URI is enough for VideoView.
            val videoUri = Uri.fromFile(File(filePath))
            binding?.videoView?.setVideoURI(videoUri)
            
            // Playback starts only after preparation, which also clears the loading state, marks
            // it playing and kicks off the progress loop.
            binding?.videoView?.setOnPreparedListener { mediaPlayer ->
                LogUtil.d(TAG, "视频准备完成")
                viewmodel?.setVideoLoading(false)
                
                // 记录视频尺寸
                mediaPlayer.setOnVideoSizeChangedListener { mp, width, height ->
                    LogUtil.d(TAG, "视频尺寸: ${width}x${height}")
                }
                
                // 自动播放
                binding?.videoView?.start()
                viewmodel?.updatePlayingState(true)
                handler.post(progressUpdateRunnable)
            }
            
            // At the end of playback the state returns to not playing and the loop stops, so the
            // seek bar keeps its last position.
            binding?.videoView?.setOnCompletionListener {
                LogUtil.d(TAG, "视频播放完成")
                viewmodel?.updatePlayingState(false)
                handler.removeCallbacks(progressUpdateRunnable)
            }
            
            binding?.videoView?.setOnErrorListener { mp, what, extra ->
                LogUtil.e(TAG, "视频播放错误: what=$what, extra=$extra")
                viewmodel?.setVideoLoading(false)
                viewmodel?.updatePlayingState(false)
                handler.removeCallbacks(progressUpdateRunnable)
                showInformation(getString(com.soldalio.cloudspace.R.string.cloudspace_media_load_failed))
                // Returning true marks the error as handled, so the completion listener is not
                // called afterwards.
                true
            }
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置视频URI失败: ${e.message}")
            viewmodel?.setVideoLoading(false)
            showInformation(getString(com.soldalio.cloudspace.R.string.cloudspace_media_load_failed))
        }
    }

    /**
     * 切换播放/暂停
     */
    private fun togglePlayPause() {
        // Reads the real VideoView state rather than the view model flag to decide the direction.
        if (binding?.videoView?.isPlaying == true) {
            binding?.videoView?.pause()
            viewmodel?.updatePlayingState(false)
            handler.removeCallbacks(progressUpdateRunnable)
        } else {
            binding?.videoView?.start()
            viewmodel?.updatePlayingState(true)
            handler.post(progressUpdateRunnable)
        }
    }

    /**
     * 更新进度
     */
    private fun updateProgress() {
        // A zero or negative duration means nothing is prepared yet, so no update is sent.
        if (binding?.videoView?.duration!! > 0) {
            val currentPosition = binding?.videoView?.currentPosition ?: 0
            val duration = binding?.videoView?.duration ?: 0
            
            viewmodel?.updateProgress(currentPosition, duration)
            viewmodel?.updateTime(currentPosition, duration)
        }
    }

    /**
     * 显示删除确认对话框
     */
    private fun showDeleteConfirmDialog() {
        // A confirm calls deleteMediaFile, and its outcome comes back only through the
        // deleteResult observer.
        DialogUtil.showNormalDialog(
            this,
            title = getString(com.soldalio.cloudspace.R.string.cloudspace_delete),
            message = getString(com.soldalio.cloudspace.R.string.cloudspace_delete_media_confirm),
            negativeText = getString(com.soldalio.cloudspace.R.string.cloudspace_cancel),
            positiveText = getString(com.soldalio.cloudspace.R.string.cloudspace_confirm),
            onNegativeClick = { },
            onPositiveClick = { viewmodel?.deleteMediaFile(this) },
            false
        )
    }

    /**
     * 设置刷新标志
     */
    private fun setRefreshFlags() {
        // 通过刷新管理器设置刷新标志
        RefreshManager.setRefreshFlags(this)
        
        // Only logs; the refresh itself is handled by RefreshManager's flags.
        LogUtil.d(TAG, "设置刷新标志成功 - 截屏录屏列表和日历数据将在下次onResume时刷新")
    }

    /**
     * isPlaying in the view model is left true here, which is what lets onResume tell a lifecycle
     * pause from a user pause.
     */
    override fun onPause() {
        super.onPause()
        // 暂停播放
        if (viewmodel?.isPlaying?.get() == true && binding?.videoView?.isPlaying == true) {
            binding?.videoView?.pause()
            handler.removeCallbacks(progressUpdateRunnable)
        }
    }

    override fun onResume() {
        super.onResume()
        // 恢复播放
        if (viewmodel?.isPlaying?.get() == true && binding?.videoView?.isPlaying == false) {
            // Playback resumes only if the view model still says playing; a user pause set it
            // false, so that video stays paused.
            binding?.videoView?.start()
            handler.post(progressUpdateRunnable)
        }
    }

    /**
     * The loop is stopped first so no progress tick runs against a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(progressUpdateRunnable)
        
        // 释放视频资源
        if (binding?.videoView?.isPlaying == true) {
            // Playback is stopped only when the video is currently playing.
            binding?.videoView?.stopPlayback()
        }
    }
}
