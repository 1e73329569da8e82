/*
 * Converts between the date and playtime text used by the cloud-space record API and the calendar
 * UI. API playtimes shaped like "14h15m49s" become Chinese text through formatToChineseTime.
 * parsePlaytimeToMinutes turns that Chinese text back into minutes, and formatMinutesToDisplay
 * renders minutes as short labels. convertToDayDataList builds one DayData per day of a month and
 * marks the days that API records name, using parsePlaytimeToMinutes for each one. The object
 * holds no mutable state.
 */
package com.soldalio.cloudspace.util

import com.soldalio.cloudspace.model.DayData
import com.soldalio.cloudspace.model.VideoStreamingResponse
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * 云空间录像工具类
 * 统一管理云空间录像相关的通用工具方法
 */
object CloudRecordUtils {
    val SOURCE_URL_SUFFIX: String = "_nCh0.mp4"

    /**
     * 格式化月份为API所需格式 (YYYY-MM)
     */
    fun formatMonthForApi(year: Int, month: Int): String {
        // Zero-pads both parts, e.g. (2024, 3) gives "2024-03"; values wider than the padding are
        // printed in full.
        return "%04d-%02d".format(year, month)
    }

    /**
     * 格式化日期为API所需格式 (YYYY-MM-DD)
     */
    fun formatDateForApi(year: Int, month: Int, day: Int): String {
        return "%04d-%02d-%02d".format(year, month, day)
    }

    /**
     * 将播放时间格式化为中文显示格式
     * @param playtime 播放时间字符串，格式: "14h15m49s"
     * @return 格式化后的时间字符串，如: "14小时15分钟"
     */
    fun formatToChineseTime(playtime: String): String {
        // Text that already contains the seconds unit is taken as formatted and returned
        // unchanged.
        if (playtime.contains("秒")) return playtime

        // All three unit groups must be present; seconds are matched but dropped, e.g. "14h15m49s"
        // gives "14小时15分钟", while "0h0m30s" leaves the builder empty and so gives "0分钟".
        val regex = Regex("(\\d+)h(\\d+)m(\\d+)s")
        val match = regex.find(playtime)

        return if (match != null) {
            val hours = match.groupValues[1].toIntOrNull() ?: 0
            val minutes = match.groupValues[2].toIntOrNull() ?: 0

            buildString {
                if (hours > 0) {
                    append("${hours}小时")
                }
                if (minutes > 0) {
                    append("${minutes}分钟")
                }
            }.ifEmpty { "0分钟" }
        } else {
            "0分钟"
        }
    }

    fun foramtDataForCalder(playtime: String): String {
        // Every group is optional, so find always succeeds at index 0: "14h15m49s" yields
        // "14h15m", "15m" yields "15m", and text not starting with such a group yields an empty
        // match and so "".
        val regex = Regex("(\\d+h)?(\\d+m)?(\\d+s)?")
        val match = regex.find(playtime)
        return if (match != null) {
            listOf(
                match.groupValues[1],
                match.groupValues[2]
            ).filter { it.isNotEmpty() }.joinToString("")
        } else {
            ""
        }
    }

    /**
     * 将播放时间解析为分钟数
     * @param playtime 中文时间格式，如: "14小时15分钟"
     * @return 总分钟数
     */
    fun parsePlaytimeToMinutes(playtime: String): Int {
        // Hours and minutes are searched independently, so "14小时15分钟" gives 14*60+15 = 855 and
        // "15分钟" alone gives 15; digit runs too long for Int throw, and the catch returns 0.
        return try {
            var totalMinutes = 0
            val hourRegex = Regex("(\\d+)小时")
            val hourMatch = hourRegex.find(playtime)
            if (hourMatch != null) {
                totalMinutes += hourMatch.groupValues[1].toInt() * 60
            }

            val minuteRegex = Regex("(\\d+)分")
            val minuteMatch = minuteRegex.find(playtime)
            if (minuteMatch != null) {
                totalMinutes += minuteMatch.groupValues[1].toInt()
            }

            totalMinutes
        } catch (e: Exception) {
            0
        }
    }

    /**
     * 将分钟数格式化为显示文本
     * @param minutes 分钟数
     * @return 格式化后的时间文本
     */
    fun formatMinutesToDisplay(minutes: Int): String {
        // Splits the input into whole hours and leftover minutes, e.g. 135 gives "2h15m", 120
        // gives "2h" and 45 gives "45m"; zero or negative input falls through to "0m".
        val hours = minutes / 60
        val remainingMinutes = minutes % 60

        return when {
            hours > 0 && remainingMinutes > 0 -> "${hours}h${remainingMinutes}m"
            hours > 0 -> "${hours}h"
            remainingMinutes > 0 -> "${remainingMinutes}m"
            else -> "0m"
        }
    }

    /**
     * 将API返回的录像数据转换为DayData列表
     * @param year 年份
     * @param month 月份
     * @param recordList API返回的录像信息列表
     * @return 当月所有日期的DayData列表（按日期排序）
     */
    fun convertToDayDataList(
        year: Int,
        month: Int,
        recordList: List<VideoStreamingResponse.DayRecordInfo>
    ): List<DayData> {
        val dayDataMap = mutableMapOf<Int, DayData>()
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, hence month - 1; the day is pinned to 1 so the maximum
        // comes from the requested month, e.g. 2024 and 2 give 29.
        calendar.set(year, month - 1, 1)
        val daysInMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)

        // Every day starts without a record, so days the API does not mention still appear in the
        // result.
        for (day in 1..daysInMonth) {
            dayDataMap[day] = DayData(
                day = day,
                month = month,
                year = year,
                hasRecord = false,
                isCurrentMonth = true,
                playtime = null,
                recordMinutes = 0
            )
        }

        recordList.forEach { recordInfo ->
            try {
                // create_day must split into exactly three parts in year-month-day order; null or
                // other shapes are skipped, and non-numeric parts throw into the empty catch,
                // which drops only that record.
                val dateParts = recordInfo.create_day?.split("-")
                if (dateParts?.size == 3) {
                    val recordYear = dateParts[0].toInt()
                    val recordMonth = dateParts[1].toInt()
                    val recordDay = dateParts[2].toInt()

                    // Records from other months are ignored; because the map is keyed by day, a
                    // later record for the same day replaces an earlier one.
                    if (recordYear == year && recordMonth == month) {
                        val minutes = parsePlaytimeToMinutes(recordInfo.playtime.toString())
                        dayDataMap[recordDay] = DayData(
                            day = recordDay,
                            month = month,
                            year = year,
                            hasRecord = true,
                            isCurrentMonth = true,
                            playtime = recordInfo.playtime,
                            recordMinutes = minutes
                        )
                    }
                }
            } catch (e: Exception) {
            }
        }
        return dayDataMap.values.sortedBy { it.day }
    }

    /**
     * 验证API响应是否成功
     * @param status 响应状态码
     * @return 是否成功
     */
    fun isResponseSuccess(status: Any?): Boolean {
        // Success codes are accepted either as text or as Int; any other type, including Long and
        // null, yields false.
        return when (status) {
            is String -> status == "1" || status == "200"
            is Int -> status == 1 || status == 200
            else -> false
        }
    }

    /**
     * 获取当前日期字符串
     */
    fun getCurrentDateString(): String {
        // Uses the device's default locale and time zone at call time.
        return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
    }

    /**
     * 获取当前月份字符串
     */
    fun getCurrentMonthString(): String {
        return SimpleDateFormat("yyyy-MM", Locale.getDefault()).format(Date())
    }
}
