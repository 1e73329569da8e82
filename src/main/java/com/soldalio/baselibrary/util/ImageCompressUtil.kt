package com.soldalio.baselibrary.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * 图片压缩工具类
 * Both functions decode with a sample size first, so large photos are never loaded at full size,
 * turn the picture upright by its EXIF orientation and return the path written, or null when the
 * image cannot be read or written.
 */
object ImageCompressUtil {

    private const val TAG = "ImageCompressUtil"

    /**
     * 压缩到指定尺寸和文件大小
     * The image is scaled to fit inside targetWidth x targetHeight, keeping its aspect ratio. The
     * quality then steps down by 10 (not below 10) until the file is at most maxFileSizeKB; PNG
     * ignores quality, so it is written once. The file is outputDir/fixedFileName plus the
     * format's extension and is overwritten on every call.
     */
    @JvmStatic
    fun compressImage(
        sourcePath: String,
        outputDir: String,
        fixedFileName: String,
        targetWidth: Int,
        targetHeight: Int,
        maxFileSizeKB: Int,
        initialQuality: Int,
        format: Bitmap.CompressFormat,
        enableLogging: Boolean
    ): String? {
        return try {
            val bitmap = decodeScaled(sourcePath, targetWidth, targetHeight) ?: return null
            var quality = initialQuality.coerceIn(10, 100)
            val stream = ByteArrayOutputStream()
            bitmap.compress(format, quality, stream)
            while (format != Bitmap.CompressFormat.PNG && stream.size() > maxFileSizeKB * 1024L && quality > 10) {
                quality = (quality - 10).coerceAtLeast(10)
                stream.reset()
                bitmap.compress(format, quality, stream)
            }
            bitmap.recycle()
            val outFile = File(prepareDir(outputDir), fixedFileName + extensionOf(format))
            FileOutputStream(outFile).use { stream.writeTo(it) }
            if (enableLogging) {
                LogUtil.d(TAG, "压缩完成: $sourcePath -> ${outFile.absolutePath}, ${stream.size() / 1024}KB, 质量$quality")
            }
            outFile.absolutePath
        } catch (e: Exception) {
            LogUtil.e(TAG, "压缩图片失败: ${e.message}")
            null
        }
    }

    /**
     * 按最大宽度压缩
     * Images wider than maxWidth are scaled down to it. The file is named smallImgFileName plus
     * the source file's name, so several sources can be compressed into one folder.
     */
    @JvmStatic
    fun compressImage(
        imgPath: String,
        folderPathName: String,
        smallImgFileName: String,
        maxWidth: Int,
        quality: Int,
        compressFormat: Bitmap.CompressFormat,
        deleteOrigin: Boolean
    ): String? {
        return try {
            val bitmap = decodeScaled(imgPath, maxWidth, Int.MAX_VALUE) ?: return null
            val outFile = File(
                prepareDir(folderPathName),
                smallImgFileName + "_" + File(imgPath).nameWithoutExtension + extensionOf(compressFormat)
            )
            FileOutputStream(outFile).use { bitmap.compress(compressFormat, quality.coerceIn(0, 100), it) }
            bitmap.recycle()
            if (deleteOrigin && outFile.absolutePath != File(imgPath).absolutePath) {
                File(imgPath).delete()
            }
            outFile.absolutePath
        } catch (e: Exception) {
            LogUtil.e(TAG, "压缩图片失败: ${e.message}")
            null
        }
    }

    /**
     * Decodes the image no larger than maxWidth x maxHeight (after EXIF rotation), or null.
     */
    private fun decodeScaled(path: String, maxWidth: Int, maxHeight: Int): Bitmap? {
        if (!File(path).exists()) {
            LogUtil.e(TAG, "图片不存在: $path")
            return null
        }
        val degrees = readRotation(path)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(path, bounds)
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null
        // Width and height as they appear once rotated upright.
        val srcWidth = if (degrees % 180 == 0) bounds.outWidth else bounds.outHeight
        val srcHeight = if (degrees % 180 == 0) bounds.outHeight else bounds.outWidth

        // The largest power-of-two sample size that still leaves at least the final size.
        val targetScale = minOf(1f, maxWidth.toFloat() / srcWidth, maxHeight.toFloat() / srcHeight)
        var sampleSize = 1
        while (srcWidth / (sampleSize * 2) >= srcWidth * targetScale &&
            srcHeight / (sampleSize * 2) >= srcHeight * targetScale
        ) {
            sampleSize *= 2
        }
        val decoded = BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
            ?: return null

        val width = if (degrees % 180 == 0) decoded.width else decoded.height
        val height = if (degrees % 180 == 0) decoded.height else decoded.width
        val scale = minOf(1f, maxWidth.toFloat() / width, maxHeight.toFloat() / height)
        if (scale >= 1f && degrees == 0) return decoded

        val matrix = Matrix()
        matrix.postRotate(degrees.toFloat())
        matrix.postScale(scale, scale)
        val result = Bitmap.createBitmap(decoded, 0, 0, decoded.width, decoded.height, matrix, true)
        if (result != decoded) decoded.recycle()
        return result
    }

    private fun readRotation(path: String): Int {
        return try {
            when (ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
        } catch (e: Exception) {
            0
        }
    }

    private fun prepareDir(dirPath: String): File {
        val dir = File(dirPath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    @Suppress("DEPRECATION")
    private fun extensionOf(format: Bitmap.CompressFormat): String = when (format) {
        Bitmap.CompressFormat.PNG -> ".png"
        Bitmap.CompressFormat.JPEG -> ".jpg"
        else -> ".webp"
    }
}
