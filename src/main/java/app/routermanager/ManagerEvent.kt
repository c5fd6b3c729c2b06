/*
 * Inputs to ManagerViewModel.onEvent: the launching intent, two tracking triggers, and
 * topic-plus-message pairs from each message manager.
 */
package app.routermanager

import android.content.Intent

sealed interface ManagerEvent {
  data class ParseIntent(val intent: Intent) : ManagerEvent
  object Reset : ManagerEvent
  object Refresh : ManagerEvent
  data class HandlerLansaNiaMsg(val topic: String, val msg: String) : ManagerEvent
  data class HandlerRemoteMqttMsg(val topic: String, val msg: String) : ManagerEvent
}
