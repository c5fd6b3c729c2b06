package app.wifi.event

import com.melrara.base.bean.ConfigRouterParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RouterInfoBean

/**
 * Wi-Fi 设置页状态. originSsid/originPsd are the router's current name and password (cached Wi-Fi
 * info), shown when the page opens; ssid/psd follow what the user types.
 */
data class WiFiSettingState(
    val settingType: String = "",
    val configRouterParams: ConfigRouterParams? = null,
    val deviceRespBean: DeviceRespBean? = null,
    val isLoading: Boolean = false,
    val ssid: String? = null,
    val psd: String? = null,
    val originSsid: String = "",
    val originPsd: String = "",
    val routerInfo: RouterInfoBean? = null,
)
