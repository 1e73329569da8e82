/*
 * Cuts a rectangle out of a cached image and writes it as a JPEG at quality 100 into the crop
 * cache directory, returning the file's absolute path. The source comes from
 * BitmapCache.getBitmap, which blocks on Glide.
 */
package com.soldalio.tablelampandroid.utils

import android.graphics.Bitmap
import android.graphics.Rect
import com.soldalio.baselibrary.cache.CookieUtil
import java.io.File
import java.io.FileOutputStream

object ImageProcessUtil {
    /**
     * 裁剪图片并保存到缓存目录
     * @param imagePath 原始图片路径
     * @param rect 裁剪区域
     * @param index 第几个裁剪的图片
     * @return 裁剪后的图片保存路径，失败返回null
     */
    fun cropAndSaveImage(imagePath: String, rect: Rect, index: Int): String? {
        return try {
            val bitmap = BitmapCache.getBitmap(imagePath) ?: return null
            // Rect(10, 20, 110, 70) yields a 100x50 crop. A rect outside the bitmap's bounds makes
            // createBitmap throw, which ends as null.
            val croppedBitmap = Bitmap.createBitmap(bitmap, rect.left, rect.top, rect.width(), rect.height())
            val fileName = "cropped_${System.currentTimeMillis()}_${index}.jpg"
            val dir = File(CookieUtil.CROP_IMAGE_CACHE_SAVE_PATH)
            if (!dir.exists()) dir.mkdirs()
            val file = File(CookieUtil.CROP_IMAGE_CACHE_SAVE_PATH, fileName)
            FileOutputStream(file).use { out ->
                croppedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            }
            croppedBitmap.recycle()
            file.absolutePath
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
