/*
 * Connects the router screen to local storage and MQTT. Device beans and smart-device detail
 * entities are written through two database data sources, and details are read back by ucode. A
 * fetch-router-info command is published as JSON. Both data sources are constructor parameters
 * with defaults, so they can be replaced. Only sendFetchRouterInfo is non-suspending; the other
 * calls must run inside a coroutine.
 */
package app.router

import app.datasource.DeviceDbDataSource
import app.datasource.SmartDeviceDetailDbDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import com.melrara.base.bean.DeviceRespBean
import com.melrara.bean.SmartDeviceDetailMqttEntity
import org.json.JSONObject

/**
 * description : RouterRepository 获取数据
 *
 */
class RouterRepository(
    private val deviceDbDataSource: DeviceDbDataSource = DeviceDbDataSource(),
    private val smartDeviceDetailDbDataSource: SmartDeviceDetailDbDataSource = SmartDeviceDetailDbDataSource()
) {
    suspend fun updateDevice(bean: DeviceRespBean) {
        deviceDbDataSource.updateDevice4Mqtt(bean)
    }

    /**
     * 通过 MQTT 发送获取路由器信息的命令
     *
     */

    fun sendFetchRouterInfo(deviceRespBean: DeviceRespBean) {
        // The payload carries a mid built from the ucode, the ucode itself, the method name, the
        // product class and an empty params object.
        val params = JSONObject()
        params.put("mid", LansaNiaManager.createClientId(deviceRespBean.ucode))
        params.put("ucode", deviceRespBean.ucode)
        params.put("method", "IotAction.fetch_router_info")
        params.put("productClass", "Router")
        params.put("params", JSONObject())
        // For example, a ucode of R1 gives the topic router/R1/cmd.
        val topicFetchRouterInfo = String.format("router/%s/cmd", deviceRespBean.ucode)
            // Sent only through the remote broker, even though mid comes from LansaNiaManager.
            RemoteMqttManager.publish(topicFetchRouterInfo, params.toString())

    }

    suspend fun updateSmartDeviceDetail(entityBean: SmartDeviceDetailMqttEntity) {
        smartDeviceDetailDbDataSource.insertEntity(entityBean)

    }


    /**
     * The result may be null, so callers must handle null as well as an empty list.
     */
    suspend fun loadSmartDeviceDetails(ucode:String):List<SmartDeviceDetailMqttEntity>? =
        smartDeviceDetailDbDataSource.fetchDeviceDetailByUCode(ucode)
}
