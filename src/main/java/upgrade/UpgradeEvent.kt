/*
 * Outputs to the upgrade screen: dismiss, refresh, or replace the item at a position with a new
 * bean.
 */
package upgrade

import com.melrara.base.bean.SmartDeviceUpgradeRespBean

/**
 * description ï¼š SmartDeviceUpgradeEvent
 */
sealed interface UpgradeEvent {

    object Dismiss: UpgradeEvent

    object Refresh: UpgradeEvent

    data class UpdateItem(val bean: SmartDeviceUpgradeRespBean, val position: Int): UpgradeEvent

}
