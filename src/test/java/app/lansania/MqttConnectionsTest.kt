/*
 * Runs LansaNiaManager and RemoteMqttManager against the brokers in Brokers, with RouterStandin
 * objects answering as routers and sockets. It checks what reaches the app's broadcast receivers
 * and AppState. setUp performs the application start-up the managers need and binds the Paho
 * MqttService before any test connects. tearDown stops both managers, clears the global
 * AppState.pendingNames, disconnects every router made through router and destroys the service, so
 * no connection or topic carries into the next test. Every relayed message is collected as a topic
 * and payload pair in received, which the tests poll with awaitMain.
 */
package app.lansania

import android.app.Application
import android.content.IntentFilter
import android.util.Base64
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.AppState
import app.util2.KvStore
import app.util2.createGson
import com.melrara.base.BaseApplication
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RouterWiFiNamePsdInfo
import com.melrara.bean.DeviceMqttEntity
import com.melrara.bean.SmartDeviceDetailMqttEntity
import com.melrara.broadcast.LansaNiaBroadcastReceiver
import com.melrara.broadcast.RemoteMqttBroadcastReceiver
import com.tencent.mmkv.MMKV
import java.util.concurrent.CopyOnWriteArrayList
import org.eclipse.paho.android.service.MqttService
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import standin.RouterStandin
import standin.SmartSocketStandin
import testsupport.Brokers
import testsupport.LAN_PASSWORD
import testsupport.LAN_USER
import testsupport.awaitMain
import testsupport.bindPahoService
import testsupport.idleFor
import testsupport.pem

