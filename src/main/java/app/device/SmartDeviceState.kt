/*
 * Holds the immutable screen state for one smart device; every field has a default, so an empty
 * instance can be created and then changed through the data class copy.
 */
package app.device

import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RoomRespBean

data class SmartDeviceState(
    val deviceRespBean: DeviceRespBean = DeviceRespBean(),
    val deviceName: String = "",
    val roomName: String = "",
    val deviceCode: String = "",
    val familyId: Int = 0,
    val roomList: List<RoomRespBean> = emptyList(),
    val isOnline: Boolean = false,
    val showSwitchIcon: Boolean = false,
    val switchStatus: Boolean = false,
    val switchDevice: DeviceRespBean = DeviceRespBean(),
    val switchOn: Boolean = false,
    val unbind: Boolean = false,
    val newVersion: Boolean = false,
)
