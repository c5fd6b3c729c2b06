/*
 * Reads the stored token to request MQTT SSL data, and sends commands to a router over MQTT. Each
 * command method builds the same JSON envelope: a mid made from the router ucode, the ucode, a
 * method name, productClass Router and a params object. It then publishes that envelope to the
 * router's cmd topic. The command methods return nothing; they only publish.
 */
package app.client

import app.common.CommonLocalDataSource
import app.datasource.FetchMqttSslDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import com.melrara.base.bean.MqttSslRepsBean
import org.json.JSONObject

class ClientDetailRepository(
    private val localDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    private val mqttSslDataSource: FetchMqttSslDataSource = FetchMqttSslDataSource(),
) {

    suspend fun fetchSsl(): MqttSslRepsBean? {
        // A null token becomes an empty string, so the SSL fetch is still made rather than
        // skipped.
        val token = localDataSource.fetchToken() ?: ""
        return mqttSslDataSource.fetchSsl(token = token)
    }

    suspend fun getToken(): String {
        return localDataSource.fetchToken() ?: ""
    }

    fun setOnlineReminder(routerUCode: String, clientMac: String, reminderOff: Boolean) {
        val json = JSONObject()
        json.put("mid", LansaNiaManager.createClientId(routerUCode))
        json.put("ucode", routerUCode)
        json.put("method", "IotAction.set_online_reminder")
        json.put("productClass", "Router")
        val paramJson = JSONObject()
        paramJson.put("clientMac", clientMac)
        // The flag is inverted: reminderOff true sends operatingType "false" and false sends
        // "true", both as strings rather than JSON booleans.
        paramJson.put("operatingType", if (reminderOff) "false" else "true")
        json.put("params", paramJson)
        // For ucode R1 the topic is router/R1/cmd.
        RemoteMqttManager.publish(String.format("router/%s/cmd", routerUCode), json.toString())
    }

    fun fetchClientInfo(routerUCode: String, clientMac: String) {
        val json = JSONObject()
        json.put("mid", LansaNiaManager.createClientId(routerUCode))
        json.put("ucode", routerUCode)
        json.put("method", "IotAction.fetch_client_info")
        json.put("productClass", "Router")
        val paramJson = JSONObject()
        paramJson.put("clientMac", clientMac)
        json.put("params", paramJson)
        RemoteMqttManager.publish(String.format("router/%s/cmd", routerUCode), json.toString())
    }

    fun modifyClientName(routerUCode: String, clientMac: String, modifyName: String) {
        val json = JSONObject()
        json.put("mid", LansaNiaManager.createClientId(routerUCode))
        json.put("ucode", routerUCode)
        json.put("method", "IotAction.modify_client_name")
        json.put("productClass", "Router")
        val paramJson = JSONObject()
        paramJson.put("clientMac", clientMac)
        // The name is sent exactly as given, with no trimming or length check.
        paramJson.put("modifyName", modifyName)
        json.put("params", paramJson)
        RemoteMqttManager.publish(String.format("router/%s/cmd", routerUCode), json.toString())
    }

}
