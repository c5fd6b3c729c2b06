/*
 * Immutable state for a single client's detail screen: client info, upload and download speeds
 * with units, today's usage, identifiers and display flags. Changes are made with data-class copy,
 * which yields a new instance each time.
 */
package app.client

import app.util2.getSafeString
import com.melrara.bean.ClientInfoParams

/**
 * Speeds default to "0.0" with empty units; sign defaults to the global_question string resource,
 * looked up only when an instance is built without a sign, since copy reuses the existing value.
 */
data class ClientDetailState(
    val clientInfo: ClientInfoParams = ClientInfoParams(),
    val title: String = "",
    val timeOnlineOpen: Boolean = false,
    val onlineTipOpen: Boolean = false,
    val uploadSpeed: String = "0.0",
    val downloadSpeed: String = "0.0",
    val uploadUnit: String = "",
    val downloadUnit: String = "",
    val sign: String = getSafeString(R.string.global_question),
    val useFlowToday: String = "0",
    val routerUcode: String = "",
    val clientId: Int = 0,
    val clientMac: String = "",
    val initParseIntent: Boolean = false,
    val fromPush: Boolean = false,
    val showMac: Boolean = true,
    val receiverMqttMsg: Boolean = false
)
