package app.device.datasource

/**
 * What the device tab tells its DeviceViewModel.
 */
sealed interface DeviceEvent {
    /** The rooms changed: fetch the home and its rooms again and rebuild the tabs. */
    object ReloadTabData : DeviceEvent

    object Resume : DeviceEvent

    /** The tab is paused: stop the polling and the retries. */
    object CancelJobs : DeviceEvent

    object RefreshHomeName : DeviceEvent

    /** A message from the router's LAN broker. */
    data class RouterReport(val message: String, val topic: String) : DeviceEvent

    object UpdateSmartSocketStatus : DeviceEvent

    object ReloadDeviceList : DeviceEvent

    object DevicePageShow : DeviceEvent

    object DevicePageAddClick : DeviceEvent

    object FindSocketSpeakerClick : DeviceEvent
}
