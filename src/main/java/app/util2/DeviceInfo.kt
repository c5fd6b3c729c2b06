/*
 * Reads device identifiers and display facts from Android system services, the network interface
 * list and sysfs. The functions share no state and can be called in any order, each one querying
 * the platform afresh. Several of them turn failures into a fallback result instead of throwing:
 * the Wi-Fi MAC reader returns the placeholder address, the eth0 reader an empty string and the
 * screen-width reader 0. The MIUI check combines the manufacturer test with an API-level test.
 */
package app.util2

import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.NetworkInterface
import java.net.SocketException

object DeviceInfo {
    /**
     * On API 26+ the list holds one entry per SIM slot. It stops at the first slot where the
     * READ_PHONE_STATE check returns nonzero, or where the platform refuses the read (as Android 10
     * and later do for ordinary apps), so it can be empty. Below API 26 it holds the single
     * deviceId.
     */
    fun getPhoneImeiList(context: Context): List<String> {
        val telephonyManager = context.getSystemService("phone") as TelephonyManager
        val arrayList = ArrayList<String>()
        if (Build.VERSION.SDK_INT >= 26) {
            for (i in 0 until telephonyManager.phoneCount) {
                // checkSelfPermission returns 0 for PERMISSION_GRANTED, so any other value counts
                // as denied; the check is repeated for each slot.
                if (androidx.core.content.ContextCompat.checkSelfPermission(context, "android.permission.READ_PHONE_STATE") != 0) {
                    break
                }
                try {
                    val imei = telephonyManager.getImei(i)
                    // The no-argument imei and deviceId reads in this log line sit inside the try,
                    // so a SecurityException from them also ends the loop before slot i is added.
                    Logger.info("getPhoneIMEI: ${imei}  ${telephonyManager.imei}  ${telephonyManager.deviceId}")
                    arrayList.add(imei)
                } catch (e: SecurityException) {
                    break
                }
            }
        } else {
            // This branch has no permission check and no try, so a refused read here is not
            // caught.
            arrayList.add(telephonyManager.deviceId)
        }
        return arrayList
    }

    fun getWifiMacAddress(context: Context): String {
        return if (Build.VERSION.SDK_INT >= 23) {
            val stringBuffer = StringBuffer()
            try {
                // From API 23 the address is read from the wlan0 network interface rather than
                // from WifiManager.
                val byName = NetworkInterface.getByName("wlan0")
                if (byName == null) {
                    Logger.info("getWiFiMacId: networkInterface == null")
                    "02:00:00:00:00:02"
                } else {
                    // Formats bytes as uppercase hex, each followed by a colon, e.g. 0x3a, 0x0f
                    // gives "3A:0F:".
                    // No hardware address (hidden by the platform) gives an empty string.
                    byName.hardwareAddress?.forEach { byte ->
                        stringBuffer.append(String.format("%02X:", byte))
                    }
                    // This drops the trailing colon, so "3A:0F:" becomes "3A:0F". The guard keeps
                    // deleteCharAt(-1) from throwing when no bytes were appended.
                    if (stringBuffer.isNotEmpty()) {
                        stringBuffer.deleteCharAt(stringBuffer.length - 1)
                    }
                    stringBuffer.toString()
                }
            } catch (e: SocketException) {
                e.printStackTrace()
                "02:00:00:00:00:02"
            }
        } else {
            val wifiManager = context.applicationContext.getSystemService("wifi") as WifiManager
            if (wifiManager.isWifiEnabled) {
                val connectionInfo = wifiManager.connectionInfo
                // A null connectionInfo gives an empty string, not the placeholder address.
                if (connectionInfo != null) connectionInfo.macAddress else ""
            } else {
                // Wi-Fi is off: fall back to the placeholder address
                "02:00:00:00:00:02"
            }
        }
    }

    fun getEth0MacAddress(): String {
        var readLine = ""
        return try {
            // Only the first line of the command output is read. If there is no output, readLine
            // gives null, the non-null CharSequence assignment throws, and the catch returns "".
            val process = Runtime.getRuntime().exec("cat /sys/class/net/eth0/address ")
            val inputStreamReader = InputStreamReader(process.inputStream)
            val charSequence: CharSequence = LineNumberReader(inputStreamReader).readLine()
            // Trim leading and trailing characters <= ' '
            var length = charSequence.length - 1
            var startFound = false
            var i = 0
            while (i <= length) {
                // For " ab:cd ", i stops at 1 on 'a', then length drops from 6 to 5 on the
                // trailing space, and subSequence(1, 6) gives "ab:cd". An all-blank line ends with
                // i past length and yields "".
                val isBlank: Boolean = charSequence[if (!startFound) i else length] <= ' '
                if (!startFound) {
                    if (!isBlank) {
                        startFound = true
                        continue
                    }
                    i++
                    continue
                }
                if (!isBlank) {
                    break
                }
                length--
            }
            readLine = charSequence.subSequence(i, length + 1).toString()
            Logger.info("getEth0MacAddress: $readLine")
            readLine
        } catch (e: Exception) {
            e.printStackTrace()
            readLine
        }
    }

    fun isMiuiPhone(): Boolean {
        val str = Build.MANUFACTURER
        Logger.info("isMiuiPhone: $str", "phoneUtils")
        // The decision rests on Build.MANUFACTURER alone, compared ignoring case, so any device
        // that reports Xiaomi as its manufacturer counts.
        return "xiaomi".equals(str, true)
    }

    fun isAndroid12OrLater(): Boolean {
        return Build.VERSION.SDK_INT >= 31
    }

    fun isMiuiAndroid12(): Boolean {
        return isMiuiPhone() && isAndroid12OrLater()
    }

    fun getScreenWidth(context: Context): Int {
        val windowManager = context.getSystemService("window") as WindowManager?
        val displayMetrics = DisplayMetrics()
        windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        // With no WindowManager the result is 0 rather than the default DisplayMetrics width.
        return if (windowManager == null) 0 else displayMetrics.widthPixels
    }
}
