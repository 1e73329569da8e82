package com.soldalio.baselibrary.util

import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 文件大小工具类
 */
object FileSizeUtil {
    /** 获取文件大小单位为B */
    const val SIZETYPE_B = 1

    /** 获取文件大小单位为KB */
    const val SIZETYPE_KB = 2

    /** 获取文件大小单位为MB */
    const val SIZETYPE_MB = 3

    /** 获取文件大小单位为GB */
    const val SIZETYPE_GB = 4

    /**
     * 获取文件或目录（含子目录）的大小
     * @param sizeType 1 B, 2 KB, 3 MB, 4 GB; the result is rounded to two decimals. A missing path
     * counts as 0.
     */
    @JvmStatic
    fun getFileOrFilesSize(filePath: String, sizeType: Int): Double {
        val bytes = try {
            sizeOf(File(filePath))
        } catch (e: Exception) {
            LogUtil.e("FileSizeUtil", "获取文件大小失败: ${e.message}")
            0L
        }
        val divisor = when (sizeType) {
            SIZETYPE_KB -> 1024.0
            SIZETYPE_MB -> 1024.0 * 1024
            SIZETYPE_GB -> 1024.0 * 1024 * 1024
            else -> 1.0
        }
        return BigDecimal(bytes / divisor).setScale(2, RoundingMode.HALF_UP).toDouble()
    }

    private fun sizeOf(file: File): Long {
        if (!file.exists()) return 0
        if (file.isFile) return file.length()
        return file.listFiles()?.sumOf { sizeOf(it) } ?: 0
    }
}
