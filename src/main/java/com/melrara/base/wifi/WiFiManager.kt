package com.melrara.base.wifi

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import app.wifi.WifiNetworks
import app.wifi.callback.WifiConnectCallback
import app.wifi.callback.WifiScanCallback
import app.wifi.callback.WifiStateCallback
import com.melrara.base.BaseApplication
import com.melrara.broadcast.WiFiBroadcastReceiver
import java.util.concurrent.CopyOnWriteArrayList
import listener.WifiListener

/**
 * The phone's Wi-Fi for the screens: scans, joins a network (added through [WifiNetworks] and
 * enabled), and hands Android's Wi-Fi broadcasts, received by [NetworkBroadcastReceiver] while a
 * screen registers it, to the callbacks added here.
 */
class WiFiManager private constructor(private val context: Context) : WifiListener {

    private val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    private val networks = WifiNetworks(context)

    private val scanCallbacks = CopyOnWriteArrayList<WifiScanCallback>()
    private val connectCallbacks = CopyOnWriteArrayList<WifiConnectCallback>()
    private val stateCallbacks = CopyOnWriteArrayList<WifiStateCallback>()

    /** The results of the last scan (empty when they can't be read, e.g. without location permission). */
    val scanResults: List<ScanResult>
        get() = runCatching { wifiManager.scanResults }.getOrNull().orEmpty()

    fun startScan() {
        networks.startScan()
    }

    /** Android has no call that stops a scan; results that still arrive go to the callbacks. */
    fun stopScan() {}

    fun addWifiScanCallback(callback: WifiScanCallback) {
        scanCallbacks.addIfAbsent(callback)
    }

    fun setScanCallback(callback: WifiScanCallback) = addWifiScanCallback(callback)

    fun removeWifiScanCallback(callback: WifiScanCallback) {
        scanCallbacks.remove(callback)
    }

    fun addWifiConnectCallback(callback: WifiConnectCallback) {
        connectCallbacks.addIfAbsent(callback)
    }

    fun removeWifiConnectCallback(callback: WifiConnectCallback) {
        connectCallbacks.remove(callback)
    }

    /** The callback learns the current state at once, as a receiver gets Wi-Fi's sticky state broadcast. */
    fun addWifiStateCallback(callback: WifiStateCallback) {
        stateCallbacks.addIfAbsent(callback)
        callback.onWifiEnabled(wifiManager.isWifiEnabled)
    }

    fun removeWifiStateCallback(callback: WifiStateCallback) {
        stateCallbacks.remove(callback)
    }

    /** Joins an open network. */
    fun connectWiFi(ssid: String, bssid: String?) = join(ssid, networks.addOpenNetwork(ssid, bssid))

    fun connectWepWiFi(scanResult: ScanResult, psd: String) =
        join(scanResult.SSID, networks.addNetworkWithKey(scanResult.SSID, psd, scanResult.BSSID))

    fun connectPskWiFi(scanResult: ScanResult, psd: String) =
        join(scanResult.SSID, networks.addWpaPskNetwork(scanResult.SSID, scanResult.BSSID, psd))

    fun connectEapWiFi(scanResult: ScanResult, psd: String) =
        join(scanResult.SSID, networks.addOrReplaceWpaNetwork(scanResult.SSID, scanResult.BSSID, psd))

    /** A network id of -1: the network was already known and has been enabled, or it could not be added. */
    private fun join(ssid: String, netId: Int) {
        connectCallbacks.forEach { it.onWiFiConnecting(ssid) }
        if (netId != -1) networks.enableNetwork(netId)
    }

    override fun onWifiClosed() = stateCallbacks.forEach { it.onWifiEnabled(false) }

    override fun onWifiOpened() = stateCallbacks.forEach { it.onWifiEnabled(true) }

    override fun onWifiConnected(name: String) = connectCallbacks.forEach { it.onWiFiConnectSuccess(name) }

    private fun onScanResultsAvailable(updated: Boolean) {
        val list = scanResults
        scanCallbacks.forEach { it.onScanResults(list, if (updated) 1 else 0) }
    }

    /**
     * Android's Wi-Fi broadcasts (app.mqtt.MqttIntentFilters.filter()): on/off and the joined network
     * through [WiFiBroadcastReceiver], new scan results here.
     */
    class NetworkBroadcastReceiver : BroadcastReceiver() {
        private val wifiReceiver = WiFiBroadcastReceiver()

        override fun onReceive(context: Context?, intent: Intent?) {
            val manager = getInstance(BaseApplication.getApp())
            wifiReceiver.wifiListener = manager
            wifiReceiver.onReceive(context, intent)
            if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION == intent?.action) {
                manager.onScanResultsAvailable(intent.getBooleanExtra(WifiManager.EXTRA_RESULTS_UPDATED, true))
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        private var instance: WiFiManager? = null

        /** One per application. */
        fun getInstance(context: Context): WiFiManager = synchronized(this) {
            instance?.takeIf { it.context === context.applicationContext }
                ?: WiFiManager(context.applicationContext).also { instance = it }
        }
    }
}
