/*
 * Forwards remote MQTT messages from broadcast extras to an optional (topic, message) listener,
 * then saves command-response payloads via RouterWiFiInfoHandler.
 */
package com.melrara.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.lansania.RouterWiFiInfoHandler

class RemoteMqttBroadcastReceiver : BroadcastReceiver() {
    var messageListener: ((String, String) -> Unit)? = null

    @JvmName("updateMessageListener")
    fun setMessageListener(listener: ((String, String) -> Unit)?) {
        messageListener = listener
    }

    override fun onReceive(context: Context, intent: Intent) {
        val msg = intent.getStringExtra("remote_mqtt_msg")
        if (msg != null) {
            // When a message extra is present the topic extra must be too; a missing topic throws
            // a NullPointerException here.
            val topic = intent.getStringExtra("remote_mqtt_topic")!!
            messageListener?.invoke(topic, msg)
            if (topic.endsWith("/cmdresp")) {
                RouterWiFiInfoHandler.saveRouterWiFiInfo(msg)
            }
        }
    }
}
