/*
 * Sealed set of user and system intents for the online-time screen, matched exhaustively by
 * whatever handles them, each carrying only the data its case needs.
 */
package app.timeonline

import android.content.Intent
import com.melrara.base.bean.RequestAddInternetTimeParams

/**
 * @description: action
 */
sealed interface TimeOnlineAction {
    data class ParseIntent(val intent: Intent) : TimeOnlineAction

    /**
     * Position is the list index of the entry being replaced; the params carry its new values.
     */
    data class ModifyTimeOnline(
        val position: Int,
        val requestAddInternetTimeParams: RequestAddInternetTimeParams
    ) : TimeOnlineAction

    data class DeleteTimeOnline(val position: Int) : TimeOnlineAction

    data class AddTimeOnline(val requestAddInternetTimeParams: RequestAddInternetTimeParams) : TimeOnlineAction

    /**
     * loadMore distinguishes appending the next page from reloading the list.
     */
    data class FetchTimeOnlineListData(val loadMore: Boolean) : TimeOnlineAction

    object ClearTimeOnline : TimeOnlineAction

    object RefreshTimeOnline : TimeOnlineAction

    object StopTimeOnline : TimeOnlineAction

    /**
     * Carries an incoming MQTT message as its raw topic and payload strings.
     */
    data class HandlerRemoteMqttMsg(val topic: String, val msg: String) : TimeOnlineAction
}
