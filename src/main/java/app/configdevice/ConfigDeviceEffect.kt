/*
 * One-off UI events as a sealed type: a toast carries its text, and the other events are data-free
 * singleton objects.
 */
package app.configdevice

sealed interface ConfigDeviceEffect {
    data class ShowToast(val msg:String): ConfigDeviceEffect
    object ShowWifiList: ConfigDeviceEffect
    object ShowPasswordDialog: ConfigDeviceEffect
    object ShowLoading: ConfigDeviceEffect
    object ShowBindSuccess: ConfigDeviceEffect
    object ShowBindFailed: ConfigDeviceEffect
    object NavigateBack: ConfigDeviceEffect
}
