/*
 * Combines remote requests, the locally stored token, the device database and MQTT publishing for
 * router management. A detail fetch adds the local token and, when the response is non-null,
 * copies its upgrade flag into the device table. Room changes and unbinding go straight to the
 * remote source, which reads its own token. A restart builds a set_device_restart command and
 * publishes it over either the local or the remote MQTT manager.
 */
package app.routermanager

import app.common.CommonLocalDataSource
import app.common.CommonRemoteDataSource
import app.datasource.DeviceDbDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.isSmartSocket
import org.json.JSONObject

class RouterManagerRepository(
    private val remoteDataSource: RouterManagerRemoteDataSource = RouterManagerRemoteDataSource(),
    private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    commonRemoteDataSource: CommonRemoteDataSource = CommonRemoteDataSource(),
    private val deviceDbDataSource: DeviceDbDataSource = DeviceDbDataSource(),
) {
    suspend fun fetchDeviceDetail(deviceCodeKey: String, deviceId: Int): DeviceRespBean? {
        val resultBean = remoteDataSource.fetchDeviceDetail(
            commonLocalDataSource.fetchToken() ?: "", deviceCodeKey, deviceId
        )?.apply {
            // Runs only on a non-null response, and keeps the stored upgrade flag for this ucode
            // in step with the server.
            deviceDbDataSource.updateUpgradeFlagFiled(ucode, upgrade_flag)
        }
        return resultBean
    }

    suspend fun modifyDeviceRoom(
        deviceCodeKey: String,
        deviceId: Int,
        roomId: Int
    ): PidBasicRespBean? {
        return remoteDataSource.modifyDeviceRoom(deviceCodeKey, deviceId, roomId)
    }

    fun restartDevice(deviceRespBean: DeviceRespBean, isLocal: Boolean = true) {
        val subDevice = deviceRespBean.isSmartSocket()
        // Smart sockets are tagged "SmartSocket" and every other device "Router", but both use the
        // router topic; for example, ucode ABC publishes to router/ABC/cmd.
        val productId = if (subDevice) "SmartSocket" else "Router"
        val topic = String.format("router/%s/cmd", deviceRespBean.ucode)
        val message = LansaNiaManager.buildMessage(
            deviceRespBean, "IotAction.set_device_restart", productId
        )
        // Sets params to an empty object, replacing any value the builder put there, because a
        // restart takes no arguments.
        message.put("params", JSONObject())

        // Goes through `LansaNiaManager` unless the caller passes `isLocal = false`.
        if (isLocal) {
            LansaNiaManager.publish(topic, message.toString())
        } else {
            RemoteMqttManager.publish(topic, message.toString())
        }
    }

    suspend fun unBindDevice(
        deviceCodeKey: String,
        deviceId: Int
    ): BaseResponse<CommonMidRespParams>? {
        return remoteDataSource.unBindDevice(deviceCodeKey, deviceId)
    }
}
