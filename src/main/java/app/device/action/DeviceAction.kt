/*
 * Defines the closed set of actions for device handling: list loading and refresh, per-item power
 * toggles, navigation, retry, lifecycle signals, argument parsing and incoming topic/message
 * pairs. Because the interface is sealed, a `when` over it can be exhaustive without an else
 * branch.
 */
package app.device.action

import android.os.Bundle
import com.melrara.base.bean.DeviceRespBean

sealed interface DeviceAction {
    /**
     * 网络请求
     */
    data class FetchDeviceList(val loadMore: Boolean = true) : DeviceAction

    object Refresh : DeviceAction

    data class ChangePower(val position: Int) : DeviceAction

    object Back : DeviceAction

    object Retry : DeviceAction

    /**
     * Carries the raw topic and message strings unparsed.
     */
    data class HandleLansaNiaMsg(
        val topic: String,
        val msg: String
    ) : DeviceAction

    data class HandleRemoteMqttMsg(
        val topic: String,
        val msg: String
    ) : DeviceAction
    /**
     * ui
     */
    data class ClickItem(val deviceType: Int, val uCode: String) : DeviceAction

    object Start : DeviceAction

    object Resume : DeviceAction

    data class ParseArgument(val argument: Bundle?) : DeviceAction

    data class PreLoadSmartDeviceDetail(val position: Int) : DeviceAction

    data class UpdateSwitchStatus(val deviceRespBean: DeviceRespBean) : DeviceAction
}
