/*
 * Events for the new-device flow: an Intent to parse, an MQTT message with an optional topic, or
 * two payload-free markers.
 */
package feature.newdevice

import android.content.Intent

sealed interface MqttEvent {
    data class ParseIntent(val intent: Intent) : MqttEvent
    data class DealMqttMsg(val topic: String?, val msg: String) : MqttEvent
    object Unhandled : MqttEvent
    object Ignored : MqttEvent
}
