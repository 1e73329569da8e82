/*
 * Converts between epoch values, clock strings and formatted dates, and tests whether a moment
 * falls inside a window. Each method builds its own SimpleDateFormat or Calendar per call, so no
 * state is shared and no call order is needed. Window checks either read the device clock, compare
 * plain numbers, or compare the clock against millis parsed by dateToStamp. The seven-day helpers
 * chain get7date into getWeek to label each date. Methods taking a String of seconds parse it as
 * Int and scale it by 1000L, while getDateToString and the chat helpers work in milliseconds or
 * full date-time text.
 */
package com.soldalio.baselibrary.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

object TimerUtil {
    @JvmStatic
    fun isATime(hour1: Int, minute1: Int, hour2: Int, minute: Int ): Boolean  {
        // Both bounds are today's date at the given clock time, e.g. (9, 30) gives today at
        // 09:30:00.000. Both bounds are exclusive, and a window whose end is earlier than its
        // start, such as 22:00 to 02:00, never matches.
        val start = getSpeDate(hour1,minute1,0,0)
        val end = getSpeDate(hour2,minute,0,0)
        return if ((System.currentTimeMillis() > start) && (System.currentTimeMillis() < end)) {
            true
        } else {
            false
        }
    }

    @JvmStatic
    fun getSpeDate(hour:Int, minute:Int, second:Int,milliSecond:Int): Long {
        // Starts from the current instant in the default zone and overwrites only the time-of-day
        // fields, so the date part stays today's.
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = hour
        calendar[Calendar.SECOND] = second
        calendar[Calendar.MINUTE] = minute
        calendar[Calendar.MILLISECOND]=milliSecond
        return calendar.timeInMillis
    }
    @JvmStatic
    fun times(time: String): String {
        val mFormat = SimpleDateFormat("HH:mm")
        // The text must be a whole number of seconds within Int range or toInt throws. Multiplying
        // by 1000L makes the product a Long, so large second counts do not overflow.
        val seconds = time.toInt()
        val d = Date(seconds * 1000L)
        // Formatted in the default zone, so in UTC the input "3600" prints "01:00". Whole days are
        // dropped and only the time of day remains.
        return mFormat.format(d)
    }
    @JvmStatic
    fun times1(time: String): String {
        // Same conversion as times but keeps seconds, e.g. "3661" prints "01:01:01" in UTC.
        val mFormat = SimpleDateFormat("HH:mm:ss")
        val seconds = time.toInt()
        val d = Date(seconds * 1000L)
        return mFormat.format(d)
    }
    //毫秒获取时间
    @JvmStatic
    fun getDateToString(time: Long): String {
        // Unlike the neighbouring helpers, the argument is already in milliseconds and is not
        // scaled.
        val date = Date(time)
        val format = SimpleDateFormat("yyyy年MM月dd日")
        return format.format(date)
    }
    @JvmStatic
    fun getDateToString1(time: String): String {
        val mFormat = SimpleDateFormat("yyyy-MM-dd")
        // The seconds text is scaled to millis as in times, and only the calendar date in the
        // default zone is kept.
        val seconds = time.toInt()
        val d = Date(seconds * 1000L)
        return mFormat.format(d)
    }
    @JvmStatic
     fun isCurrentInTimeScope2(startTime:Int, endTime:Int): Boolean {
        var result = false
        val cal = Calendar.getInstance()
        val hour = cal[Calendar.HOUR_OF_DAY]*60+cal[Calendar.MINUTE]        //当天已过的分钟数
        // Both ends are inclusive and counted in minutes after midnight, e.g. 08:30 is 510 and
        // matches 480..600. If startTime exceeds endTime the range is empty and the result is
        // false.
        if (hour in startTime..endTime) {
            result = true
        }
        return result
    }
    @JvmStatic
    fun isInCurrentTime(start: String, end: String,pattern: String): Boolean {
        try {
            val currentTime = getCurrentTime()
            try {
                if(currentTime.split("-").isNotEmpty()){
                    if(currentTime.split("-")[0].toInt()<2023) return  true
                }
            }catch (e:Exception){
                return  true
            }
            // Both bounds are parsed with the caller's pattern. A bound that fails to parse
            // becomes 0 through dateToStamp rather than throwing.
            val cStartTime = dateToStamp(start,pattern)
            val cEndTime = dateToStamp(end,pattern)

            val cCurrentTime = System.currentTimeMillis()
            // The comparison is strict, so a moment exactly at either bound does not count as
            // inside.
            if (cCurrentTime > cStartTime && cCurrentTime < cEndTime) {
                return true
            }

        }catch (e:Exception){ return false}
        return false
    }
    @JvmStatic
    fun isInAftertTime(start: String, end: String,pattern: String): Boolean {
        try {
            // Unparseable bounds become 0 millis through dateToStamp.
            val cStartTime = dateToStamp(start,pattern)
            val cEndTime = dateToStamp(end,pattern)

            val cCurrentTime = System.currentTimeMillis()
            if (cCurrentTime > cStartTime && cCurrentTime < cEndTime) {
                return true
            }
            // Returns true whenever the current time is not past the end, so a moment before the
            // start also counts; only a time after the end gives false.
            if (cCurrentTime <= cEndTime) {
                return true
            }
        }catch (e:Exception){ return false}
        return false
    }
    @JvmStatic
    fun isInTime(start: String, end: String,checkTime:String): Boolean {
        try {
            // Removing the colons turns clock text into plain numbers, e.g. "08:00", "18:00" and
            // "12:30" become 800, 1800 and 1230, and 1230 lies inside 800..1800. This ordering
            // holds only when all three strings use the same field layout and zero padding.
            val cStartTime = start.replace(":","").toLong()
            val cEndTime = end.replace(":","").toLong()
            val cCurrentTime = checkTime.replace(":","").toLong()
            // Both ends are inclusive.
            if (cCurrentTime in cStartTime..cEndTime) {
                return true
            }

        }catch (e:Exception){}
        // Any text that is not all digits once the colons are removed makes toLong throw, and that
        // ends here with false.
        return false
    }
    @JvmStatic// 时间转化时间戳
    fun dateToStamp(s: String,pattern: String): Long {
        // A parse failure or an invalid pattern yields 0L instead of an exception. Callers that
        // compare against now therefore treat a bad bound as the epoch start.
        return try {
            val  simpleDateFormat =  SimpleDateFormat(pattern)
            val date: Date = simpleDateFormat.parse(s)
            date.time
        }catch (e:Exception){0L}
    }

