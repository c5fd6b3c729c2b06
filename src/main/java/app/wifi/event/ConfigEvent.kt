/*
 * Sealed set of configuration actions for exhaustive matching: objects carry no data, while data
 * classes carry a password, name, intent or topic and message.
 */
package app.wifi.event

import android.content.Intent

sealed interface ConfigEvent {

    object Reboot : ConfigEvent

    object Reconnect : ConfigEvent

    object Logout: ConfigEvent

    object Restore: ConfigEvent

    data class PsdChange(val psd: String) : ConfigEvent

    data class NameChange(val name: String) : ConfigEvent

    data class ParseIntent(val intent: Intent) : ConfigEvent

    data class HandleLansaNiaMsg(val topic: String?, val msg: String) : ConfigEvent
}
