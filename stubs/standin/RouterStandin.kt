// Stand-in for the home router (no hardware here): an MQTT client of its own LAN broker and of the cloud broker
// (TLS with its client certificate), both on loopback. It answers every IotAction command the app publishes
// from the state it keeps (Wi-Fi name and password, clients, online-time rules, its smart sockets), binds its
// sockets on IOT.bind_smart_device and reports them on router/iot_report.
package standin

import com.melrara.mqtt.SslUtils
import java.util.Timer
import kotlin.concurrent.fixedRateTimer
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import org.json.JSONArray
import org.json.JSONObject

class RouterStandin(val ucode: String, var ssid: String = "Home-5G", var pwd: String = "12345678") {
    class Client(
        val mac: String, var name: String, val uploadSpeed: Int, val downloadSpeed: Int, val rssi: String,
        val since: Long = System.currentTimeMillis() / 1000 - 600, var onlineReminder: Boolean = false,
        val rules: MutableList<JSONObject> = mutableListOf()
    )

    val clients = mutableListOf(
        Client("AA:BB:CC:00:00:01", "phone", 120, 2048, "-45"),
        Client("AA:BB:CC:00:00:02", "*", 8, 64, "-72")
    )
    val sockets = mutableListOf<SmartSocketStandin>()
    @Volatile var restarts = 0
    private var nextConfigId = 1
    private var lan: MqttAsyncClient? = null
    private var cloud: MqttAsyncClient? = null
    private var reportTimer: Timer? = null

    fun addSocket(socket: SmartSocketStandin) {
        socket.routerUcode = ucode
        socket.onChange = { report(socket) }
        sockets += socket
    }

    /** Joins the LAN broker: commands on router/<ucode>/cmd, bind requests, and a report of its sockets every [reportMs]. */
    fun connectLan(uri: String, user: String, password: String, reportMs: Long = 2_000) {
        lan = joinBroker(uri, "router-$ucode", MqttConnectOptions().apply { userName = user; this.password = password.toCharArray() }) { client ->
            client.subscribe("router/$ucode/cmd", 2) { _, m -> runCatching { onCommand(client, ucode, JSONObject(String(m.payload))) } }.waitForCompletion(10_000)
            client.subscribe("router/SmartSocket/+/iot_report_ack", 2) { _, m -> runCatching { onBind(JSONObject(String(m.payload))) } }.waitForCompletion(10_000)
        }
        reportTimer = fixedRateTimer("router-$ucode-report", true, 0, reportMs) { sockets.forEach { report(it) } }
    }

    /** Joins the cloud broker over TLS with the router's own certificate: commands for itself and its sockets. */
    fun connectCloud(uri: String, caPem: String, certPem: String, keyPem: String) {
        val factory = SslUtils.getSocketFactory(caPem.byteInputStream(), certPem.byteInputStream(), keyPem.byteInputStream(), "")
        cloud = joinBroker(uri, "router-$ucode-cloud", MqttConnectOptions().apply { socketFactory = factory }) { client ->
            client.subscribe("router/+/cmd", 2) { topic, m -> runCatching { onCommand(client, topic.split("/")[1], JSONObject(String(m.payload))) } }
                .waitForCompletion(10_000)
        }
    }

