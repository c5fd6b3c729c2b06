package upgrade

import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.SmartDeviceUpgradeRespBean

/**
 * description ï¼š SmartDeviceUpgradeState
 */
data class SmartDeviceUpgradeState(
    val currentDeviceInfo: DeviceRespBean = DeviceRespBean(),
    val upgradeList: List<SmartDeviceUpgradeRespBean> = emptyList(),
    val showEmptyUI: Boolean = false,
    val showListUI: Boolean = false,
    val emptyUICurrentVersion: String = ""
)
