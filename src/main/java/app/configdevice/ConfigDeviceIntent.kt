package app.configdevice

sealed interface ConfigDeviceIntent {
    data class InputNameChange(val wifiName: String): ConfigDeviceIntent
    data class InputPsdChange(val wifiPsd: String): ConfigDeviceIntent
    data class UpdateChooseWiFiName(val wifiName: String): ConfigDeviceIntent
    object RefreshWifiList: ConfigDeviceIntent
    /**
     * Topic may be null, so handlers cannot rely on it to route the message.
     */
    data class DealMqttMsg(val topic: String?, val msg: String) : ConfigDeviceIntent
    object OnPageLoaded: ConfigDeviceIntent
}
