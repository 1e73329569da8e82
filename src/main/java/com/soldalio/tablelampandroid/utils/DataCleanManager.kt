/*
 * Reports and clears the app's internal and external cache directories, leaving in place any
 * directory named RecordVideo or CropImage at any depth. getTotalCacheSize sums file lengths
 * recursively with getFolderSize and turns the byte count into text with getFormatSize.
 * clearAllCache walks the same directories with deleteDir. The external cache is included in both
 * only when external storage reports MEDIA_MOUNTED.
 */
package com.soldalio.tablelampandroid.utils

import android.content.Context
import android.os.Environment
import java.io.File
import java.math.BigDecimal

/**
 * 本应用数据清除管理器
 */
object DataCleanManager {

    // 需要排除的文件夹名称
    private val EXCLUDED_DIR_NAMES = setOf("RecordVideo", "CropImage")

    /**
     * 获取缓存大小（不包括RecordVideo和CropImage文件夹）
     */
    fun getTotalCacheSize(context: Context): String {
        var cacheSize = getFolderSize(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            cacheSize += getFolderSize(context.externalCacheDir)
        }
        return getFormatSize(cacheSize)
    }

    /**
     * 清除本应用所有数据（不包括RecordVideo和CropImage文件夹）
     */
    fun clearAllCache(context: Context) {
        // deleteDir's Boolean result is discarded here.
        deleteDir(context.cacheDir)
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            deleteDir(context.externalCacheDir)
        }
    }

    /**
     * 删除文件或文件夹，非空的文件夹将保留
     * 排除RecordVideo和CropImage文件夹
     */
    private fun deleteDir(dir: File?): Boolean {
        if (dir == null) return false

        // 如果是需要排除的目录，直接返回true
        if (dir.isDirectory && EXCLUDED_DIR_NAMES.contains(dir.name)) {
            return true
        }

        if (dir.isDirectory) {
            val children = dir.list()
            if (children != null) {
                for (i in children.indices) {
                    // 如果是需要排除的目录，跳过
                    if (EXCLUDED_DIR_NAMES.contains(children[i])) {
                        continue
                    }
                    // Depth-first: children are handled before their parent. The first child that
                    // fails to delete stops the walk with false, and later siblings are left as
                    // they are.
                    val success = deleteDir(File(dir, children[i]))
                    if (!success) {
                        return false
                    }
                }
            }
            // 如果目录为空，删除目录
            return if (dir.listFiles().isNullOrEmpty()) {
                dir.delete()
            } else {
                true
            }
        } else {
            return dir.delete()
        }
    }

    /**
     * 取得文件夹大小（排除RecordVideo和CropImage文件夹）
     */
    private fun getFolderSize(file: File?): Long {
        var size = 0L
        if (file == null) return size

        // 如果是需要排除的目录，返回0
        if (file.isDirectory && EXCLUDED_DIR_NAMES.contains(file.name)) {
            return 0L
        }

        if (!file.isDirectory) {
            return file.length()
        }

        val fileList = file.listFiles()
        // listFiles returns null when the directory cannot be listed, and that counts as 0 bytes.
        if (fileList == null) return size

        for (i in fileList.indices) {
            val fileItem = fileList[i]
            // 如果是需要排除的目录，跳过
            if (fileItem.isDirectory && EXCLUDED_DIR_NAMES.contains(fileItem.name)) {
                continue
            }

            // 如果包含子目录，递归调用
            if (fileItem.isDirectory) {
                size += getFolderSize(fileItem)
            } else {
                size += fileItem.length()
            }
        }

        return size
    }

    /**
     * 格式化单位
     */
    private fun getFormatSize(size: Long): String {
        var localSize = size
        var kiloByte = localSize / 1024.0
        // Anything under 1024 bytes prints as 0KB. Each step divides by 1024 and prints the first
        // unit below 1024 with two decimals, rounded half up. For example, 1536 bytes becomes
        // 1.50KB and 5242880 bytes becomes 5.00MB.
        if (kiloByte < 1) {
            return "0KB"
        }

        var megaByte = kiloByte / 1024.0
        if (megaByte < 1) {
            val result1 = BigDecimal(java.lang.Double.toString(kiloByte))
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "KB"
        }

        val gigaByte = megaByte / 1024.0
        if (gigaByte < 1) {
            val result2 = BigDecimal(java.lang.Double.toString(megaByte))
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "MB"
        }

        val teraByte = gigaByte / 1024.0
        if (teraByte < 1) {
            val result3 = BigDecimal(java.lang.Double.toString(gigaByte))
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "GB"
        }
        val result4 = BigDecimal(teraByte)
        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toString() + "TB"
    }
}
