/*
 * Holds the state behind the device list view as one immutable value: counts, login name, tab
 * titles and list fragments, user and device data, online statuses and display flags. Every field
 * has a default, so DeviceState() is a valid empty state, and updated states come from copy().
 */
package app.device.datasource

import app.device.action.DeviceListFragment
import com.melrara.base.bean.DeviceOnlineStatusRespBean
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.bean.DeviceMqttEntity

data class DeviceState(
    val inlineDeviceNum: Int = 0,
    val loginName: String = "",
    val checkDeviceNum: Int = 0,
    val tabItemTitle: List<String> = emptyList(),
    val tabItemFragment: List<DeviceListFragment> = emptyList(),
    val userInfo: UserInfoRespBean = UserInfoRespBean(),
    val newDeviceEntity: DeviceMqttEntity = DeviceMqttEntity(),
    val onlineList: List<DeviceOnlineStatusRespBean> = emptyList(),
    val showNewDeviceBar: Boolean = false,
    val allDeviceList: List<DeviceRespBean> = emptyList(),
    val isResume:Boolean = false
)
