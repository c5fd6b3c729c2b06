/*
 * Holds router-management screen data: names, code, device details, family id, the device targeted
 * for reboot, and reboot and new-version flags, all with empty or false defaults.
 */
package app.routermanager

import com.melrara.base.bean.DeviceRespBean

data class RouterManagerState(
    val deviceName: String = "",
    val roomName: String = "",
    val deviceCode: String = "",
    val routerInfo: DeviceRespBean = DeviceRespBean(),
    val familyId: Int = -1,
    val rebootDevice: DeviceRespBean = DeviceRespBean(),
    val reboot: Boolean = false,
    val newVersion: Boolean = false
)
