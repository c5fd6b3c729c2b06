/*
 * Inputs a handler can react to: the objects carry no data, while the data classes carry an
 * Intent, a new name, or an MQTT topic with its message.
 */
package app.client

import android.content.Intent

sealed interface IntentSet {

    data class ParseIntent(val intent: Intent) : IntentSet
    object ReloadAction : IntentSet
    object RebootAction : IntentSet
    object SyncAction : IntentSet
    object FetchAction : IntentSet
    object ClearAction : IntentSet
    data class ModifyName(val content: String) : IntentSet
    data class HandlerRemoteMqttMsg(val topic: String, val msg: String) : IntentSet
    object NoopIntent : IntentSet

}
