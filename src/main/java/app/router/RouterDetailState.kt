/*
 * Immutable screen state for a router detail view: speeds are kept as text with separate unit
 * strings, plus the client count and list, the online flag and the device bean, and by default the
 * empty view is shown.
 */
package app.router

import com.melrara.base.bean.DeviceRespBean
import com.melrara.bean.ClientInfoParams

data class RouterDetailState(
    val uploadSpeed: String = "0.0",
    val downloadSpeed: String = "0.0",
    val uploadUnit: String = "",
    val downloadUnit: String = "",

    val connectClientNum: String = "0",

    val routerOnlineStatus: Boolean = false,

    val routerInfo: DeviceRespBean = DeviceRespBean(),

    val showEmptyView: Boolean = true,
    val clientList: List<ClientInfoParams> = emptyList(),
    val receiverMqttMsg:Boolean = false
    )