    private fun onCommand(client: MqttAsyncClient, topicUcode: String, cmd: JSONObject) {
        val publish = { topic: String, body: JSONObject -> client.publish(topic, body.toString().toByteArray(), 2, false); Unit }
        val target = cmd.optString("ucode")
        if (target != ucode) {
            sockets.firstOrNull { it.ucode == target }?.command(cmd, publish)
            return
        }
        if (topicUcode != ucode) return
        val method = cmd.optString("method")
        val params = cmd.optJSONObject("params") ?: JSONObject()
        val reply = JSONObject().put("mid", cmd.optString("mid")).put("ucode", ucode).put("method", method).put("productClass", "Router")
        val who = clients.firstOrNull { it.mac == params.optString("clientMac") }
        val ok = JSONObject().put("code", 0)
        val done = JSONObject().put("code", if (who == null) 1 else 0)
        synchronized(this) {
            when (method) {
                "IotAction.fetch_router_info" -> publish("router/$ucode/deviceInfo", reply.put("params", JSONObject()
                    .put("routerUploadSpeed", clients.sumOf { it.uploadSpeed }.toString())
                    .put("routerDownloadSpeed", clients.sumOf { it.downloadSpeed }.toString())
                    .put("switchStatus", 1).put("clientList", JSONArray(clients.map { clientInfo(it) }))))
                "IotAction.fetch_device_status" -> publish("router/$ucode/iotReport",
                    reply.put("params", JSONObject().put("switchStatus", 1).put("onlineState", "online")))
                "IotAction.getWifiInfo" -> publish("router/$ucode/cmdresp", reply.put("timestamp", "${System.currentTimeMillis()}")
                    .put("result", ok.put("ssid", ssid).put("pwd", pwd)))
                "IotAction.set_router_modify_pwd" -> {
                    // The new name and password are only stored and returned by a later
                    // getWifiInfo. No radio changes and the clients stay listed as they were,
                    // unlike a real router, whose clients lose the network when its Wi-Fi is
                    // renamed.
                    ssid = params.optString("ssid", ssid); pwd = params.optString("password", pwd)
                    publish("router/$ucode/cmdresp", reply.put("result", ok))
                }
                "IotAction.set_device_restart" -> { restarts++; publish("router/$ucode/cmdresp", reply.put("result", ok)) }
                "IotAction.fetch_time_online_list" -> publish("router/$ucode/timeOnlineList", reply.put("params", JSONObject()
                    .put("clientMac", params.optString("clientMac")).put("list", JSONArray(who?.rules ?: emptyList<JSONObject>()))))
                "IotAction.set_network_time" -> {
                    val op = params.optString("operatingType")
                    val rule = if (op == "add") JSONObject().put("configId", "${nextConfigId++}").also { who?.rules?.add(it) }
                    else who?.rules?.firstOrNull { it.optString("configId") == params.optString("networkId") }
                    if (op == "delete") who?.rules?.remove(rule)
                    else rule?.put("beginTime", params.optString("beginTime"))?.put("endTime", params.optString("endTime"))
                        ?.put("weekInfo", params.optString("weekInfo"))
                    publish("router/$ucode/cmdresp", reply.put("result", if (rule == null) JSONObject().put("code", 1) else done))
                }
                "IotAction.fetch_client_info" -> publish("router/$ucode/clientInfo",
                    reply.put("params", JSONObject().put("clientList", JSONArray(listOfNotNull(who?.let { clientInfo(it) })))))
                "IotAction.set_online_reminder", "IotAction.modify_client_name" -> {
                    if (method.endsWith("reminder")) who?.onlineReminder = params.optString("operatingType") == "true"
                    else who?.name = params.optString("modifyName")
                    publish("router/$ucode/cmdresp", reply.put("result", done))
                }
                else -> publish("router/$ucode/cmdresp", reply.put("result", JSONObject().put("code", 1)))
            }
        }
    }

    private fun clientInfo(c: Client): JSONObject {
        val now = System.currentTimeMillis() / 1000
        // Traffic is not measured: useFlowToday is the two fixed speeds added and multiplied by
        // the seconds since the client joined. For example, the first client starts at (120 +
        // 2048) × 600 = 1,300,800.
        return JSONObject().put("accessTimeStamp", "$now").put("accessTime", "${now - c.since}").put("clientMac", c.mac)
            .put("clientName", c.name).put("useFlowToday", "${(c.uploadSpeed + c.downloadSpeed) * (now - c.since)}")
            .put("onlineReminder", c.onlineReminder).put("networkTimeReminder", c.rules.isNotEmpty())
            .put("uploadSpeed", "${c.uploadSpeed}").put("downloadSpeed", "${c.downloadSpeed}").put("rssi", c.rssi)
    }

    /** IOT.bind_smart_device for one of its sockets: the socket becomes bound and is reported at once. */
    private fun onBind(request: JSONObject) {
        if (request.optString("method") != "IOT.bind_smart_device") return
        val socket = sockets.firstOrNull { it.ucode == request.optJSONObject("params")?.optString("ucode_device_sub") } ?: return
        socket.bound = true
        report(socket)
    }

    /** A socket's iot_report: router/iot_report on the LAN, router/<socket>/iotReport on the cloud. */
    fun report(socket: SmartSocketStandin) {
        val body = JSONObject().put("method", "IotAction.iot_report").put("ucode", socket.ucode)
            .put("productClass", "SmartSocket").put("params", socket.report()).toString().toByteArray()
        lan?.takeIf { it.isConnected }?.publish("router/iot_report", body, 2, false)
        cloud?.takeIf { it.isConnected }?.publish("router/${socket.ucode}/iotReport", body, 2, false)
    }

    fun disconnect() {
        reportTimer?.cancel()
        listOfNotNull(lan, cloud).forEach { runCatching { it.disconnect().waitForCompletion(5_000); it.close() } }
        lan = null; cloud = null
    }
}

/**
 * Connects to the broker at [uri] as [id] (a clean session) and makes [subscribe]'s subscriptions. Tried again when
 * Moquette drops a connection whose SUBSCRIBE overtook its CONNACK (a race of the broker's).
 */
internal fun joinBroker(uri: String, id: String, options: MqttConnectOptions, tries: Int = 3, subscribe: (MqttAsyncClient) -> Unit): MqttAsyncClient {
    val client = MqttAsyncClient(uri, id, MemoryPersistence())
    try {
        client.connect(options.apply { isCleanSession = true; maxInflight = 100 }).waitForCompletion(10_000)
        subscribe(client)
        return client
    } catch (e: MqttException) {
        runCatching { client.disconnectForcibly(1_000); client.close() }
        if (tries <= 1) throw e
        return joinBroker(uri, id, options, tries - 1, subscribe)
    }
}