/** The router's LAN connection and the cloud connection against Moquette and the stand-in router and socket. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MqttConnectionsTest {
    private lateinit var app: Application
    private lateinit var service: ServiceController<MqttService>
    /**
     * Every router built by router is kept here so tearDown can disconnect it.
     */
    private val standins = mutableListOf<RouterStandin>()
    /**
     * Copy-on-write, so the awaitMain conditions can iterate it while the listener appends to it.
     */
    private val received = CopyOnWriteArrayList<Pair<String, String>>()
    /**
     * Ends in Unit so the lambda is typed (String, String) -> Unit.
     */
    private val listener = { topic: String, msg: String -> received += topic to msg; Unit }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // what SmartHomeApplication.onCreate does
        BaseApplication.app = app
        MMKV.initialize(app)
        Brokers.useForApp()
        service = bindPahoService(app)
    }

    @After
    fun tearDown() {
        LansaNiaManager.forceStop()
        RemoteMqttManager.forceStop()
        AppState.pendingNames.clear()
        standins.forEach { it.disconnect() }
        service.destroy()
    }

    private fun router(ucode: String, ssid: String = "Home-5G") = RouterStandin(ucode, ssid).also { standins += it }

    /**
     * Registered for the local-MQTT broadcast action. Each test calls it before starting the
     * manager, so no relayed message arrives while no listener is set.
     */
    private fun lanReceiver() = LansaNiaBroadcastReceiver().also {
        it.setMessageListener(listener)
        LocalBroadcastManager.getInstance(app).registerReceiver(it, IntentFilter("com.melrara.iot.local.mqtt"))
    }

    private fun storeCloudCertificate() {
        // 66668155 hands out the client certificate (kept Base64) and its key (PEM text)
        KvStore.putString("mqttCrt", Base64.encodeToString(pem("client.crt").toByteArray(), Base64.NO_WRAP))
        // The certificate is Base64 with NO_WRAP, giving a single line, while the key is stored as
        // plain PEM text.
        KvStore.putString("mqttKey", pem("client-rsa.key"))
    }

    @Test
    fun lanConnectionRelaysRouterReportToReceiver() {
        val router = router("R-LAN-1")
        router.addSocket(SmartSocketStandin("S-LAN-1"))
        // reportMs = 200 keeps reports coming, so one is sent after LansaNiaManager has connected
        // and subscribed, whichever side connects first.
        router.connectLan(Brokers.lan.uri, LAN_USER, LAN_PASSWORD, reportMs = 200)
        lanReceiver()

        LansaNiaManager.init(app)

        awaitMain("a report of S-LAN-1 relayed") { received.any { it.first == "router/iot_report" && "S-LAN-1" in it.second } }
        assertTrue(LansaNiaManager.isConnected())
        // The first relayed message naming S-LAN-1 is parsed with the app's own Gson setup, so the
        // checks see the fields as the app's entity reads them.
        val report = createGson().fromJson(received.first { "S-LAN-1" in it.second }.second, DeviceMqttEntity::class.java)
        assertEquals("SmartSocket", report.productClass)
        assertEquals("unBound", report.params?.bindState)
        assertEquals("R-LAN-1", report.params?.routerUcode)
    }

    @Test
    fun cloudConnectionOverTlsGetsDeviceInfoReply() {
        val router = router("R-CLOUD-1")
        // The router connects over TLS with the test CA and its own certificate and key.
        router.connectCloud(Brokers.cloud.uri, pem("ca.crt"), pem("router.crt"), pem("router.key"))
        RemoteMqttBroadcastReceiver().also {
            it.setMessageListener(listener)
            LocalBroadcastManager.getInstance(app).registerReceiver(it, IntentFilter("com.melrara.iot.remote.mqtt"))
        }
        storeCloudCertificate()
        // as the router screen does: the topic is kept and subscribed on connect
        AppState.pendingNames.add("router/R-CLOUD-1/deviceInfo")

        RemoteMqttManager.instance.init("tok-cloud")
        awaitMain("cloud connect") { RemoteMqttManager.instance.isConnected() }
        // Builds a fetch_router_info command with a mid from createClientId for the router and
        // empty params.
        val command = LansaNiaManager.buildMessage(DeviceRespBean(ucode = "R-CLOUD-1"), "IotAction.fetch_router_info", "Router")
            .put("mid", LansaNiaManager.createClientId("R-CLOUD-1")).put("params", JSONObject())
        // The command is published again on every poll, with 300 ms allowed for the reply each
        // time, until the deviceInfo topic has delivered something.
        awaitMain("deviceInfo reply") {
            RemoteMqttManager.publish("router/R-CLOUD-1/cmd", command.toString())
            Thread.sleep(300)
            received.any { it.first == "router/R-CLOUD-1/deviceInfo" }
        }

        val info = createGson().fromJson(received.first { it.first == "router/R-CLOUD-1/deviceInfo" }.second, SmartDeviceDetailMqttEntity::class.java)
        assertEquals("R-CLOUD-1", info.ucode)
        assertEquals(2, info.params.clientList.size)
        assertEquals("128", info.params.routerUploadSpeed)
    }

    @Test
    fun cloudRules_noConnectWithoutCertificate_publishWhileDisconnectedIsDropped() {
        val router = router("R-RULES-1")
        router.connectCloud(Brokers.cloud.uri, pem("ca.crt"), pem("router.crt"), pem("router.key"))
        // With an empty certificate and key, init must not connect.
        KvStore.putString("mqttCrt", "")
        KvStore.putString("mqttKey", "")

        RemoteMqttManager.init("tok-none")
        val restart = LansaNiaManager.buildMessage(DeviceRespBean(ucode = "R-RULES-1"), "IotAction.set_device_restart", "Router")
            .put("params", JSONObject()).toString()
        RemoteMqttManager.publish("router/R-RULES-1/cmd", restart)
        idleFor(1_000)
        assertFalse(RemoteMqttManager.isConnected())
        // The broker's client list must not contain android_tok-none, the id paired with that
        // token here. This shows that not even a connection attempt reached the broker.
        assertFalse("android_tok-none" in Brokers.cloud.clientIds())

        // with the certificate stored it connects; the earlier publish was not kept for later
        storeCloudCertificate()
        RemoteMqttManager.init("tok-rules")
        awaitMain("cloud connect") { RemoteMqttManager.isConnected() }
        // After 500 ms connected, restarts is still 0. The publish made while disconnected was
        // dropped, not kept and sent once connected.
        idleFor(500)
        assertEquals(0, router.restarts)
        RemoteMqttManager.publish("router/R-RULES-1/cmd", restart)
        // The same command sent while connected restarts the router exactly once.
        awaitMain("restart delivered") { router.restarts == 1 }
    }

    @Test
    fun wifiReplyIsCachedPerUcode() {
        router("R-WIFI-1", "Living").connectLan(Brokers.lan.uri, LAN_USER, LAN_PASSWORD)
        router("R-WIFI-2", "Study").connectLan(Brokers.lan.uri, LAN_USER, LAN_PASSWORD)
        lanReceiver()
        LansaNiaManager.init(app)
        awaitMain("lan connect") { LansaNiaManager.isConnected() }
        // Builds a Router command for the given ucode and method, adds params only when they are
        // given, and publishes it on that router's cmd topic.
        fun ask(ucode: String, method: String, params: JSONObject? = null) = LansaNiaManager.publish("router/$ucode/cmd",
            LansaNiaManager.buildMessage(DeviceRespBean(ucode = ucode), method, "Router").apply { params?.let { put("params", it) } }.toString())

        awaitMain("both Wi-Fi replies cached") {
            // Each poll asks again only the routers whose reply is not yet in
            // AppState.routerWifiInfos, then allows 100 ms for replies.
            listOf("R-WIFI-1", "R-WIFI-2").filter { it !in AppState.routerWifiInfos }.forEach { ask(it, "IotAction.getWifiInfo") }
            Thread.sleep(100)
            AppState.routerWifiInfos.keys.containsAll(listOf("R-WIFI-1", "R-WIFI-2"))
        }
        // Each entry holds its own router's ssid. The password read back is 12345678 for both
        // routers.
        assertEquals(RouterWiFiNamePsdInfo("Living", "12345678"), AppState.routerWifiInfos["R-WIFI-1"])
        assertEquals(RouterWiFiNamePsdInfo("Study", "12345678"), AppState.routerWifiInfos["R-WIFI-2"])

        // a changed name and password read back replace that router's entry only
        ask("R-WIFI-2", "IotAction.set_router_modify_pwd", JSONObject().put("ssid", "Study-2").put("password", "abcdefgh"))
        // getWifiInfo is asked again on each poll until the cached ssid for R-WIFI-2 is the new
        // one.
        awaitMain("changed Wi-Fi cached") {
            ask("R-WIFI-2", "IotAction.getWifiInfo")
            Thread.sleep(100)
            AppState.routerWifiInfos["R-WIFI-2"]?.ssid == "Study-2"
        }
        assertEquals(RouterWiFiNamePsdInfo("Study-2", "abcdefgh"), AppState.routerWifiInfos["R-WIFI-2"])
        assertEquals(RouterWiFiNamePsdInfo("Living", "12345678"), AppState.routerWifiInfos["R-WIFI-1"])
    }
}
