package app.util2

import android.annotation.SuppressLint
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 格式化时间类型为 yyyy-MM-dd HH:mm:ss
 */
@SuppressLint("SimpleDateFormat")
fun formatDateTime(timeMillis: Long): String {
    // A new SimpleDateFormat per call, since one instance must not be shared across threads; it
    // formats in the device's default time zone.
    val date = Date(timeMillis)
    return SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date)
}

/**
 * 格式化时间类型为 HH:mm
 */
@SuppressLint("SimpleDateFormat")
fun formatClock(timeMillis: Long): String {
    val date = Date(timeMillis)
    return SimpleDateFormat("HH:mm").format(date)
}

/**
 *  解析 yyyy-MM-dd HH:mm:ss 格式的时间
 *  返回时间轴
 */
@SuppressLint("SimpleDateFormat")
fun parseDateTime(date: String): Long {
    val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    // Throws ParseException when the text does not match the pattern.
    return format.parse(date).time
}

/**
 * 解析今天的时间，时间轴 HH：mm
 * return timeMillis
 */
@SuppressLint("SimpleDateFormat")
fun parseTodayTime(time: String): Long {
    // 用 time 替换当前时间中的 HH:mm 部分
    val today = formatDateTime(System.currentTimeMillis()).replaceRange(11, 16, time)
    // Only HH:mm is swapped in, so the seconds are those of the current moment.
    return parseDateTime(today)
}
