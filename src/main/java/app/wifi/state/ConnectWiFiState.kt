/*
 * Immutable screen state for connecting to Wi-Fi, holding scan results, connection outcome,
 * permission and scan flags, and router configuration parameters.
 */
package app.wifi.state

import android.net.wifi.ScanResult
import app.wifi.adapter.WifiAdapterType
import com.melrara.base.bean.ConfigRouterParams

/**
 * Every field has a default, so ConnectWiFiState() is a full starting state: flags false except
 * hasLocationPermission, both ints -1, and an empty list.
 */
data class ConnectWiFiState(
    val showTitle: Boolean = false,

    val subTitleTextId: Int = -1,

    val showConnectWiFiTips: Boolean = false,

    val showConnectSocketWiFiTips: Boolean = false,

    val wifiAdapterType: WifiAdapterType = WifiAdapterType.Default,

    val wifiList: List<ScanResult> = listOf(),

    // 是否连接Wi-Fi成功
    val connectSuccess: Boolean = false,

    // 是否连接Wi-Fi失败
    val connectFailed: Boolean = false,

    val configRouterParams: ConfigRouterParams = ConfigRouterParams(),

    val showEmptyView: Boolean = false,

    val wifiEnable: Boolean = false,

    val connectType: Int = -1,

    val scaning: Boolean = false,// 是否正在搜索Wi Fi

    // 是否有定位权限
    val hasLocationPermission: Boolean = true,
)
