// A stand-in for the vendor's cloud HTTP API, on loopback (JDK HttpServer), started by the tests and the start
// command. It takes the form app.devicelist.api.ApiService posts (msgType, soft, data, userId, pid, platform),
// decrypts data with the app's own cipher (app.util2.CryptoManager) and answers {code, msg, data} from what it
// keeps in memory: the SMS codes it issued (printed to stdout, as a real server would text them), users and
// their tokens and nicknames, each user's home with its rooms, the bound devices, firmware upgrades, and the MQTT client
// certificate and key it was given.
package standin

import app.util2.CryptoManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.ConfigDetailRespBean
import com.melrara.base.bean.DeviceOnlineStatusRespBean
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.HomeInfoRespBean
import com.melrara.base.bean.LoginRespBean
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.SmartDeviceUpgradeRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import kotlin.random.Random

class CloudServer(
    port: Int = 0,
    /** PEM text of the MQTT client certificate and key handed out by 66668155 (the certificate Base64-encoded). */
    var mqttCertPem: String = "",
    var mqttKeyPem: String = "",
    /** Newest firmware per device type (1 router, 2 socket); a device on another version is offered it. */
    val firmware: MutableMap<Int, String> = mutableMapOf(),
    /** Seconds between the app's online reports (config 66668027). */
    var retryTime: Int = 30,
    /** How long a firmware upgrade runs once started. */
    var upgradeMillis: Long = 3000,
    /** The rooms a new user's home starts with. */
    private val firstRooms: List<String> = listOf("客厅", "卧室"),
) {
    data class User(val id: Int, val phone: String, val familyId: Int, var familyName: String, var appStatus: Int = 0, var pushId: String = "", var nickName: String = "")
    data class Room(val id: Int, val familyId: Int, var name: String, var seq: Int)
    data class Device(
        val id: Int, val ucode: String, val familyId: Int, val type: Int, val model: String, var name: String,
        val routerUcode: String, var softwareVer: String, var roomId: Int = 0, var switchStatus: Int = 2,
        var onlineStatus: Int = 1, var updateTime: Long = System.currentTimeMillis(), var upgradeStart: Long = 0,
    )

    private class Refusal(val code: String, msg: String) : Exception(msg)

    private val smsCodes = mutableMapOf<String, String>()
    val users = mutableListOf<User>()
    private val tokens = mutableMapOf<String, Int>()
    val rooms = mutableListOf<Room>()
    val devices = mutableListOf<Device>()
    private val clientNames = mutableMapOf<Int, String>()
    private var lastId = 0
    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private var answering = 0
    private var lastAnswerAt = System.nanoTime()

    /** How many app-closed reports (66668029, status 2) have been answered, refused ones included. */
    @Volatile
    var closeReports = 0
        private set

    /** Whether no request is being answered and none came for [millis]: what the app asked is all answered. */
    @Synchronized
    fun quietFor(millis: Long) = answering == 0 && System.nanoTime() - lastAnswerAt > millis * 1_000_000

    fun start(): CloudServer {
        server.createContext("/") { exchange ->
            synchronized(this) { answering++ }
            try {
                val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8).split("&").filter { "=" in it }
                    .associate { decode(it.substringBefore("=")) to decode(it.substringAfter("=")) }
                val body = gson.toJson(synchronized(this) { answer(form["msgType"].orEmpty(), form["data"]) }).toByteArray()
                exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            } finally {
                synchronized(this) { answering--; lastAnswerAt = System.nanoTime() }
            }
        }
        server.start()
        return this
    }

    fun stop() = server.stop(0)

    private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")

    private fun answer(msgType: String, data: String?): Map<String, Any?> {
        val request = try {
            JsonParser.parseString(CryptoManager.getInstance().decrypt(data!!)).asJsonObject
        } catch (e: Exception) {
            return mapOf("code" to "1001", "msg" to "请求数据无法解密")
        }
        if (msgType == "66668029" && request.get("app_user_status")?.asString == "2") closeReports++
        return try {
            mapOf("code" to "0", "msg" to "success") + handle(msgType, request)
        } catch (e: Refusal) {
            mapOf("code" to e.code, "msg" to e.message)
        } catch (e: RuntimeException) {
            mapOf("code" to "1002", "msg" to "请求参数错误")
        }
    }

    private fun JsonObject.str(key: String): String = get(key)?.takeUnless { it.isJsonNull }?.asString ?: throw Refusal("1002", "缺少参数 $key")
    private fun JsonObject.int(key: String): Int = str(key).toInt()
    private fun data(value: Any?) = mapOf("data" to value)
    private fun mid(device: Device) = data(CommonMidRespParams("rc-biz-${device.ucode}-${System.currentTimeMillis()}"))

    private fun handle(msgType: String, req: JsonObject): Map<String, Any?> {
        when (msgType) {
            "66668001" -> {
                val phone = req.str("tel_number")
                if (!phone.matches(Regex("1\\d{10}"))) throw Refusal("1003", "手机号格式错误")
                val code = "%06d".format(Random.nextInt(1_000_000))
                smsCodes[phone] = code
                println("CloudServer: SMS code for $phone: $code")
                return emptyMap()
            }
            "66668003" -> {
                val phone = req.str("tel_number")
                if (smsCodes[phone] == null || smsCodes[phone] != req.str("verification_code")) throw Refusal("1004", "验证码错误")
                smsCodes.remove(phone)
                val user = users.find { it.phone == phone } ?: User(++lastId, phone, ++lastId, "我的家").also { user ->
                    users += user
                    firstRooms.forEachIndexed { i, name -> rooms += Room(++lastId, user.familyId, name, i + 1) }
                }
                val token = UUID.randomUUID().toString()
                tokens[token] = user.id
                return data(LoginRespBean(token, phone, user.id))
            }
        }
        val token = req.str("token")
        val user = users.find { it.id == tokens[token] } ?: throw Refusal("1006", "登录已失效，请重新登录")
        val home = rooms.filter { it.familyId == user.familyId }.sortedBy { it.seq }
        val owned = devices.filter { it.familyId == user.familyId }
        fun family() = req.int("family_id").also { if (it != user.familyId) throw Refusal("1005", "家庭不存在") }
        fun room(id: Int = req.int("room_id")) = home.find { it.id == id } ?: throw Refusal("1005", "房间不存在")
        fun device() = owned.find { it.ucode == req.str("ucode") } ?: throw Refusal("1005", "设备不存在")
        fun bean(d: Device) = DeviceRespBean(
            d.id, d.ucode, d.roomId.toString(), home.find { it.id == d.roomId }?.name.orEmpty(), d.name, d.type,
            d.switchStatus, d.onlineStatus, d.routerUcode, if (newFirmware(d) != null) 1 else 2, d.updateTime, d.id,
        )
        return when (msgType) {
            "66668005" -> emptyMap<String, Any?>().also { tokens.remove(token) }
            "66668007" -> data(UserInfoRespBean(user.phone, user.id, listOf(UserInfoRespBean.FamilyInfoDetail(user.familyId, user.familyName, 1))))
            "66668009" -> emptyMap<String, Any?>().also {
                users.remove(user)
                tokens.values.removeAll { it == user.id }
                rooms.removeAll { it.familyId == user.familyId }
                devices.removeAll { it.familyId == user.familyId }
            }
            "66668011" -> emptyMap<String, Any?>().also { user.nickName = req.str("nick_name") }
            "66668013" -> data(HomeInfoRespBean(family(), user.familyName, home.size))
            "66668015" -> emptyMap<String, Any?>().also { family(); user.familyName = req.str("family_name") }
            "66668017" -> family().let { data(home.map { RoomRespBean(it.id, it.name, it.seq) }) }
            "66668019" -> emptyMap<String, Any?>().also { room().name = req.str("room_name") }
            "66668021" -> emptyMap<String, Any?>().also {
                rooms += Room(++lastId, family(), req.str("room_name"), (home.maxOfOrNull { it.seq } ?: 0) + 1)
            }
            "66668023" -> emptyMap<String, Any?>().also {
                val room = room()
                rooms.remove(room)
                owned.filter { it.roomId == room.id }.forEach { it.roomId = 0 }
            }
            "66668025" -> emptyMap<String, Any?>().also {
                req.getAsJsonArray("room_info_detail_messages").map { it.asJsonObject }.forEach { room(it.int("room_id")).seq = it.int("seq") }
            }
            "66668027" -> data(ConfigDetailRespBean(retryTime))
            "66668029" -> emptyMap<String, Any?>().also { user.appStatus = req.int("app_user_status") }
            "66668031" -> emptyMap<String, Any?>().also { user.pushId = req.str("push_id") }
            "66668101" -> {
                val roomId = req.int("room_id")
                val size = req.int("page_size").coerceAtLeast(1)
                val list = owned.filter { family() == it.familyId && (roomId == 0 || it.roomId == roomId) }.sortedByDescending { it.id }
                data(list.drop((req.int("page_no") - 1).coerceAtLeast(0) * size).take(size).map(::bean))
            }
            "66668103", "66668145" -> device().let { d ->
                if (msgType == "66668103" && d.onlineStatus != 1) throw Refusal("4001", "设备离线")
                // Both 66668103 and 66668145 only change the stored switch state. Nothing is sent
                // to any device or broker from here, whereas a real cloud switching a socket has
                // to reach the socket. 66668103 still answers with a mid made from the ucode and
                // the current time.
                d.switchStatus = req.int("switch_status").also { if (it != 1 && it != 2) throw Refusal("1002", "开关状态错误") }
                d.updateTime = System.currentTimeMillis()
                if (msgType == "66668103") mid(d) else emptyMap()
            }
            "66668107" -> {
                val ucode = req.str("ucode")
                val bound = devices.find { it.ucode == ucode }
                if (bound != null && bound.familyId != user.familyId) throw Refusal("2001", "设备已被其他账号绑定")
                if (bound == null) {
                    val type = req.int("device_type")
                    devices += Device(++lastId, ucode, user.familyId, type, req.str("model"), if (type == 1) "路由器" else "智能插座",
                        req.get("router_ucode")?.takeUnless { it.isJsonNull }?.asString.orEmpty(), req.str("software_ver"))
                }
                emptyMap()
            }
            "66668109" -> device().let { d -> mid(d).also { devices.remove(d) } }
            "66668111" -> emptyMap<String, Any?>().also { family(); device().name = req.str("device_name") }
            "66668113" -> emptyMap<String, Any?>().also { device().roomId = room().id }
            "66668123" -> emptyMap<String, Any?>().also { clientNames[req.int("client_id")] = req.str("client_name") }
            "66668135" -> data(bean(device()))
            "66668137" -> {
                val roomId = req.int("room_id")
                data(owned.filter { family() == it.familyId && (roomId == 0 || it.roomId == roomId) }
                    .map { DeviceOnlineStatusRespBean(it.ucode, it.onlineStatus, it.switchStatus) })
            }
            "66668155" -> {
                if (mqttCertPem.isEmpty() || mqttKeyPem.isEmpty()) throw Refusal("3001", "证书未就绪")
                mapOf("rcert" to Base64.getEncoder().encodeToString(mqttCertPem.toByteArray()), "rkey" to mqttKeyPem)
            }
            "66668301" -> {
                val d = device()
                val group = listOf(d) + owned.filter { it.routerUcode == d.ucode && it !== d }
                mapOf("data" to group.filter { newFirmware(it) != null || it.upgradeStart > 0 }.map(::task), "current_software_ver" to d.softwareVer)
            }
            "66668303" -> emptyMap<String, Any?>().also {
                val d = owned.find { it.id == req.int("task_id") && it.ucode == req.str("ucode") } ?: throw Refusal("1005", "升级任务不存在")
                if (d.onlineStatus != 1) throw Refusal("4001", "设备离线，无法升级")
                if (newFirmware(d) == null) throw Refusal("4002", "已是最新版本")
                if (d.upgradeStart == 0L) d.upgradeStart = System.currentTimeMillis()
            }
            "66668305" -> data(task(owned.find { it.id == req.int("task_id") && it.ucode == req.str("ucode") } ?: throw Refusal("1005", "升级任务不存在")))
            else -> throw Refusal("1007", "未知接口 $msgType")
        }
    }

    private fun newFirmware(d: Device) = firmware[d.type]?.takeIf { it != d.softwareVer }

    /** The upgrade of a device: "1" may start, "9" running, "4" done (the device then runs the new version). */
    private fun task(d: Device): SmartDeviceUpgradeRespBean {
        val target = newFirmware(d) ?: d.softwareVer
        // An upgrade finishes only when a task is next read, once upgradeMillis has passed since
        // 66668303 started it. At that point the version is switched in memory, and no firmware
        // goes to any device, unlike a real upgrade, which the device itself must download and
        // install.
        if (d.upgradeStart > 0 && System.currentTimeMillis() - d.upgradeStart >= upgradeMillis) {
            d.softwareVer = target
            d.upgradeStart = 0
        }
        return when {
            d.upgradeStart > 0 -> upgradeBean(d, d.softwareVer, target, "9", "升级中", "正在升级到 $target")
            target != d.softwareVer -> upgradeBean(d, d.softwareVer, target, "1", "升级", "发现新版本 $target")
            else -> upgradeBean(d, d.softwareVer, target, "4", "升级成功", "已是最新版本 $target")
        }
    }

    private fun upgradeBean(d: Device, current: String, target: String, code: String, node: String, desc: String) =
        SmartDeviceUpgradeRespBean(
            d.id, d.name, rooms.find { it.id == d.roomId }?.name.orEmpty(), d.onlineStatus, current, target, code, node, desc,
            d.id, d.ucode, d.type,
        )
}
