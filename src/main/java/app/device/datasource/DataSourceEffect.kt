package app.device.datasource

import com.melrara.base.bean.DeviceOnlineStatusRespBean

/**
 * What DeviceViewModel tells the device tab and its room lists.
 */
sealed interface DataSourceEffect {
    object Refresh : DataSourceEffect

    data class OnlineStatusUpdated(val statuses: MutableList<DeviceOnlineStatusRespBean>) : DataSourceEffect
}
