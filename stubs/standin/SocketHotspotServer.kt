// Stand-in for a smart socket's own HTTP service on its SG-SOCKET hotspot (the device answers at 192.168.99.1;
// here a JDK HttpServer on loopback, the setting linksure.socket.host pointing at it). It serves the paths of
// app.devicelist.api.DeviceApi: the socket's info, the home Wi-Fi it is to join, and how far joining has got,
// from what it keeps: the socket, the networks in its reach (name -> password) and the last Wi-Fi it was given.
package standin

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class SocketHotspotServer(
    val socket: SmartSocketStandin,
    /** The Wi-Fi networks the socket can see, name -> password. */
    val networks: MutableMap<String, String> = mutableMapOf(),
    /** How long each joining step (start, configuring, coming online) lasts. */
    var stepMillis: Long = 300,
) {
    /** The Wi-Fi last given, and when: null until the app configures one. */
    @Volatile var ssid: String? = null
    @Volatile var password: String? = null
    @Volatile private var configuredAt = 0L
    /** Called once when the socket has joined the given Wi-Fi. */
    var onJoined: ((SocketHotspotServer) -> Unit)? = null
    private var joined = false
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** host:port, the value for linksure.socket.host. */
    val host: String get() = "127.0.0.1:${server.address.port}"

    fun start(): SocketHotspotServer {
        server.createContext("/api/info") { reply(it, mapOf("ucode" to socket.ucode, "productClass" to "SmartSocket",
            "model" to socket.model, "softwareVer" to socket.softwareVer)) }
        server.createContext("/api/wifi/status") { reply(it, mapOf("code" to 0, "wifiConnStatus" to status())) }
        server.createContext("/api/wifi") { exchange ->
            if (exchange.requestMethod != "POST") return@createContext reply(exchange, mapOf("code" to 1, "msg" to "method"))
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { "=" in it }
                .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }
            val name = form["ssid"].orEmpty()
            val body = if (name.isEmpty() || name.toByteArray().size > 32) mapOf("code" to 1, "msg" to "ssid")
            else synchronized(this) {
                ssid = name; password = form["password"].orEmpty(); configuredAt = System.currentTimeMillis(); joined = false
                mapOf("code" to 0, "msg" to "ok")
            }
            reply(exchange, body)
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    /** 0 waiting, 8 starting, 1 configuring, 2 coming online, 3 done, 4 the Wi-Fi cannot be joined. */
    @Synchronized
    fun status(): Int {
        val name = ssid ?: return 0
        val step = (System.currentTimeMillis() - configuredAt) / stepMillis
        if (step < 2) return if (step == 0L) 8 else 1
        if (networks[name] != password) return 4
        if (step < 3) return 2
        if (!joined) { joined = true; onJoined?.invoke(this) }
        return 3
    }

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun reply(exchange: HttpExchange, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
