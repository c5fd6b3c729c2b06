/*
 * Defines the closed set of actions for router management: object cases carry no data, while
 * data-class cases carry the intent to parse, the chosen room, or an MQTT topic and message.
 */
package app.routermanager

import android.content.Intent
import com.melrara.base.bean.RoomRespBean

sealed interface RouterManagerAction {
    object Initialize : RouterManagerAction
    data class ParseIntent(val intent: Intent) : RouterManagerAction
    object FetchDetails : RouterManagerAction
    object RefreshDevices : RouterManagerAction
    object RebootDevice : RouterManagerAction
    object ConfirmRestart : RouterManagerAction

    object UnbindDevice : RouterManagerAction

    object DismissDialog : RouterManagerAction

    data class ModifyRoom(val roomRespBean: RoomRespBean) : RouterManagerAction

    /**
     * The topic may be null but the message body is always required.
     */
    data class DealMqttMsg(
        val topic: String?,
        val msg: String
    ) : RouterManagerAction
}
