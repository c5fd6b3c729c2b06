package app.wifi.callback

import android.net.wifi.ScanResult

/** Scan results: [complete] is 1 for the results of a finished scan, 0 for an update without a new scan. */
interface WifiScanCallback {
    fun onScanResults(list: List<ScanResult>?, complete: Int)
}

/** The phone's Wi-Fi connection; [ssid] as Android reports it (the name may be quoted). */
interface WifiConnectCallback {
    fun onWiFiConnecting(ssid: String?)
    fun onWiFiConnectSuccess(ssid: String?)
    fun onWiFiConnectFailed(ssid: String?)
    fun onWiFiDisconnected(ssid: String?)
}

/** Wi-Fi switched on or off. */
interface WifiStateCallback {
    fun onWifiEnabled(enabled: Boolean)
}
