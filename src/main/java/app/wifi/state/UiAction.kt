/*
 * The closed set of actions the user interface can send: intent parsing, list refresh, item
 * clicks, WAN recheck, lifecycle, scan control and location permission changes.
 */
package app.wifi.state

import android.content.Intent

internal sealed interface UiAction {
    data class ParseIntent(val intent: Intent) : UiAction
    object RefreshWiFiList : UiAction
    data class AdapterItemClick(val position: Int) : UiAction
    object AgainCheckWan : UiAction
    object DestroyPage : UiAction
    object ResumePage : UiAction
    object StopWifiScan : UiAction
    object ContinueScan : UiAction
    data class ChangeLocationPermission(val has: Boolean) : UiAction
}
