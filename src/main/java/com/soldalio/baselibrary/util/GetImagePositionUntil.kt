package com.soldalio.baselibrary.util

import android.graphics.Bitmap
import android.graphics.RectF
import com.google.gson.Gson
import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.model.QuestionPositionBean
import com.soldalio.baselibrary.net.Api
import com.soldalio.baselibrary.net.HttpUntils
import com.soldalio.baselibrary.net.UpLoadCallBack
import java.io.File
import java.io.FileOutputStream

/**
 * 自动识别题目位置
 * Uploads an image to the auto-crop service and reports the question boxes in image pixels.
 */
object GetImagePositionUntil {

    private const val TAG = "GetImagePositionUntil"

    /**
     * 上传图片并获取题目位置
     * The tag is handed back unchanged so callers can drop answers for an older image. The
     * focused question, when the service names one, comes first in the list; with focusedOnly the
     * list holds that first box alone.
     */
    @JvmStatic
    fun startGetImagePosition(imagePath: String, tag: String, callback: UploadCallback, focusedOnly: Boolean = false) {
        if (!File(imagePath).exists()) {
            callback.onFailure("图片不存在: $imagePath")
            return
        }
        HttpUntils.upLoadFile(HashMap(), Api.AUTO_GET_POSITION, imagePath, "file", object : UpLoadCallBack {
            override fun upLoadProgress(currentProgress: Int, currentSize: Long, totalSize: Long) {
            }

            override fun upLoadSuccess(savePath: String, response: String) {
                val bean = try {
                    Gson().fromJson(response, QuestionPositionBean::class.java)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "解析题目位置失败: ${e.message}")
                    null
                }
                if (bean == null || Api.REQUEST_SUCCESS != bean.status.toString() || bean.data == null) {
                    callback.onFailure(bean?.message ?: "获取题目位置失败")
                    return
                }
                val boxes = mutableListOf<List<Int>>()
                bean.data.focused_question?.takeIf { it.size >= 4 }?.let { boxes.add(it) }
                bean.data.questions?.forEach { if (it.size >= 4 && it != boxes.firstOrNull()) boxes.add(it) }
                callback.onSuccess(boxes.take(if (focusedOnly) 1 else boxes.size).map { toRect(it) }, tag)
            }

            override fun upLoadError(t: Throwable, url: String, filePath: String) {
                LogUtil.e(TAG, "上传图片失败: ${t.message}")
                callback.onFailure(t.message ?: "上传图片失败")
            }
        })
    }

    /**
     * A box is a list of corner coordinates x1, y1, x2, y2 (or more corners); the rectangle spans
     * their smallest and largest x and y.
     */
    private fun toRect(points: List<Int>): RectF {
        val xs = points.filterIndexed { index, _ -> index % 2 == 0 }
        val ys = points.filterIndexed { index, _ -> index % 2 == 1 }
        return RectF(
            xs.min().toFloat(), ys.min().toFloat(),
            xs.max().toFloat(), ys.max().toFloat()
        )
    }

    /**
     * 保存图片到本地裁剪缓存目录，返回文件路径
     */
    @JvmStatic
    fun saveBitmapToLocal(bitmap: Bitmap, fileName: String): String {
        val dir = File(CookieUtil.CROP_IMAGE_CACHE_SAVE_PATH)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(dir, fileName)
        try {
            val saved = FileOutputStream(file).use { out ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)
            }
            if (!saved) {
                LogUtil.e(TAG, "保存图片失败: $fileName")
                file.delete()
                return ""
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, "保存图片失败: ${e.message}")
            file.delete()
            return ""
        }
        return file.absolutePath
    }
}
