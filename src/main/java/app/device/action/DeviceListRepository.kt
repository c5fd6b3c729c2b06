/*
 * Loads a family's devices by room from the server or a local store, and passes server results
 * through the device database layer, whose return value becomes the returned list. It also rebinds
 * cached unbound devices, reports switch results and sends switch commands over either a remote or
 * a local MQTT connection. Each server call first reads the stored token and uses an empty string
 * when none is stored. familyId should be set before room fetches because it is sent with every
 * such request.
 */
package app.device.action

import app.analytics.AnalyticsTracker
import app.common.CommonBindDataSource
import app.common.CommonLocalDataSource
import app.common.CommonRemoteDataSource
import app.datasource.DeviceDbDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.Logger
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.isSmartSocket
import com.melrara.base.bean.isSuccess
import org.json.JSONObject

class DeviceListRepository(
    private val localDataSource: DeviceListLocalDataSource = DeviceListLocalDataSource(),
    private val remoteDataSource: DeviceListRemoteDataSource = DeviceListRemoteDataSource(),
    private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    commonRemoteDataSource: CommonRemoteDataSource = CommonRemoteDataSource(),
    private val commonBindDataSource: CommonBindDataSource = CommonBindDataSource(),
    private val deviceDbDataSource: DeviceDbDataSource = DeviceDbDataSource(),
) {
    /**
     * Sent with every remote room fetch; stays 0 until a caller assigns it.
     */
    var familyId: Int = 0

    suspend fun checkCacheUnBindDevice() {
        val list = commonLocalDataSource.fetchCacheUnBindDevice()
        if (list == null || list.isEmpty()) {
            Logger.info("checkCacheUnBindDevice Empty", "deviceList")
        } else {
            // A missing token becomes an empty string, and the check below then skips every cached
            // entry.
            val currentToken = commonLocalDataSource.fetchToken() ?: ""
            list.forEach { params ->
                if (currentToken.isNotEmpty() && currentToken == params.token) {
                    val bindResp = commonBindDataSource.bindCacheDevice(params)
                    if (isSuccess(bindResp)) {
                        // Binding failures are not reported, and the loop moves on to the next
                        // entry.
                        AnalyticsTracker.reportBindSuccess() // 报表绑定成功
                    }
                }
            }
        }
    }

    /**
     * 获取数据：更具Room id 分页获取
     *
     * @param page 页码
     * @param roomId room id
     * @return List<DeviceRespBean>
     */
    suspend fun fetchDeviceListByRoomId(
        page: Int,
        roomId: Int,
        loadMore: Boolean = false
    ): List<DeviceRespBean>? {
        Logger.info("fetchDeviceListByRoomId loadMore: $loadMore", "deviceList")
        val currentToken = commonLocalDataSource.fetchToken() ?: ""
        val deviceList = remoteDataSource.fetchDeviceListByRoomId(
            currentToken,
            page,
            roomId,
            familyId,
            loadMore
        )
        // Room 0 with a non-null list is saved as the whole device list; any other room, or a null
        // response, goes to the room-scoped update together with roomId.
        return if (roomId == 0 && deviceList != null) {
            deviceDbDataSource.updateDevice4Service(deviceList)
        } else {
            deviceDbDataSource.updateSmartDevice4Server(deviceList, roomId)
        }
    }

    suspend fun fetchLocalDeviceListFromRoomId(roomId: Int, page: Int): List<DeviceRespBean>? {
        // The local copy is returned as it is, so page only matters when the server has to be
        // asked.
        var deviceList = localDataSource.fetchDeviceListFromRoomId(roomId)
        if (deviceList != null && deviceList.isNotEmpty()) {
            return deviceList
        }

        // 本地没有获取到数据
        deviceList = fetchDeviceListByRoomId(page, roomId)?.toList()
        return deviceList
    }

    suspend fun notifyServerSwitchSuccess(
        deviceRespBean: DeviceRespBean,
        status: Int
    ): PidBasicRespBean? {
        val currentToken = commonLocalDataSource.fetchToken() ?: ""
        val ucode = deviceRespBean.ucode
        val deviceId = deviceRespBean.device_id
        return remoteDataSource.reportSwitchSuccess(currentToken, ucode, deviceId, status)
    }

    /**
     * MQTT 发送开关命令
     *
     * @param deviceRespBean 设备信息
     * @param status 开关状态
     */
    fun sendDeviceSwitchCommand(
        deviceRespBean: DeviceRespBean,
        status: Int,
        remote: Boolean = false
    ) {
        // The modelType string is placed in the message, based only on whether the device is a
        // smart socket.
        val modelType = if (isSmartSocket(deviceRespBean)) {
            "SmartSocket"
        } else {
            "Router"
        }
        var topic: String
        if (remote) {
            var routerUcode = deviceRespBean.router_ucode
            // When router_ucode is empty, the device's own ucode is used, so a device with ucode
            // "A1" and no router goes to "router/A1/cmd".
            if(routerUcode.isEmpty()){
                routerUcode = deviceRespBean.ucode
            }
            topic = String.format("router/%s/cmd", routerUcode)
        } else {
            topic = String.format("router/SmartSocket/%s/iot_command", deviceRespBean.ucode)
        }
        // Status 1 means on, and any other value such as 0 or 2 means off; local actions carry the
        // "_l" suffix.
        val action = if (remote) {
            if (status == 1) {
                "IotAction.set_device_on"
            } else {
                "IotAction.set_device_off"
            }
        } else {
            if (status == 1) {
                "IotAction.set_device_on_l"
            } else {
                "IotAction.set_device_off_l"
            }
        }
        val jsonObj = LansaNiaManager.buildMessage(deviceRespBean, action, modelType)
        // Sets params to an empty JSON object, replacing any params value the built message
        // already holds.
        jsonObj.put("params", JSONObject())
        // The remote flag chooses the broker as well as the topic and action, so all three always
        // agree.
        if (remote) {
            RemoteMqttManager.publish(topic, jsonObj.toString())
        } else {
            LansaNiaManager.publish(topic, jsonObj.toString())
        }
    }

    suspend fun switchDevice(ucode: String, status: Int): CommonMidRespParams? {
        val currentToken = commonLocalDataSource.fetchToken() ?: ""
        return remoteDataSource.switchDevice(currentToken, ucode, status)
    }


    suspend fun updateDeviceInDb(deviceBean: DeviceRespBean) {
        deviceDbDataSource.updateDevice4Mqtt(deviceBean)
    }

}
