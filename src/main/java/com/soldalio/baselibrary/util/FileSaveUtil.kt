/*
 * Provides file storage helpers for logs, AI audio and JPEG images under paths taken from
 * CookieUtil. Each store runs a size check that deletes the oldest files when its directory
 * exceeds a megabyte limit read from RxSPTool. Log and audio writes are queued on one shared
 * single-thread executor, so they run in order off the caller's thread. Bitmap saving, deletion
 * and name generation run on the caller's thread.
 */
package com.soldalio.baselibrary.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.provider.Settings

import com.soldalio.baselibrary.cache.CookieUtil
import com.soldalio.baselibrary.ui.base.MyApplication

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.RandomAccessFile
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object FileSaveUtil {

    /**
     * Created once and shared by writeLog and both saveAiAudio overloads, so their tasks run one
     * at a time in submission order.
     */
    private val mExecutorService: ExecutorService = Executors.newSingleThreadExecutor()

    /**
     * The code value becomes the prefix of the log file name built in writeLog, so each category
     * gets its own file per day.
     */
    enum class FileName(val code: String) {
        LOG("log"),
        SETOPERATE("setoperate"),
        NET("net"),
        IMG("img"),
        RECORD("record"),
        MQTT("mqtt"),
        DEVICE_MQTT("device_mqtt"),
        CAMERA_VIDEO("camera_video"),
        VLCPLayer("vlcPlayer")
    }

    /**
     * 获取设备唯一标识符
     */
    fun getAndroidId(): String {
        // Any exception while reading the secure setting gives an empty string instead of
        // propagating.
        return try {
            Settings.Secure.getString(
                MyApplication.instance.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * 获取日志文件最大保存容量（MB）
     */
    fun getMaxLogSize(): Int {
        // A stored -1 means no limit has been set, so the default applies. Any other value,
        // including 0, is used as is.
        val size = RxSPTool.getInt(MyApplication.instance, "SAVE_LOG_SIZE")
        return if (size == -1) 300 else size // 默认日志保存最大空间300M
    }
    /**
     * AI音频文件最大保存容量（MB）
     */
    fun getMaxAiAudioSize(): Int {
        val size = RxSPTool.getInt(MyApplication.instance, "SAVE_AI_AUDIO_SIZE")
        return if (size == -1) 100 else size // 默认AI音频文件最大保存空间100M
    }

    /**
     * 图片文件最大保存容量（MB）
     */
    fun getMaxFacePicSize(): Int {
        val size = RxSPTool.getInt(MyApplication.instance, "SAVE_FACE_PIC_SIZE")
        return if (size == -1) 300 else size // 默认图片最大保存空间300M
    }

    /**
     * 检查目录占用空间，超出上限时按修改时间从旧到新删除文件
     *
     * @param maxMb 目录允许占用的最大空间（MB）
     */
    fun checkRoomEnough(file: File, maxMb: Int) {
        // Exceptions are printed and swallowed, so callers never learn whether cleanup ran.
        try {
            //计算出目录占用的空间（MB）
            val childLength = FileSizeUtil.getFileOrFilesSize(
                file.absolutePath,
                3
            )
            // The first check uses a strict greater-than, but the loop keeps deleting while the
            // size is at or above maxMb. With maxMb 300 and 320 MB used, the oldest files are
            // deleted one by one until the re-measured size drops below 300.
            if (childLength > maxMb) {
                // The list is sorted oldest first, so index 0 is always the least recently
                // modified entry left.
                val fileList = listFileSortByModifyTime(file.listFiles()).toMutableList()
                var isEnough = true
                while (isEnough) {
                    if (fileList.isNotEmpty()) {
                        fileList[0].delete()
                        fileList.removeAt(0)
                    } else {
                        // 已无可删除的文件
                        break
                    }
                    // The directory is re-measured after every deletion rather than subtracting
                    // sizes, so each step sees the real disk state.
                    isEnough = FileSizeUtil.getFileOrFilesSize(
                        file.absolutePath,
                        3
                    ) >= maxMb
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取存储的Log文件的列表
     *
     * @return log文件列表
     */
    fun getLogFileList(): List<File>? {
        // Creates the log directory if needed and returns null only if it still cannot be found or
        // an exception occurs. Otherwise it returns the files oldest first.
        return try {
            var file = File(CookieUtil.LOG_FILE_PATH)
            if (!file.exists()) {
                file.mkdirs()
                // 再次判断
                if (!file.exists()) {
                    return null
                }
            }

            //按修改时间由旧到新排序
            listFileSortByModifyTime(file.listFiles())
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * 文件按修改的时间排序(由旧到新的排序)
     *
     * @param files 文件列表
     * @return 排完序以后的文件列表
     */
    fun listFileSortByModifyTime(files: Array<File>?): List<File> {
        // A null array, which listFiles returns when the directory cannot be read, yields an empty
        // list. sortedBy keeps files with equal timestamps in their listed order.
        return files?.toList()?.sortedBy { it.lastModified() } ?: emptyList()
    }

    /**
     * 将Bitmap缩放并压缩后重新解码
     */
    private fun compressBitmap(bmp: Bitmap): Bitmap {
        // Halves both dimensions, re-encodes as JPEG at quality 20, then decodes back to a Bitmap.
        // For example, a 1000x800 input comes back as 500x400.
        var imgBitmap: Bitmap? = null
        try {
            val matrix = Matrix()
            matrix.setScale(0.5f, 0.5f)
            imgBitmap = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, true)
            val baos = ByteArrayOutputStream()
            imgBitmap.compress(Bitmap.CompressFormat.JPEG, 20, baos)
            val bytes = baos.toByteArray()
            imgBitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            LogUtil.i(
                "compressBitmap",
                "压缩后图片的大小" + imgBitmap.byteCount / 1024 / 1024 + "M" +
                        "宽度为" + imgBitmap.width + "高度为" + imgBitmap.height +
                        "bytes.length=  " + bytes.size / 1024 + "KB" + "quality=50"
            )
            // The source is recycled only after the new bitmap has been decoded, so on the success
            // path the caller must not use bmp again.
            bmp.recycle()
        } catch (e: Exception) {
            // On failure the intermediate bitmap is freed and the untouched original is returned.
            imgBitmap?.recycle()
            return bmp
        }
        return imgBitmap!!
    }

    /**
     * 写log到指定文件中去
     *
     * @param content 要写入的内容
     * @param fileName 记录对应日志文件的名称
     */
    fun writeLog(fileName: FileName, content: String) {
        try {
            // The timestamp is taken on the caller's thread before queueing, so it records when
            // writeLog was called, not when the write ran.
            val logContent = "${TimerUtil.getCurrentTime()}: $content\n--------------------------------------------\n"
            
            // Queued on the shared executor so concurrent callers never write to the same log file
            // at the same time.
            mExecutorService.execute {
                try {
                    val file = File(CookieUtil.LOG_FILE_PATH)
                    if (!file.exists()) {
                        file.mkdirs()
                        // If the directory cannot be created, the entry is silently dropped.
                        if (!file.exists()) return@execute
                    }

                    // 检查空间是否足够
                    checkRoomEnough(file, getMaxLogSize())

                    // 生成以日期为后缀的文件名
                    val logFileName = "${fileName.code}&${TimerUtil.getCurrentDate()}.txt"
                    // The file name joins the category code and the current date, so entries from
                    // the same category and day are appended to one file.
                    val logFile = File(CookieUtil.LOG_FILE_PATH, logFileName)
                    
                    if (!logFile.exists()) {
                        logFile.createNewFile()
                    }

                    // 追加写入内容
                    RandomAccessFile(logFile, "rw").use { raf ->
                        raf.seek(logFile.length())
                        raf.write(logContent.toByteArray())
                    }
                    
                    // 再次检查空间并清理
                    checkRoomEnough(file, getMaxLogSize())
                    
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 保存AI语音音频文件到本地
     * @param fileName 音频文件名
     * @param audioData 音频数据（byte[]）
     * @param tag 标签，用于回调
     * @param callback 文件保存回调
     */
    fun saveAiAudio(fileName: String, audioData: ByteArray, tag: String, callback: AudioCallback?) {
        try {
            // The callback is invoked on the executor thread, not the caller's thread.
            mExecutorService.execute {
                try {
                    val audioDir = File(CookieUtil.AI_AUDIO_FILE_PATH)
                    if (!audioDir.exists()) {
                        audioDir.mkdirs()
                        if (!audioDir.exists()) return@execute
                    }

                    // 检查空间是否足够
                    checkRoomEnough(audioDir, getMaxAiAudioSize())

                    // 创建音频文件
                    val audioFile = File(CookieUtil.AI_AUDIO_FILE_PATH, fileName)
                    if (!audioFile.exists()) {
                        audioFile.createNewFile()
                    }
                    LogUtil.e("saveAiAudio",audioData.toString())

                    // 写入音频数据
                    audioFile.writeBytes(audioData)

                    // 回调通知文件保存成功
                    callback?.onAudioReady(audioFile.absolutePath, tag)

                    // 再次检查空间并清理
                    checkRoomEnough(audioDir, getMaxAiAudioSize())

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onAudioError("保存音频文件失败: ${e.message}", tag)
                    LogUtil.e("ChatHttpUtil", "保存音频文件失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            // Only exceptions thrown by execute itself, such as a rejected task, reach this
            // handler. Errors inside the task are handled by the inner catch.
            e.printStackTrace()
            callback?.onAudioError("保存音频文件失败: ${e.message}", tag)
            LogUtil.e("ChatHttpUtil", "保存音频文件失败: ${e.message}")
        }
    }

    /**
     * This overload works like the byte-array one but writes the string as UTF-8 text, Kotlin's
     * default for writeText.
     */
    fun saveAiAudio(fileName: String, audioData: String, tag: String, callback: AudioCallback?) {
        try {
            mExecutorService.execute {
                try {
                    val audioDir = File(CookieUtil.AI_AUDIO_FILE_PATH)
                    if (!audioDir.exists()) {
                        audioDir.mkdirs()
                        if (!audioDir.exists()) return@execute
                    }

                    // 检查空间是否足够
                    checkRoomEnough(audioDir, getMaxAiAudioSize())

                    // 创建音频文件
                    val audioFile = File(CookieUtil.AI_AUDIO_FILE_PATH, fileName)
                    if (!audioFile.exists()) {
                        audioFile.createNewFile()
                    }

                    // 写入音频数据
                    audioFile.writeText(audioData)

                    // 回调通知文件保存成功
                    callback?.onAudioReady(audioFile.absolutePath, tag)

                    // 再次检查空间并清理
                    checkRoomEnough(audioDir, getMaxAiAudioSize())

                } catch (e: Exception) {
                    e.printStackTrace()
                    callback?.onAudioError("保存音频文件失败: ${e.message}", tag)
                    LogUtil.e("ChatHttpUtil", "保存音频文件失败: ${e.message}")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            callback?.onAudioError("保存音频文件失败: ${e.message}", tag)
            LogUtil.e("ChatHttpUtil", "保存音频文件失败: ${e.message}")
        }
    }


    /**
     * 将Bitmap保存为JPEG文件
     */
    fun saveBitmapToFile(bitmap: Bitmap, filePath: String, fileName: String): Boolean {
        // Unlike the log and audio writers, this runs synchronously on the caller's thread.
        val file = File(filePath)
        if (!file.exists()) {
            file.mkdirs()
            if (!file.exists()) return false
        }

        //空间检测
        checkRoomEnough(file, getMaxFacePicSize())
        try {
            val avaterFile = File(filePath, fileName)
            if (!avaterFile.parentFile.exists()) {
                avaterFile.parentFile.mkdirs()
            }
            // use closes the stream even when compress or flush throws. The exception is then
            // caught below and turned into false.
            FileOutputStream(avaterFile).use { outputStream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
                outputStream.flush()
            }
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 删除指定的文件或目录
     */
    fun deleteDownLoadImage(delFile: String): Boolean {
        val file = File(delFile)
        if (!file.exists()) {
            LogUtil.e("deleteDownLoadImage", "删除文件失败:$delFile 不存在！")
            return false
        }
        // Existence is checked first, so anything that is not a regular file is handled as a
        // directory.
        return if (file.isFile) deleteSingleFile(delFile) else deleteDirectory(delFile)
    }

    /**
     * 删除单个文件
     *
     * @param filePathName 要删除的文件的文件名
     * @return 单个文件删除成功返回true，否则返回false
     */
    fun deleteSingleFile(filePathName: String): Boolean {
        val file = File(filePathName)
        if (file.exists() && file.isFile) {
            // File.delete returns false rather than throwing, and that result is passed straight
            // back to the caller.
            return if (file.delete()) {
                LogUtil.e(
                    "--deleteSingleFile--",
                    "Copy_Delete.deleteSingleFile: 删除单个文件" + filePathName + " 成功！"
                )
                true
            } else {
                LogUtil.e("--deleteSingleFile--", "删除单个文件" + filePathName + " 失败！")
                false
            }
        } else {
            LogUtil.e("--deleteSingleFile--", "删除单个文件失败：" + filePathName + " 不存在！")
            return false
        }
    }

    /**
     * 删除目录（文件夹）以及目录下的文件
     *
     * @param filePath 被删除目录的文件路径
     * @return 目录删除成功返回true，否则返回false
     */
    fun deleteDirectory(filePath: String): Boolean {
        //如果filePath不以文件分隔符结尾，自动添加文件分隔符
        var filePath = filePath
        // The trailing separator is added to normalise the path; File strips it again when
        // constructed.
        if (!filePath.endsWith(File.separator)) {
            filePath += File.separator
        }
        val dirFile = File(filePath)
        if ((!dirFile.exists()) || (!dirFile.isDirectory)) {
            return false
        }
        var flag = true
        //删除文件夹下的所有文件(包括子目录)
        val files = dirFile.listFiles() ?: return false
        // The first failing child stops the loop, leaving the remaining children and the directory
        // itself in place.
        for (i in files.indices) {
            //删除子文件
            if (files[i].isFile) {
                flag = deleteSingleFile(files[i].absolutePath)
                if (!flag) break
            } else {
                //删除子目录
                flag = deleteDirectory(files[i].absolutePath)
                if (!flag) break
            }
        }
        if (!flag) return false
        // The directory is deleted last because File.delete fails on a directory that still has
        // entries.
        return dirFile.delete()
    }

    /**
     * 判断文件是否存在
     *
     * @param filePath 文件的绝对路径
     * @return 存在返回true，否则false
     */
    fun isExistFile(filePath: String): Boolean {
        return File(filePath).exists()
    }

    /**
     * 生成存储文件名
     */
    fun generatorFileName(): String {
        // The pattern gives a 14-digit string with one-second resolution, so two calls within the
        // same second return the same name. SimpleDateFormat uses the default time zone here.
        // Locale.CHINA on the Calendar does not change the time zone.
        val df: DateFormat = SimpleDateFormat("yyyyMMddHHmmss") // 设置日期格式
        val date = Calendar.getInstance(Locale.CHINA).time // 获取时间
        return df.format(date)
    }

    /**
     * 清除图片在内部存储空间的缓存
     */
    fun clearImageCache() {
        // Both cache directories are removed along with their contents. The boolean results are
        // ignored, so a failure partway leaves some files behind without notice.
        deleteDirectory(CookieUtil.CROP_IMAGE_CACHE_SAVE_PATH)
        deleteDirectory(CookieUtil.VIDEO_AUTO_CROP_IMAGE_SAVE_PATH)
    }

}
