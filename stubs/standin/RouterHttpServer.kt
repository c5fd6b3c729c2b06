// A stand-in for a new router's LAN HTTP API (app.devicelist.api.DeviceApi, the router's calls), on loopback (JDK
// HttpServer), started by the tests and the start command; the app reaches it through linksure.router.host. It keeps
// the router's state and answers from it: its WAN (line up or not, DHCP or PPPoE, the ISP's PPPoE account), its
// identity, the admin password, the Wi-Fi networks (2.4/5 GHz and guest) and its LAN address.
package standin

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress

class RouterHttpServer(
    port: Int = 0,
    val sn: String = "SG2024A1B2C3D4E5",
    val name: String = "SG-R1",
    val softVersion: String = "1.0.3",
    /** "dhcp" or "pppoe": how the router's WAN gets on line; anything else is a type the app can't set up. */
    var wanType: String = "dhcp",
    /** The WAN cable is plugged and has a link. */
    var wanConnected: Boolean = true,
    /** The PPPoE account and password the ISP accepts. */
    var ispAccount: String = "",
    var ispPassword: String = "",
    var adminPassword: String = "admin1234",
) {
    /** The PPPoE account dialled in (set by a successful configPppoe). */
    var pppoeAccount: String? = null
    var lanIp: String = "192.168.1.1"
    /** The Wi-Fi networks set up: "2g", "5g", "guest_2g", "guest_5g" -> {enabled, ssid, password}. */
    val wifi = mutableMapOf<String, Map<String, String>>()

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** The value for linksure.router.host. */
    val host: String get() = "127.0.0.1:${server.address.port}"

    /** On line: a DHCP line with a link, or PPPoE once dialled in. */
    val online: Boolean get() = wanConnected && (wanType == "dhcp" || (wanType == "pppoe" && pppoeAccount != null))

    fun start(): RouterHttpServer {
        server.createContext("/api/") { exchange ->
            val request = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
                .takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it).asJsonObject } ?: JsonObject()
            val answer = synchronized(this) { answer(exchange, request) }
            val body = gson.toJson(answer).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(if (answer == null) 404 else 200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun JsonObject.str(key: String): String? = get(key)?.takeUnless { it.isJsonNull }?.asString

    private fun ok(vararg more: Pair<String, Any?>) = mapOf("code" to 0, "msg" to "success") + more
    private fun refuse(msg: String) = mapOf("code" to 1, "msg" to msg)

    private fun answer(exchange: HttpExchange, req: JsonObject): Map<String, Any?>? {
        val post = exchange.requestMethod == "POST"
        return when (exchange.requestURI.path) {
            "/api/wan/check" -> ok("connected" to if (wanConnected) 1 else 0)
            "/api/wan/type" -> mapOf("code" to 0, "msg" to wanType)
            "/api/router/status" -> mapOf(
                "available" to online, "code" to 0, "line_connected" to wanConnected,
                "wan_mode" to if (wanType == "pppoe") "PPPoE上网" else "DHCP上网",
                "wan_ip" to if (online) "100.64.1.23" else "", "mask" to if (online) "255.255.255.0" else "",
                "gateway" to if (online) "100.64.1.1" else "", "dns" to if (online) "100.64.0.53" else "",
            )
            "/api/wan/pppoe" -> when {
                req.str("type") != "PPPOE" || req.str("connect_type") != "PPPOE" -> refuse("上网方式错误")
                req.str("account").isNullOrEmpty() || req.str("password").isNullOrEmpty() -> refuse("账号或密码为空")
                req.str("account") != ispAccount || req.str("password") != ispPassword -> refuse("拨号失败，账号或密码错误")
                else -> ok().also { wanType = "pppoe"; pppoeAccount = req.str("account") }
            }
            "/api/router/info" -> mapOf(
                "code" to 0, "cpu_used" to 7, "hard_version" to "A1", "name" to name, "sn" to sn,
                "soft_version" to softVersion, "uptime" to "3600",
            )
            "/api/admin/password" -> if (!post) ok("password" to adminPassword) else {
                val password = req.str("password")
                if (password.isNullOrEmpty()) refuse("密码为空") else ok().also { adminPassword = password }
            }
            "/api/wifi" -> {
                val networks = listOf("2g", "5g", "guest_2g", "guest_5g").associateWith { band ->
                    req.getAsJsonObject(band)?.entrySet()?.associate { it.key to it.value.asString }
                }
                val bad = networks.values.filterNotNull().any { it["ssid"].isNullOrEmpty() || (it["password"]?.length ?: 0) !in 8..63 }
                if (bad) refuse("WiFi名称或密码不符合要求") else ok().also { networks.forEach { (k, v) -> if (v != null) wifi[k] = v } }
            }
            "/api/lan/ip" -> req.str("ipAddr")?.let { ip -> ok().also { lanIp = ip } } ?: refuse("IP为空")
            else -> null
        }
    }
}
