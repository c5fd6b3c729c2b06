package app.device

import app.common.CommonLocalDataSource
import app.common.CommonRemoteDataSource
import app.datasource.DeviceDbDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.isSmartSocket
import com.melrara.base.bean.isSwitchOn
import org.json.JSONObject

class SmartDeviceRepository(
    private val localDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    private val remoteDataSource: SmartDeviceRemoteDataSource = SmartDeviceRemoteDataSource(),
    commonRemoteDataSource: CommonRemoteDataSource = CommonRemoteDataSource(),
    private val deviceDbDataSource: DeviceDbDataSource = DeviceDbDataSource(),
) {

    /**
     * 获取设备详情
     */
    suspend fun fetchDeviceDetail(
        ucode: String,
        productClass: Int
    ): DeviceRespBean? {
        // A missing token becomes an empty string, and the request is still sent.
        val token = localDataSource.fetchToken().orEmpty()
        // Only a non-null detail is written to the db.
        return remoteDataSource.fetchDeviceDetail(token, ucode, productClass)
            ?.also { deviceDbDataSource.updateDevice4Mqtt(it) }
    }

    /**
     * 获取房间列表
     */
    suspend fun fetchRoomList(familyId: Int): List<RoomRespBean> {
        val token = localDataSource.fetchToken().orEmpty()
        return remoteDataSource.fetchRoomList(token, familyId)
    }

    /**
     * 修改设备所在房间
     */
    suspend fun modifyDeviceRoom(ucode: String, roomId: Int, deviceId: Int): PidBasicRespBean {
        val token = localDataSource.fetchToken().orEmpty()
        return remoteDataSource.modifyDeviceRoom(token, ucode, roomId, deviceId)
    }

    /**
     * 同步设备信息上报
     */
    fun sendFetchDeviceInfo(respBean: DeviceRespBean) {
        val jsonObject = JSONObject().apply {
            put("mid", LansaNiaManager.createClientId(respBean.ucode))
            put("ucode", respBean.ucode)
            put("method", "IotAction.fetch_device_info")
            // productClass is always "SmartSocket" here, whatever the device type.
            put("productClass", "SmartSocket")
            put("params", JSONObject())
        }
        val topic = String.format("router/%s/cmd", respBean.ucode)
        RemoteMqttManager.instance.publish(topic, jsonObject.toString())
    }

    /**
     * 开关机命令
     */
    fun sendSwitchCommand(deviceRespBean: DeviceRespBean, switchValue: Int, isRemote: Boolean) {
        val deviceType = if (deviceRespBean.isSmartSocket()) {
            "SmartSocket"
        } else {
            "Router"
        }
        val topic = if (isRemote) {
            // 远程mqtt
            val topicUcode =
                deviceRespBean.router_ucode.ifEmpty { deviceRespBean.ucode }
            String.format("router/%s/cmd", topicUcode)
        } else {
            // 本地mqtt
            String.format("router/SmartSocket/%s/iot_command", deviceRespBean.ucode)
        }
        // switchValue 1 means on, and any other value sends the off action. The local actions
        // carry the "_l" suffix.
        val action = if (isRemote) {
            if (switchValue == 1) "IotAction.set_device_on" else "IotAction.set_device_off"
        } else {
            if (switchValue == 1) "IotAction.set_device_on_l" else "IotAction.set_device_off_l"
        }
        val json = LansaNiaManager.buildMessage(deviceRespBean, action, deviceType).apply {
            put("params", JSONObject())
        }

        // This must follow the same isRemote branch as the topic. A local topic is only meaningful
        // to the local broker.
        if (isRemote) {
            RemoteMqttManager.instance.publish(topic, json.toString())
        } else {
            LansaNiaManager.publish(topic, json.toString())
        }
    }

    /**
     * 上报开关机成功
     */
    suspend fun reportSwitchSuccess(
        isSwitchOn: DeviceRespBean,
    ): PidBasicRespBean {
        val token = localDataSource.fetchToken().orEmpty()
        val ucode = isSwitchOn.ucode
        val deviceCode = isSwitchOn.device_id
        // A device that is currently on is reported as status 2; anything else is reported as 1.
        val status = if (isSwitchOn.isSwitchOn()) 2 else 1
        return remoteDataSource.reportSwitchSuccess(token, ucode, deviceCode, status)
    }

    /**
     * 解绑设备
     */
    suspend fun unBindDevice(
        ucode: String,
        deviceCode: Int
    ): BaseResponse<CommonMidRespParams> {
        val token = localDataSource.fetchToken().orEmpty()
        return remoteDataSource.unBindDevice(token, ucode, deviceCode)
    }

    /**
     * 更新到db中
     */
    suspend fun queryDeviceStatus(deviceRespBean: DeviceRespBean) {
        // This only writes the given bean to the db; no status is fetched.
        return deviceDbDataSource.updateDevice4Mqtt(deviceRespBean)
    }
}
