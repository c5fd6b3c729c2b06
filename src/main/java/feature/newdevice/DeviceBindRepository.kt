/*
 * Builds and publishes a SmartSocket bind command over MQTT, and separately reports a device bind
 * through the bind data source using the stored token. The two methods share no state and need no
 * call order; the repository only holds its two data sources.
 */
package feature.newdevice

import app.common.CommonBindDataSource
import app.common.CommonLocalDataSource
import app.lansania.LansaNiaManager
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.bean.DeviceMqttEntity
import org.json.JSONObject

/**
 * 设备绑定仓库。
 * 封装 SmartSocket 绑定指令发送、设备绑定上报。
 */
class DeviceBindRepository(
    private val localDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    private val bindDataSource: CommonBindDataSource = CommonBindDataSource()
) {

    /**
     * 发送 SmartSocket 绑定指令。
     */
    fun sendSmartSocketBind(deviceMqttEntity: DeviceMqttEntity) {
        // Any other product class publishes nothing.
        if (deviceMqttEntity.productClass == "SmartSocket") {
            val smartSocketJsonObj = JSONObject().apply {
                // The session value is a fixed string, the same for every request.
                put("session", "123")
                put("method", "IOT.bind_smart_device")
                put("params", JSONObject().apply {
                    put("ucode_device_sub", deviceMqttEntity.ucode)
                    put("type_device_sub", deviceMqttEntity.productClass)
                })
            }
            // The topic uses the fixed SmartSocket class plus the device ucode.
            val smartSocketTopic = String.format(
                "router/%s/%s/iot_report_ack",
                "SmartSocket",
                deviceMqttEntity.ucode
            )
            LansaNiaManager.publish(smartSocketTopic, smartSocketJsonObj.toString())
        }
    }

    /**
     * 上报设备绑定。
     * 调用方需在协程中调用此方法。
     */
    suspend fun reportBindSuccess(entity: DeviceMqttEntity): PidBasicRespBean? {
        // A missing token becomes an empty string, so the request is still sent.
        val token = localDataSource.fetchToken() ?: ""
        // Null ucode or params fields are sent as empty strings, and the result of bindDevice is
        // returned unchanged, null included.
        return bindDataSource.bindDevice(
            token,
            entity.ucode ?: "",
            2,
            entity.params?.model ?: "",
            entity.params?.routerUcode ?: "",
            entity.params?.softwareVer ?: ""
        )
    }
}
