/*
 * Immutable screen state, in which the view model derives nextBtnEnable from account and psd.
 */
package pppoe

import com.melrara.base.bean.ConfigRouterParams

internal data class PppoeSettingState(
    val account: String = "",
    val psd: String = "",
    val nextBtnEnable: Boolean = false,
    val configRouterParams: ConfigRouterParams = ConfigRouterParams()
)