    @JvmStatic
    @Throws(ParseException::class)
    fun dateToStamp(s: String): Long{
        // Uses a fixed pattern. Unlike the overload above, a malformed string propagates
        // ParseException to the caller.
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date: Date = simpleDateFormat.parse(s)
        return date.time
    }
    //获取指定时间文本
    @JvmStatic
    fun getStamToString(time: Long,pattern: String,isSecond:Boolean=false): String {
        val result:String
       var millis = time
        // With the default isSecond false, the value is treated as seconds and multiplied by 1000,
        // so 60 becomes 60000 ms. Passing true uses the value as milliseconds unchanged.
        if(!isSecond) millis=millis*1000
        try {
            val date = Date(millis)
            val simpleDateFormat = SimpleDateFormat(pattern)
            result = simpleDateFormat.format(date)
        }catch (e:Exception){
            // An invalid pattern throws from the SimpleDateFormat constructor and yields an empty
            // string.
            return ""
        }
        return result
    }

    @JvmStatic// 获取当前日期时间
    fun getCurrentTime(): String {
        val result:String
        try {
            val date = Date()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            result = simpleDateFormat.format(date)
        }catch (e:Exception){
            // On failure the raw millisecond count is returned as text, so callers can receive a
            // number instead of a formatted date.
            return System.currentTimeMillis().toString() + ""
        }
        return result
    }

    @JvmStatic// 获取当前时间，只有时分秒和毫秒
    fun getCurrentTimeSSS(): String {
        val result:String
        try {
            val date = Date()
            val simpleDateFormat = SimpleDateFormat("HH:mm:ss.SSS")
            result = simpleDateFormat.format(date)
        }catch (e:Exception){
            return System.currentTimeMillis().toString() + ""
        }
        return result
    }
    @JvmStatic
    fun getCurrentDate(): String {
        val result:String
        try {
            val date = Date()
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
            result = simpleDateFormat.format(date)
        }catch (e:Exception){
            return System.currentTimeMillis().toString() + ""
        }
        return result
    }
    @JvmStatic
    fun get7week(): List<String> {
        val resMsgResult = ArrayList<String>()
        val dates = get7date()
        // The first of the seven dates is labelled as today and the other six get weekday names
        // from getWeek. The list therefore lines up index by index with get7date.
        for ((i, date) in dates.withIndex()) {
            resMsgResult.add(if(i==0)"今天"else getWeek(date))
        }
        return resMsgResult
    }
    @JvmStatic
    fun get7date(): List<String> {
        val resMsgResult = ArrayList<String>()
        val mCalendar = Calendar.getInstance()
        mCalendar.timeZone = TimeZone.getTimeZone("GMT+8:00")
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        var date = simpleDateFormat.format(mCalendar.time)
        resMsgResult.add(date)
        // Six one-day steps after today give seven consecutive dates. Calendar.add rolls over
        // months and years, so the last day of a month is followed by the first day of the next.
        for (i in 0..5) {
            mCalendar.add(Calendar.DATE, 1)
            date = simpleDateFormat.format(mCalendar.time)
            resMsgResult.add(date)
        }
        return resMsgResult
    }

