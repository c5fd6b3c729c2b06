/*
 * Immutable screen state. Its defaults start with the complete button disabled, blank Wi-Fi
 * fields, no scan results and both status flags false.
 */
package app.configdevice

import android.net.wifi.ScanResult
import com.melrara.base.bean.SmartSocketInfoBean

data class ConfigDeviceState (
    val completeBtnEnable:Boolean = false,
    val inputWiFiName: String = "",
    val wifiList: List<ScanResult> = listOf(),
    val wifiName: String = "",
    val wifiPsd: String = "",
    val smartSocketInfo: SmartSocketInfoBean = SmartSocketInfoBean(),
    val infoSuccess: Boolean = false,
    val bindStatus: Boolean = false
)
