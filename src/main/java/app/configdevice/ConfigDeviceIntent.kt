/*
 * Screen inputs as a sealed type: Wi-Fi text edits and MQTT messages carry data, with a nullable
 * topic, while refresh and page-load are singleton objects.
 */
package app.configdevice

sealed interface ConfigDeviceIntent {
    data class WifiNameChanged(val wifiName: String): ConfigDeviceIntent
    data class WifiPsdChanged(val wifiPsd: String): ConfigDeviceIntent
    data class ChooseWifiNameUpdated(val wifiName: String): ConfigDeviceIntent
    object RefreshWifiList: ConfigDeviceIntent
    data class MqttMessageReceived(val topic: String?, val msg: String) : ConfigDeviceIntent
    object OnPageLoaded: ConfigDeviceIntent
}