    @JvmStatic
    // time为String类型,这里要注意格式化的写法yyyy-MM-dd要有
    fun getWeek(time: String): String {
        try {
            val myFormatter = SimpleDateFormat("yyyy-MM-dd")
            val calendar = Calendar.getInstance()
            // Parsing fills only year, month and day, so DAY_OF_WEEK reflects that date. Text that
            // does not begin with a yyyy-MM-dd date throws ParseException and yields an empty
            // string.
            calendar.time = myFormatter.parse(time)
            val week = calendar[Calendar.DAY_OF_WEEK]
            when (week) {
                Calendar.SUNDAY -> return "周天"
                Calendar.MONDAY -> return "周一"
                Calendar.TUESDAY -> return "周二"
                Calendar.WEDNESDAY -> return "周三"
                Calendar.THURSDAY -> return "周四"
                Calendar.FRIDAY -> return "周五"
                Calendar.SATURDAY -> return "周六"
            }
            // Reached only if DAY_OF_WEEK is outside the seven Calendar constants.
            return ""
        } catch (e: ParseException) {
            e.printStackTrace()
            return ""
        }
    }
    /**
     * The JVM name stops this getter from clashing with getCurrentDateTime(), which would
     * otherwise compile to the same signature.
     */
    @get:JvmName("currentDateTimeValue")
    val currentDateTime: String
        get() = getCurrentDateTime()

    /**
     * 获取当前时间
     */
     fun getCurrentDateTime(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return sdf.format(Date())
    }

    /**
     * 根据消息时间生成显示文本
     * @param dateString 消息时间字符串
     * @return 格式化后的时间文本
     */
    fun getChatTime(dateString: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // SimpleDateFormat.parse throws ParseException for malformed text. The elvis covers only a
        // null result, so bad input still escapes to the caller.
        val messageDate = sdf.parse(dateString) ?: return ""
        val now = Date()

        val calendar = Calendar.getInstance()
        calendar.time = messageDate

        // 今天
        val isToday = calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR) &&
                calendar.get(Calendar.DAY_OF_YEAR) == Calendar.getInstance().get(Calendar.DAY_OF_YEAR)

        // A message from today prints only HH:mm, another day of the current year prints MM-dd
        // HH:mm, and any other year prints the full date without seconds.
        return when {
            isToday -> SimpleDateFormat("HH:mm", Locale.getDefault()).format(messageDate)
            calendar.get(Calendar.YEAR) == Calendar.getInstance()
                .get(Calendar.YEAR) -> SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(
                messageDate
            )

            else -> SimpleDateFormat(
                "yyyy-MM-dd HH:mm",
                Locale.getDefault()
            ).format(messageDate)
        }
    }

    /**
     * 判断两个时间是否超过5分钟
     * @param dateString1 第一个时间字符串
     * @param dateString2 第二个时间字符串
     * @return 是否超过5分钟
     */
     fun isMoreThanFiveMinutesApart(dateString1: String, dateString2: String): Boolean {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        // Malformed text throws ParseException rather than returning false.
        val date1 = sdf.parse(dateString1) ?: return false
        val date2 = sdf.parse(dateString2) ?: return false

        val diff = Math.abs(date1.time - date2.time)
        // Integer division truncates to whole minutes, so 5 minutes 59 seconds gives 5 and false,
        // while exactly 6 minutes gives true. Because of abs, the order of the arguments does not
        // matter.
        return diff / (60 * 1000) > 5
    }

    @JvmStatic
    fun isCurrentInTimeScope3(time:Int, startTime:Int, endTime:Int): Boolean {
        var result = false
        // Both ends are inclusive and the units are whatever the caller supplies. A reversed range
        // is empty and gives false.
        if (time in startTime..endTime) {
            result = true
        }
        return result
    }
}
