/*
 * Provides string helpers: relative time labels, display width, XML character checks, phone
 * validation and masking, and signal level labels. It also provides conversions and resource
 * lookups that log failures and return 0 or an empty string instead of throwing.
 */
package app.util2

import android.content.Context
import androidx.annotation.StringRes
import com.melrara.base.BaseApplication
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlin.math.floor

/**
 *日期显示
 *
 * < 1m: 刚刚
 * < 60m: %s分钟前
 * <= 24h: %s小时%s分钟前
 * <= 30d: %s天前
 * 其他: 年月日
 */
fun String.formatTimeAgo(accessTimeStamp: String): String {
    // Both values are parsed as seconds; text that is not a number becomes 0.
    val timeStamp = toLongSafe() * 1000
    val accessTime = accessTimeStamp.toLongSafe() * 1000

    // Only a non-empty receiver shorter than 10 characters and not later than accessTimeStamp
    // reaches the buckets; anything else yields the just-now text.
    return if (isNotEmpty() && length < 10 && timeStamp <= accessTime) {
        // The buckets use the receiver's own value. For example, "90" gives interval 90, hours 0
        // and minutes 1, so the result is the one-minute label.
        val interval = timeStamp / 1000
        val hours = (timeStamp / (1000 * 60 * 60))
        val minutes = (timeStamp / (1000 * 60) - 60 * hours)
        val days = floor(interval / (24.0 * 60 * 60)).toInt()
        when {
            interval < 60 -> {
                "刚刚"
            }
            interval < 60 * 60 -> {
                String.format("%s分钟前", minutes)
            }
            interval <= 24 * 60 * 60 -> {
                String.format("%s小时%s分钟前", hours.toInt(), minutes.toInt())
            }
            // Past 24 hours, days is at least 1; above 30 days the access time goes to
            // formatDateTime instead.
            days in 1..30 -> {
                String.format("%s天前", days.toString())
            }
            else -> {
                formatDateTime(accessTime)
            }
        }
    } else {
        "刚刚"
    }
}

fun getStringWidth(s: String?): Int {
    if (s.isNullOrEmpty()) {
        return 0
    }
    var valueLength = 0
    val chinese = "[\u0391-\uFFE5]"
    // Counts per UTF-16 unit: characters inside the pattern's range add 3 and all others add 1, so
    // "a中" measures 4.
    repeat(s.length) {
        // 获取一个字符
        val temp = s.substring(it, it+1)
        // 判断是否为中文字符
        valueLength += if (Pattern.compile(chinese).matcher(temp).matches()) {
            // 中文字符长度为3
            3
        } else {
            // 其他字符长度为1
            1
        }
    }
    return valueLength
}

/**
 * Returns true at the first character that isValidXmlChar rejects; an empty string returns false.
 */
fun String.hasInvalidChar(): Boolean {
    repeat(length) {
        if (!isValidXmlChar(get(it))) {
            return true
        }
    }
    return false
}

/**
 * 不报异常的资源获取
 */
fun getSafeString(@StringRes id: Int): String {
    // On a missing resource, the error is logged and an empty string is returned.
    return BaseApplication.getApp().runCatching { getString(id) }
        .onFailure {
            Logger.error("getSafeString", throwable = it)
        }.getOrDefault("")
}

fun Context.getSafeString(@StringRes id: Int): String {
    return runCatching { getString(id) }
        .onFailure {
            Logger.error("getSafeString", throwable = it)
        }.getOrDefault("")
}

fun String.isValidPhoneNumber(): Boolean {
    // Accepts exactly 11 digits starting with 1, where the second and third digits must fit one of
    // the listed prefix groups.
    val regex = "^1(3[0-9]|4[01456879]|5[0-35-9]|6[2567]|7[0-8]|8[0-9]|9[0-35-9])\\d{8}\$"
    return Pattern.compile(regex).matcher(this).matches()
}

//手机号中间4位替换为 ****
fun String.maskPhoneNumber(): String {
    // An 11-character string that is not all digits passes through unchanged, since the pattern
    // finds no match; any other length gives an empty string. For example, "13812345678" becomes
    // "138****5678".
    if (isNotEmpty() && length == 11){
        val p: Pattern = Pattern.compile("(\\d{3})\\d{4}(\\d{4})")
        val m: Matcher = p.matcher(this)
        val str = m.replaceAll("$1****$2")
        return str
    }
    return ""
}

fun String.toLongSafe(): Long
        = runCatching { toLong() }
    .onFailure {
        Logger.error("safe2Long", throwable =  it)
    }.getOrDefault(0L)

/**
 * Out-of-range or reversed indices log an error and return an empty string.
 */
fun String.substringSafe(startIndex: Int, endIndex: Int): String
        = runCatching { substring(startIndex, endIndex) }
    .onFailure {
        Logger.error("safeSubString", throwable =  it)
    }.getOrDefault("")


fun String.getSignalLevel(): String {
    if (isEmpty()) {
        return "无"
    }
    // Non-integer text maps to the 无 label without logging.
    val signalStrength = runCatching { toInt() }.getOrNull()

    return when {
        // -49..-1 gives 强, -69..-50 gives 中 and -128..-70 gives 弱. Zero, positive values and
        // values below -128 fall to 无; for example, "-60" gives 中.
        signalStrength == null -> {
            "无"
        }
        (signalStrength in -49..-1) -> {
            "强"
        }
        (signalStrength in -128..-70) -> {
            "弱"
        }
        (signalStrength in -69..-50) -> {
            "中"
        }
        else -> {
            "无"
        }
    }
}

/**
 * 判断是否是合法的xml（Unicode）字符
 *
 * #x0 | #x9 |#xA | #xD | [#x20-#xD7FF]
 * | [#xE000-#xFFFD] | [#x10000-#x10FFFF]
 *
 */
fun isValidXmlChar(char: Char): Boolean {
    val code = char.code
    return char == 0x0.toChar()
            || char == 0x9.toChar()
            || char == 0xA.toChar()
            || char == 0xD.toChar()
            || char in 0x20.toChar()..0xD7FF.toChar()
            || char in 0xE000.toChar()..0xFFFD.toChar()
            || code in 0x10000..0x10FFFF
}
