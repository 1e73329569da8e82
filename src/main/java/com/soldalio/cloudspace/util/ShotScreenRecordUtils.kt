/*
 * Keeps screen-capture records in two places: a JSON array stored as one string in the
 * "shot_screen_records" preferences file, and the database behind ScreenCaptureDbHelper. The query
 * and delete methods both read that whole string under the "records" key and parse it each time.
 * Delete then writes the whole filtered array back. The two save methods resolve the user and
 * device IDs, build a timestamped file name and add a suffix to the device ID for cloud-space
 * devices. They then pass the record to the helper and, only on a reported success, show a toast
 * and run the optional callback.
 */
package com.soldalio.cloudspace.util

import android.content.Context
import com.soldalio.baselibrary.db.ScreenCaptureDbHelper
import com.soldalio.baselibrary.util.LogUtil
import com.soldalio.baselibrary.util.PubShareUtil
import com.soldalio.baselibrary.util.TimerUtil
import com.soldalio.baselibrary.util.toast.RxToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * 截屏与录屏记录相关工具类
 * 
 */
object ShotScreenRecordUtils {
    /**
     * Tag shared by every log call in this object.
     */
    private const val TAG = "ShotScreenRecordUtils"
    
    // 记录类型常量
    const val TYPE_SCREENSHOT = 1  // 截屏类型
    const val TYPE_RECORD = 2      // 录屏类型
    
    /**
     * 根据设备ID和记录日期查询屏幕捕获记录
     * @param context 上下文
     * @param userId 用户ID
     * @param deviceId 设备ID
     * @param recordDate 记录日期
     * @return 过滤后的记录列表
     */
    suspend fun getRecordsByDeviceAndDate(
        context: Context,
        userId: String,
        deviceId: String,
        recordDate: String
    ): List<JSONObject> {
        // IO线程执行
        return withContext(Dispatchers.IO) {
            // Any exception, whether from parsing or from a record missing a field, is caught and
            // turns the whole result into an empty list, so one malformed record hides all
            // matches.
            try {
                // 读取记录
                val sharedPref = context.getSharedPreferences("shot_screen_records", Context.MODE_PRIVATE)
                // The default "[]" makes an absent key parse as an empty array, so a first run
                // returns an empty list rather than failing.
                val recordsJson = sharedPref.getString("records", "[]")
                val records = JSONArray(recordsJson)
                
                // 筛选符合条件的记录
                val filteredRecords = mutableListOf<JSONObject>()
                for (i in 0 until records.length()) {
                    val record = records.getJSONObject(i)
                    // getString throws if any of the three keys is missing. Matching is exact
                    // string equality, so recordDate must be in the same format as the stored
                    // value.
                    if (record.getString("userId") == userId &&
                        record.getString("deviceId") == deviceId &&
                        record.getString("recordDate") == recordDate) {
                        filteredRecords.add(record)
                    }
                }
                
                LogUtil.d(TAG, "查询到${filteredRecords.size}条记录，设备ID: $deviceId, 日期: $recordDate")
                
                // 返回过滤后的记录列表
                filteredRecords
            } catch (e: Exception) {
                LogUtil.e(TAG, "查询记录失败: ${e.message}")
                // 错误时返回空列表
                emptyList<JSONObject>()
            }
        }
    }

    /**
     * 格式化文件大小为可读的字符串
     * @param sizeInBytes 文件大小（字节）
     * @return 格式化后的文件大小字符串
     */
    fun formatFileSize(sizeInBytes: Long): String {
        // Integer division truncates at each unit, e.g. 1023 gives "1023B" and 1536 gives "1KB".
        return when {
            sizeInBytes < 1024 -> "${sizeInBytes}B"
            sizeInBytes < 1024 * 1024 -> "${sizeInBytes / 1024}KB"
            // 1024 * 1024 * 1024 is 1073741824, which still fits in Int before being compared with
            // the Long. For example, 5368709120 bytes gives "5GB".
            sizeInBytes < 1024 * 1024 * 1024 -> "${sizeInBytes / (1024 * 1024)}MB"
            else -> "${sizeInBytes / (1024 * 1024 * 1024)}GB"
        }
    }
    
    /**
     * 格式化时长为可读的时间字符串
     * @param durationInMillis 时长（毫秒）
     * @return 格式化后的时间字符串
     */
    fun formatDuration(durationInMillis: Long): String {
        // Worked example: 3725000 ms is 3725 s, which is 62 total minutes and 1 hour, giving
        // "01:02:05". 125000 ms gives "02:05" and 9999 ms gives "00:09".
        val durationInSeconds = durationInMillis / 1000
        val minutes = durationInSeconds / 60
        val hours = minutes / 60
        
        return when {
            // minutes and durationInSeconds hold totals, so the modulo reduces them to the part
            // left within the hour and the minute.
            hours > 0 -> String.format("%02d:%02d:%02d", hours, minutes % 60, durationInSeconds % 60)
            minutes > 0 -> String.format("%02d:%02d", minutes, durationInSeconds % 60)
            else -> String.format("00:%02d", durationInSeconds)
        }
    }
    
