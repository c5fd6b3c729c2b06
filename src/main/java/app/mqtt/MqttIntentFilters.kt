package app.mqtt

import android.content.IntentFilter
import android.net.wifi.WifiManager

/**
 * The Wi-Fi broadcasts the network receiver (WiFiManager.NetworkBroadcastReceiver, WiFiBroadcastReceiver) handles:
 * Wi-Fi switched on or off, the connected network changed, new scan results.
 */
object MqttIntentFilters {
    fun filter() = IntentFilter().apply {
        addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)
    }
}
