/*
 * Parses a JSON string describing a screenshot or screen recording into observable fields for a
 * preview screen, checks that its file is on disk, and deletes the file and its record on request.
 * setMediaData has to run first, because it stores the parsed object in mediaData and
 * deleteMediaFile reads it back from there. The playback fields only hold what the caller passes
 * to the update methods. Failures are not thrown: they are logged and reported through the toast
 * value from getShowToastInfo().
 */
package com.soldalio.cloudspace.viewmodel

import android.content.Context
import androidx.databinding.ObservableBoolean
import androidx.databinding.ObservableField
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.soldalio.baselibrary.model.ResponseBean
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.viewmodel.BaseViewModel
import com.soldalio.cloudspace.util.ShotScreenRecordUtils
import java.io.File
import org.json.JSONObject

class MediaPreviewViewModel : BaseViewModel() {

    companion object {
        private const val TAG = "MediaPreviewViewModel"
    }

    // 媒体信息
    val mediaTitle = ObservableField<String>()
    /**
     * Only JSON type 1 sets this to true; every other type is treated as video.
     */
    val isImageType = ObservableBoolean(true) // true: 图片, false: 视频
    val isVideoLoading = ObservableBoolean(false)
    val filePath = ObservableField<String>()

    // 视频播放状态
    val isPlaying = ObservableBoolean(false)
    /**
     * Both strings come from formatTime via updateTime, and progress holds the integer percentage
     * from updateProgress.
     */
    val currentTime = ObservableField<String>("00:00")
    val totalTime = ObservableField<String>("00:00")
    val progress = ObservableField<Int>(0)

    // 控件状态
    val showControls = ObservableBoolean(true)

    // 媒体数据
    private val _mediaData = MutableLiveData<JSONObject>()
    val mediaData: LiveData<JSONObject> = _mediaData

    // 删除结果
    private val _deleteResult = MutableLiveData<Boolean>()
    val deleteResult: LiveData<Boolean> = _deleteResult

    // 文件路径验证结果
    private val _fileExists = MutableLiveData<Boolean>()
    val fileExists: LiveData<Boolean> = _fileExists

    /**
     * 设置媒体数据
     */
    fun setMediaData(mediaDataJson: String) {
        // A malformed string makes the JSONObject constructor throw before anything is set, so all
        // previous fields and mediaData stay as they were and only the toast appears.
        try {
            val data = JSONObject(mediaDataJson)
            _mediaData.value = data

            val title = data.optString("title", "")
            // A missing type falls back to 1, so such data is shown as an image.
            val type = data.optInt("type", 1) // 1: 图片, 其他: 视频
            val path = data.optString("filePath", "")

            // 设置标题
            mediaTitle.set(title.ifEmpty {
                // The fallback title is used only for the displayed field; the log line below
                // still prints the raw, possibly empty, title.
                if (type == 1) "截屏图片" else "录屏视频"
            })

            // 设置媒体类型
            isImageType.set(type == 1)

            // 设置文件路径
            filePath.set(path)

            // 验证文件是否存在
            checkFileExists(path)

            LogUtil.d(TAG, "设置媒体数据成功: 标题=$title, 类型=$type, 路径=$path")
        } catch (e: Exception) {
            LogUtil.e(TAG, "设置媒体数据失败: ${e.message}")
            getShowToastInfo().value = "数据解析失败"
        }
    }

    /**
     * 检查文件是否存在
     */
    private fun checkFileExists(path: String) {
        // A missing file publishes false and shows a toast, while an exception publishes false
        // with no toast.
        try {
            val file = File(path)
            val exists = file.exists()
            _fileExists.value = exists

            if (!exists) {
                LogUtil.e(TAG, "文件不存在: $path")
                getShowToastInfo().value = "文件不存在"
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "检查文件存在性失败: ${e.message}")
            _fileExists.value = false
        }
    }

    /**
     * 删除媒体文件
     */
    fun deleteMediaFile(context: Context) {
        try {
            // If setMediaData never stored data, the method does nothing: it shows no toast and
            // posts no deleteResult.
            val data = _mediaData.value
            if (data != null) {
                // The path is read again from the stored JSON, not from the filePath field, so the
                // file that gets deleted ignores any later change to that field.
                val path = data.optString("filePath", "")
                val file = File(path)

                // The stored record is removed only after the file delete succeeds. A file that is
                // already gone counts as a failure and its record is kept.
                if (file.exists() && file.delete()) {
                    LogUtil.d(TAG, "删除文件成功: $path")
                    ShotScreenRecordUtils.deleteScreenCaptureRecord(context, data)
                    getShowToastInfo().value = "删除成功"
                    _deleteResult.value = true
                } else {
                    LogUtil.e(TAG, "删除文件失败: $path")
                    getShowToastInfo().value = "删除失败"
                    _deleteResult.value = false
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "删除文件异常: ${e.message}")
            getShowToastInfo().value = "删除失败"
            _deleteResult.value = false
        }
    }

    /**
     * 更新播放状态
     */
    fun updatePlayingState(playing: Boolean) {
        isPlaying.set(playing)
    }

    /**
     * 更新播放进度
     */
    fun updateProgress(current: Int, total: Int) {
        // This is truncating integer division, so current 4500 of total 60000 gives 450000 / 60000
        // = 7. A total of zero or less gives 0.
        val progressValue = if (total > 0) (current * 100 / total) else 0
        progress.set(progressValue)
    }

    /**
     * 更新时间显示
     */
    fun updateTime(currentMs: Int, totalMs: Int) {
        currentTime.set(formatTime(currentMs))
        totalTime.set(formatTime(totalMs))
    }

    /**
     * 切换控制栏显示状态
     */
    fun toggleControls() {
        showControls.set(!showControls.get())
    }

    /**
     * 设置视频加载状态
     */
    fun setVideoLoading(loading: Boolean) {
        isVideoLoading.set(loading)
    }

    /**
     * 格式化时间显示
     */
    private fun formatTime(milliseconds: Int): String {
        // For example, 3725000 ms is 3725 s, 62 min and 1 h, which formats as "01:02:05". 65000 ms
        // has no hours and formats as "01:05".
        val seconds = milliseconds / 1000
        val minutes = seconds / 60
        val hours = minutes / 60

        return if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, minutes % 60, seconds % 60)
        } else {
            String.format("%02d:%02d", minutes, seconds % 60)
        }
    }

    /**
     * Both base-class callbacks are empty, so any response routed here is ignored.
     */
    override fun requestSuccess(responseBean: ResponseBean) {}
    override fun requestError(t: Throwable, method: String, tag: String) {}
}
