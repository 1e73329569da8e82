/*
 * Keeps the locally stored capture records in step with the files they point to; the records are a
 * JSON array under the "records" key of the "shot_screen_records" preferences. getValidRecords
 * drops entries whose file path is empty or whose file is missing, unreadable or zero-length, and
 * writes the survivors back. Every query, including the filtered and typed ones, goes through it
 * first, so reading records also prunes storage. cleanupInvalidRecords compares the stored count
 * before and after such a pass.
 */
package com.soldalio.cloudspace.util

import android.content.Context
import com.soldalio.baselibrary.util.LogUtil
import org.json.JSONArray
import org.json.JSONObject
import java.io.File

object DataCleanupUtils {
    private const val PREFS_NAME = "shot_screen_records"
    private const val TAG = "DataCleanupUtils"

    /**
     * 清理无效记录（文件不存在或无法读取的记录）并返回有效记录列表
     * @param context 上下文
     * @return 有效的记录列表
     */
    fun getValidRecords(context: Context): List<JSONObject> {
        val validRecords = mutableListOf<JSONObject>()
        val recordsToRemove = mutableListOf<JSONObject>()
        try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            // A missing key reads as an empty array, which gives zero records and no write-back.
            val recordsJson = prefs.getString("records", "[]") ?: "[]"
            val recordsArray = JSONArray(recordsJson)
            
            LogUtil.d(TAG, "开始检查记录有效性，总记录数: ${recordsArray.length()}")
            
            for (i in 0 until recordsArray.length()) {
                val record = recordsArray.getJSONObject(i)
                val filePath = record.optString("filePath", "")
                if (filePath.isEmpty()) {
                    recordsToRemove.add(record)
                    LogUtil.w(TAG, "记录文件路径为空，将被移除: ${record.optString("title", "")}")
                    continue
                }
                
                val videoFile = File(filePath)
                // Each record is judged by its file on disk at call time; a record whose file is
                // deleted later drops out on the next call.
                if (!videoFile.exists() || !videoFile.canRead() || videoFile.length() <= 0) {
                    recordsToRemove.add(record)
                    LogUtil.w(TAG, "无效记录，文件不存在或不可读: $filePath")
                    continue
                }
                validRecords.add(record)
                LogUtil.d(TAG, "有效记录: $filePath")
            }
            
            LogUtil.d(TAG, "记录检查完成 - 有效: ${validRecords.size}, 无效: ${recordsToRemove.size}")
            // Storage is rewritten only when something was dropped. If parsing throws partway
            // through, the catch skips this write and returns the records accepted so far, or an
            // empty list when the stored JSON itself cannot be parsed.
            if (recordsToRemove.isNotEmpty()) {
                updateRecordsInPreferences(prefs, validRecords)
            }

        } catch (e: Exception) {
            LogUtil.e(TAG, "清理无效记录失败: ${e.message}")
        }
        return validRecords
    }

    /**
     * 获取筛选后的有效记录列表
     * @param context 上下文
     * @param userId 用户ID（为null时不筛选）
     * @param deviceId 设备ID（为null时不筛选）
     * @param recordDate 记录日期（为null时不筛选）
     * @param type 记录类型：1=截图，2=录屏（可选，null表示不筛选类型）
     * @return 筛选后的有效记录列表
     */
    fun getFilteredRecords(
        context: Context,
        userId: String?,
        deviceId: String?,
        recordDate: String?,
        type: Int? = null
    ): List<JSONObject> {
        // 先获取有效记录
        val validRecords = getValidRecords(context)
        
        // 在有效记录中进行筛选
        return validRecords.filter { record ->
            try {
                /**
                 * A null filter matches every record; optString returns "" for a missing key, so a
                 * record without userId matches only an empty userId filter.
                 */
                val matchesProject = userId == null || record.optString("userId") == userId
                val matchesDevice = deviceId == null || record.optString("deviceId") == deviceId
                val matchesDate = recordDate == null || record.optString("recordDate") == recordDate
                // 按type字段筛选，缺少该字段的记录视为type=0
                val matchesType = type == null || (record.optInt("type", 0) == type)
                
                matchesProject && matchesDevice && matchesDate && matchesType
            } catch (e: Exception) {
                LogUtil.e(TAG, "过滤记录时出错: ${e.message}")
                false
            }
        }
    }
    
    /**
     * 获取截图类型的有效记录
     */
    fun getScreenshotRecords(context: Context, userId: String?, deviceId: String?, recordDate: String?): List<JSONObject> {
        // Type 1 selects screenshots; records without a type field read as 0 and never match here
        // or in the type 2 query.
        return getFilteredRecords(context, userId, deviceId, recordDate, 1)
    }
    
    /**
     * 获取录屏类型的有效记录
     */
    fun getScreenRecordRecords(context: Context, userId: String?, deviceId: String?, recordDate: String?): List<JSONObject> {
        return getFilteredRecords(context, userId, deviceId, recordDate, 2)
    }
    
    /**
     * 获取所有记录，不区分类型
     */
    fun getAllScreenCaptureRecords(context: Context, userId: String?, deviceId: String?, recordDate: String?): List<JSONObject> {
        // Passing null for type skips type filtering, so screenshots, screen recordings and
        // untyped records all come back; records lacking createTime read as 0 and sort last.
        val allRecords = getFilteredRecords(context, userId, deviceId, recordDate, null)
        // 按创建时间倒序排序
        return allRecords.sortedByDescending { it.optLong("createTime", 0) }
    }

    /**
     * 更新SharedPreferences中的记录，移除无效记录
     */
    private fun updateRecordsInPreferences(prefs: android.content.SharedPreferences, validRecords: List<JSONObject>) {
        try {
            val newRecordsArray = JSONArray()
            validRecords.forEach { newRecordsArray.put(it) }
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, which lets a count read right afterwards see the pruned array.
            prefs.edit().putString("records", newRecordsArray.toString()).apply()
            LogUtil.d(TAG, "已更新SharedPreferences，移除无效记录")
        } catch (e: Exception) {
            LogUtil.e(TAG, "更新SharedPreferences失败: ${e.message}")
        }
    }

    /**
     * 手动触发清理检查
     */
    fun cleanupInvalidRecords(context: Context): Int {
        // 先获取原始记录数量
        val originalCount = getAllRecordsCount(context)
        
        // 清理并获取有效记录
        getValidRecords(context)
        
        // 计算移除的记录数
        val removedCount = originalCount - getAllRecordsCount(context)
        
        // E.g. 10 stored records with 3 invalid leave 7, so 10 - 7 = 3 is reported; if storage
        // cannot be parsed, both counts are 0 and nothing is reported as removed.
        LogUtil.d(TAG, "手动清理完成，移除了 $removedCount 条无效记录")
        return removedCount
    }

    /**
     * 获取所有记录数量
     */
    private fun getAllRecordsCount(context: Context): Int {
        return try {
            val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
            val recordsJson = prefs.getString("records", "[]") ?: "[]"
            // Counts raw entries without checking their files, so it measures stored size rather
            // than valid records.
            JSONArray(recordsJson).length()
        } catch (e: Exception) {
            LogUtil.e(TAG, "获取记录总数失败: ${e.message}")
            0
        }
    }
}
