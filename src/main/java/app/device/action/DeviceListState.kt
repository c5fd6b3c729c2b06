/*
 * Holds the device list screen's state as an immutable value; switchDevicePosition starts at -1
 * before any position is set.
 */
package app.device.action

import com.melrara.base.bean.DeviceRespBean

data class DeviceListState(
    val deviceList: List<DeviceRespBean> = emptyList(),
    val switchDevice: DeviceRespBean = DeviceRespBean(),
    val switchDevicePosition: Int = -1,
    val familyId: Int = 0,
    val roomId: Int = 0,
    val showEmptyView: Boolean = false,
    val topSubscribed: Boolean = false
)
