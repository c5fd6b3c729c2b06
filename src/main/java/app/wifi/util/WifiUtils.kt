package app.wifi.util

import android.net.wifi.ScanResult
import com.melrara.base.wifi.SecurityType

/**
 * A scan result's security, read from its capabilities (e.g. "[WPA2-PSK-CCMP][ESS]").
 */
object WifiUtils {

    fun getSecurityType(scanResult: ScanResult): SecurityType {
        val capabilities = scanResult.capabilities.orEmpty()
        return when {
            capabilities.contains("WEP") -> SecurityType.WEP
            capabilities.contains("PSK") -> SecurityType.PSK
            capabilities.contains("SAE") -> SecurityType.PSK
            capabilities.contains("EAP") -> SecurityType.EAP
            else -> SecurityType.OPEN
        }
    }

    fun isPskWiFi(scanResult: ScanResult): Boolean = getSecurityType(scanResult) == SecurityType.PSK

    /** Joinable without a password: an open network. */
    fun isConnectable(scanResult: ScanResult): Boolean = getSecurityType(scanResult) == SecurityType.OPEN
}