    /**
     * 删除屏幕捕获记录的方法
     * @param context 上下文
     * @param recordToDelete JSONObject 要删除的记录
     * @return 删除是否成功
     */
    fun deleteScreenCaptureRecord(context: Context, recordToDelete: JSONObject): Boolean {
        // On any exception nothing is written and false is returned.
        try {
            // 获取SharedPreferences
            val sharedPref = context.getSharedPreferences("shot_screen_records", Context.MODE_PRIVATE)
            val recordsJson = sharedPref.getString("records", "[]")
            val records = JSONArray(recordsJson)
            
            // 创建新的JSONArray，排除要删除的记录
            val newRecords = JSONArray()
            
            // 获取要删除记录的标识信息
            val filePath = recordToDelete.optString("filePath", "")
            // Missing fields default to "" and 0, so an argument lacking both keys matches every
            // stored record that also lacks both.
            val createTime = recordToDelete.optLong("createTime", 0L)
            
            // 遍历现有记录
            for (i in 0 until records.length()) {
                val record = records.getJSONObject(i)
                val recordFilePath = record.optString("filePath", "")
                val recordCreateTime = record.optLong("createTime", 0L)
                
                // 通过文件路径和创建时间识别唯一记录
                if (recordFilePath != filePath || recordCreateTime != createTime) {
                    newRecords.put(record)
                }
            }
            
            // 保存更新后的记录到SharedPreferences
            sharedPref.edit().putString("records", newRecords.toString()).apply()
            LogUtil.d(TAG, "删除屏幕捕获记录成功: $filePath")
            
            return true
            
        } catch (e: Exception) {
            LogUtil.e(TAG, "删除屏幕捕获记录失败: ${e.message}")
            return false
        }
    }
    
    /**
     * 保存截图到数据库
     * @param context Context
     * @param filePath String 截图文件路径
     * @param iscloud 是否为云空间设备
     * @param deviceId String 设备ID，为空时使用当前设备ID
     * @param onSuccess 保存成功后的回调
     */
    fun saveScreen(context: Context, filePath: String,iscloud:Boolean,deviceId:String?,onSuccess: (() -> Unit)? = null) {
        // An empty path only logs an error: no toast is shown and onSuccess is not called.
        if (filePath.isNotEmpty()) {
            val userId = PubShareUtil.getUserId(context)
            // Shadows the parameter; a null ID falls back to PubShareUtil.getDeviceId().
            val deviceId = deviceId?:PubShareUtil.getDeviceId()
            val fileName = "${TimerUtil.getCurrentTime()}_screenshot.png"
            
            LogUtil.d(TAG, "开始保存截图到数据库:")
            var recordDeviceId = ""
            // Cloud-space captures are stored under the device ID with "_cloundspace" appended,
            // which keeps them apart from records saved with the plain ID.
            if(iscloud)
            {
                 recordDeviceId = "${deviceId}_cloundspace"
            }
            else{
                 recordDeviceId = deviceId
            }
            LogUtil.d(TAG, "  - 用户ID: $userId")
            LogUtil.d(TAG, "  - 设备ID: $recordDeviceId")
            LogUtil.d(TAG, "  - 文件名: $fileName")
            LogUtil.d(TAG, "  - 文件路径: $filePath")
            
            // The result arrives through the helper's callback. Success shows "保存成功" and invokes
            // onSuccess, while failure puts the second callback value into the error toast.
            ScreenCaptureDbHelper.getInstance(context).saveScreenshotToDatabase(
                filePath = filePath,
                userId = userId,
                fileName = fileName,
                deviceId = recordDeviceId
            ) { success, dbId ->
                if (success) {
                    LogUtil.d(TAG, "截图保存到数据库成功: $dbId")
                    RxToast.showToast("保存成功")
                    onSuccess?.invoke()
                } else {
                    LogUtil.e(TAG, "截图保存到数据库失败: $dbId")
                    RxToast.showToast("截图保存失败: $dbId")
                }
            }
        } else {
            LogUtil.e(TAG, "截图文件路径为空，无法保存到数据库")
        }
    }


    /**
     * 保存录屏到数据库
     * @param context Context
     * @param filePath String 录屏文件路径
     * @param iscloud 是否为云空间设备
     * @param deviceId String 设备ID，为空时使用当前设备ID
     * @param onSuccess 保存成功后的回调
     */
    fun saveRecord(context: Context, filePath: String?,iscloud:Boolean,deviceId:String?,onSuccess: (() -> Unit)? = null) {
        // Unlike saveScreen, the path may be null; both null and empty are rejected before any
        // lookup.
        if (!filePath.isNullOrEmpty()) {
            val userId = PubShareUtil.getUserId(context)
            val deviceId = deviceId?:PubShareUtil.getDeviceId()
            val fileName = "${TimerUtil.getCurrentTime()}_record.mp4"
            
            LogUtil.d(TAG, "开始保存录屏到数据库:")
            LogUtil.d(TAG, "  - 用户ID: $userId")
            // Logs the device ID before the cloud-space suffix is applied, whereas the stored
            // value is recordDeviceId.
            LogUtil.d(TAG, "  - 设备ID: $deviceId")
            LogUtil.d(TAG, "  - 文件名: $fileName")
            LogUtil.d(TAG, "  - 文件路径: $filePath")
            var recordDeviceId = ""
            if(iscloud)
            {
                recordDeviceId = "${deviceId}_cloundspace"
            }
            else{
                recordDeviceId = deviceId
            }

            // Passing filePath as a non-null value relies on the smart cast from the isNullOrEmpty
            // check above.
            ScreenCaptureDbHelper.getInstance(context).saveScreenRecordToDatabase(
                filePath = filePath,
                userId = userId,
                fileName = fileName,
                deviceId = recordDeviceId
            ) { success, message ->
                if (success) {
                    LogUtil.d(TAG, "录屏保存到数据库成功: $message")
                    RxToast.showToast("保存成功")
                    onSuccess?.invoke()
                } else {
                    LogUtil.e(TAG, "录屏保存到数据库失败: $message")
                    RxToast.showToast("录屏保存失败: $message")
                }
            }
        } else {
            LogUtil.e(TAG, "录屏文件路径为空，无法保存到数据库")
        }
    }

}
