package scan

import com.melrara.bean.DeviceMqttEntity

/**
 * One-off results of a scan, sent by ScanViewModel to ScanActivity.
 */
sealed interface DeviceAction {
    /** An unbound smart socket under one of the user's routers reported itself. */
    data class DeviceFound(val entity: DeviceMqttEntity) : DeviceAction

    /** The countdown ended with no such socket. */
    object ScanFailed : DeviceAction
}
