/*
 * Immutable screen state whose fields all have defaults, so NewDeviceState() is a valid empty
 * state and changes are made with copy.
 */
package feature.newdevice

import com.melrara.bean.DeviceMqttEntity

data class NewDeviceState(
    val deviceEntity: DeviceMqttEntity = DeviceMqttEntity(),
    val showSmartSocketIcon: Boolean = false,
    val deviceType: String = "",
    val deviceModelType: String = "",
    val deviceSn: String = "",
    val bindStatus: Boolean = false,
    val fromType: String = ""
)
