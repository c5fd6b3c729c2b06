// Stand-in for a smart socket (no hardware here): an MQTT client of the router's LAN broker on loopback that
// switches on the app's local commands, and answers the cloud commands its router hands on. Keeps its own state.
package standin

import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.json.JSONArray
import org.json.JSONObject

class SmartSocketStandin(
    val ucode: String,
    val model: String = "SP-10",
    val softwareVer: String = "1.0.2"
) {
    /** 1 = on, 2 = off (DeviceRespBean.switch_status). */
    @Volatile var switchStatus = 2
    @Volatile var bound = false
    var routerUcode = ""
    /** Set by the router this socket joined: called after every change so it reports the new state. */
    var onChange: (() -> Unit)? = null
    private var lan: MqttAsyncClient? = null

    /** Joins the LAN broker and takes the app's local switch commands on router/SmartSocket/<ucode>/iot_command. */
    fun connectLan(uri: String, user: String, password: String) {
        lan = joinBroker(uri, "socket-$ucode", MqttConnectOptions().apply { userName = user; this.password = password.toCharArray() }) { client ->
            client.subscribe("router/SmartSocket/$ucode/iot_command", 2) { _, message ->
                // an exception thrown in a Paho listener would drop the connection
                runCatching { command(JSONObject(String(message.payload))) { topic, body -> client.publish(topic, body.toString().toByteArray(), 2, false) } }
            }.waitForCompletion(10_000)
        }
    }

    /** Runs one command (local or handed on by the router from the cloud) and publishes its reply. */
    fun command(cmd: JSONObject, publish: (String, JSONObject) -> Unit) {
        val method = cmd.optString("method")
        val reply = JSONObject().put("mid", cmd.optString("mid")).put("ucode", ucode).put("method", method)
            .put("productClass", "SmartSocket")
        when (method) {
            "IotAction.set_device_on_l", "IotAction.set_device_off_l" -> {
                switchStatus = if (method.endsWith("on_l")) 1 else 2
                publish("device/cmdresp", reply.put("result", JSONObject().put("code", 0)))
            }
            "IotAction.set_device_on", "IotAction.set_device_off", "IotAction.set_device_restart" -> {
                if (method != "IotAction.set_device_restart") switchStatus = if (method.endsWith("_on")) 1 else 2
                publish("router/$routerUcode/cmdresp", reply.put("result", JSONObject().put("code", 0)))
            }
            "IotAction.fetch_device_info" -> publish("router/$ucode/deviceInfo", reply.put("params", JSONObject()
                .put("clientList", JSONArray()).put("routerDownloadSpeed", "").put("routerUploadSpeed", "")
                .put("switchStatus", switchStatus)))
            "IotAction.fetch_device_status" -> publish("router/$ucode/iotReport", reply.put("params", report()))
            else -> publish("router/$routerUcode/cmdresp", reply.put("result", JSONObject().put("code", 1)))
        }
        if (method.startsWith("IotAction.set_")) onChange?.invoke()
    }

    /** The params of this socket's iot_report. */
    fun report(): JSONObject = JSONObject().put("switchStatus", switchStatus).put("onlineState", "online")
        .put("bindState", if (bound) "bindSucceed" else "unBound").put("routerUcode", routerUcode)
        .put("model", model).put("softwareVer", softwareVer)

    fun disconnect() {
        runCatching { lan?.disconnect()?.waitForCompletion(5_000); lan?.close() }
        lan = null
    }
}
