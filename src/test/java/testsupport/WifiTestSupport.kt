package testsupport

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowScanResult
import org.robolectric.shadows.ShadowWifiInfo

/**
 * The phone's Wi-Fi, played the way Android plays it (Robolectric's WifiManager): the networks in reach, Wi-Fi
 * on or off with its state broadcast, and joining the network the app asked for, with the connection broadcast.
 */
object PhoneWifi {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    val manager: WifiManager get() = app.getSystemService(Context.WIFI_SERVICE) as WifiManager

    fun network(ssid: String, capabilities: String = "[ESS]", level: Int = -50, bssid: String = "02:00:00:00:${ssid.length}:${-level}") =
        ShadowScanResult.newInstance(ssid, bssid, capabilities, level, 2437)

    /** Wi-Fi on, these networks found by the last scan (and by the next). */
    fun inReach(vararg networks: ScanResult) {
        shadowOf(manager).setWifiState(WifiManager.WIFI_STATE_ENABLED)
        shadowOf(manager).setScanResults(networks.toList())
    }

    /** Wi-Fi switched on or off by the user, and Android's state broadcast. */
    fun switch(on: Boolean) {
        val state = if (on) WifiManager.WIFI_STATE_ENABLED else WifiManager.WIFI_STATE_DISABLED
        shadowOf(manager).setWifiState(state)
        app.sendBroadcast(Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state))
    }

    /** The network the app last asked to join (its configuration's name, unquoted), or null. */
    fun requested(): String? {
        val netId = shadowOf(manager).lastEnabledNetwork?.first ?: return null
        return shadowOf(manager).getWifiConfiguration(netId)?.SSID?.trim('"')
    }

    /** The phone joins [ssid]: the connection info, then the connected broadcast. */
    fun join(ssid: String) {
        val info = ShadowWifiInfo.newInstance()
        shadowOf(info).setSSID(ssid)
        shadowOf(manager).setConnectionInfo(info)
        val network = ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED
        )
        app.sendBroadcast(Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, network))
    }
}

/**
 * As awaitMain, with the main looper's clock kept in step with real time, so that the app's delays on the main
 * thread (timeouts, "after 2 s") fall due as they would on a phone while the stand-ins answer in real time.
 */
fun awaitInTime(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val deadline = System.nanoTime() + timeoutMs * 1_000_000
    val looper = shadowOf(Looper.getMainLooper())
    while (true) {
        looper.idleFor(Duration.ofMillis(10))
        if (condition()) return
        if (System.nanoTime() > deadline) fail("timed out after $timeoutMs ms waiting for $what")
        Thread.sleep(10)
    }
}

/** Lets [ms] pass, real time and the main looper's clock alike. */
fun passTime(ms: Long) {
    val end = System.nanoTime() + ms * 1_000_000
    awaitInTime("$ms ms", ms + 5_000) { System.nanoTime() >= end }
}

/** Waits (in time, as awaitInTime) until the app starts [activity]; returns its intent. Other starts are passed over. */
fun awaitStarted(activity: Class<*>, timeoutMs: Long = 15_000): Intent {
    val app = RuntimeEnvironment.getApplication()
    var found: Intent? = null
    awaitInTime("${activity.simpleName} started", timeoutMs) {
        while (found == null) {
            val next = shadowOf(app).nextStartedActivity ?: break
            if (next.component?.className == activity.name) found = next
        }
        found != null
    }
    return found!!
}
