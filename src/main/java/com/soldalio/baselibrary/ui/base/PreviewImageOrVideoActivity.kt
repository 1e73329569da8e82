package com.soldalio.baselibrary.ui.base

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import com.soldalio.baselibrary.databinding.ActivityPreviewImageOrVideoBinding
import com.soldalio.baselibrary.util.LogUtil
import java.io.File

/**
 * 预览图片或视频
 * Started by FilePreviewManage with the extra "file_path" (a local path or a link) when no other
 * app can open the file. The player shows videos and still images alike.
 */
class PreviewImageOrVideoActivity : AppCompatActivity() {

    companion object {
        private const val TAG = "PreviewImageOrVideoActivity"
        const val EXTRA_FILE_PATH = "file_path"
    }

    private lateinit var binding: ActivityPreviewImageOrVideoBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreviewImageOrVideoBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val filePath = intent.getStringExtra(EXTRA_FILE_PATH) ?: ""
        binding.ivBack.setOnClickListener { finish() }
        binding.ivClose.setOnClickListener { finish() }
        if (TextUtils.isEmpty(filePath)) {
            LogUtil.e(TAG, "未传入文件路径")
            finish()
            return
        }
        binding.tvTitle.text = File(filePath).name

        binding.vlcPlayerView.setEnableSnapshot(false)
        binding.vlcPlayerView.setEnableRecord(false)
        binding.vlcPlayerView.setEnableFullscreen(false)
        binding.vlcPlayerView.setEnableMiniPlayerInNormalMode(false)
        binding.vlcPlayerView.setVideoUrl(filePath)
        binding.vlcPlayerView.play()
    }

    override fun onResume() {
        super.onResume()
        binding.vlcPlayerView.onResume()
    }

    override fun onPause() {
        super.onPause()
        binding.vlcPlayerView.onPause()
    }

    override fun onDestroy() {
        if (::binding.isInitialized) {
            binding.vlcPlayerView.release()
        }
        super.onDestroy()
    }
}
