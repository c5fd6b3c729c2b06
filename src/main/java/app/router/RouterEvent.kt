/*
 * Every input the router screen can receive, namely lifecycle signals, an incoming intent, a
 * client row click, a refresh request, and MQTT messages from two separate sources.
 */
package app.router

import android.content.Intent

/**
 * description : RouterEvent
 */
sealed interface RouterEvent {

    data class ParseIntent(val intent: Intent): RouterEvent

    object EventStart:RouterEvent
    object EventResume:RouterEvent
    object EventStop:RouterEvent
    object EventCreate:RouterEvent

    data class ClientItemClick(val position: Int):RouterEvent

    /**
     * The LansaNia and remote MQTT events have the same shape, a topic and a raw message string,
     * so handlers tell them apart only by their type.
     */
    data class HandlerLansaNiaMsg(val topic: String,val msg: String):RouterEvent
    data class HandlerRemoteMqttMsg(val topic: String,val msg: String):RouterEvent
    object EventRefresh : RouterEvent
}
