/*
 * Defines the events the scan screen sends into ScanViewModel's single handleEvent entry point.
 */
package scan

import android.content.Intent

sealed interface ScanEvent {
    data class ParseIntent(val intent: Intent) : ScanEvent

    data class HandlerMqttMsg(val msg: String, val topic: String) : ScanEvent

    object ToggleScan : ScanEvent

    object StopScan : ScanEvent
}
