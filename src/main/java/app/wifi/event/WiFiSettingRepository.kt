package app.wifi.event

import app.common.CommonBindDataSource
import app.common.CommonLocalDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.ioWithContext
import com.melrara.base.bean.BaseRouterRespBean
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.RouterAdminPasswordBean
import com.melrara.base.bean.RouterInfoBean
import org.json.JSONObject

/**
 * Wi-Fi 设置: the new router's LAN HTTP API (a failed call gives null), its bind to the account, and
 * the Wi-Fi change of a bound router over MQTT.
 */
class WiFiSettingRepository(
    private val remoteDataSource: WiFiSettingRemoteDataSource = WiFiSettingRemoteDataSource(),
    private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    private val commonBindDataSource: CommonBindDataSource = CommonBindDataSource(),
) {

    /** Binds the router (device type 1) to the signed-in user; its serial is its ucode. */
    suspend fun bindRouter(routerInfo: RouterInfoBean?): PidBasicRespBean? {
        routerInfo ?: return null
        val token = commonLocalDataSource.fetchToken().orEmpty()
        return commonBindDataSource.bindDevice(token, routerInfo.sn, 1, routerInfo.name, null, routerInfo.soft_version)
    }

    /** Publishes the new name and password to router/<ucode>/cmd; returns without waiting for the reply. */
    fun sendModifyWiFi(deviceRespBean: DeviceRespBean?, ssid: String, psd: String, isLocal: Boolean = true) {
        deviceRespBean ?: return
        val topic = String.format("router/%s/cmd", deviceRespBean.ucode)
        val message = LansaNiaManager.buildMessage(deviceRespBean, "IotAction.set_router_modify_pwd", "Router")
        message.put("mid", LansaNiaManager.createClientId(deviceRespBean.ucode))
        message.put("params", JSONObject().put("password", psd).put("ssid", ssid))
        if (isLocal) {
            LansaNiaManager.publish(topic, message.toString())
        } else {
            RemoteMqttManager.publish(topic, message.toString())
        }
    }

    suspend fun fetchRouterInfo(): RouterInfoBean? = ioWithContext { remoteDataSource.fetchRouterInfo() }

    suspend fun fetchRouterAdminPsd(): RouterAdminPasswordBean? = ioWithContext { remoteDataSource.fetchRouterAdminPsd() }

    suspend fun configRouterAdminPsd(psd: String): BaseRouterRespBean? =
        ioWithContext { remoteDataSource.configRouterAdminPsd(psd) }

    suspend fun configRouterInfo(routerInfo: RouterInfoBean, ssid: String, psd: String): BaseRouterRespBean? =
        ioWithContext { remoteDataSource.configRouterInfo(routerInfo, ssid, psd) }

    suspend fun configRouterIp(): BaseRouterRespBean? = ioWithContext { remoteDataSource.configRouterIp() }
}
