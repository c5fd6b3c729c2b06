/*
 * Checks the add-device flow under Robolectric through ConfigDeviceViewModel, ScanActivity,
 * NewDeviceActivity and ConfigSmartDeviceActivity. It covers Wi-Fi name and password validation,
 * which LAN reports a scan accepts, the 15 s bind timeout, and how configuring ends when the
 * socket stops answering or rejects the Wi-Fi. View models come from one ViewModelStore that
 * tearDown clears. Their effect flows are copied into plain lists by collectors on the main
 * dispatcher. Time is moved with passAppTime, passTime and idleFor, and each broker client or
 * SocketHotspotServer a test starts is shut down by that test.
 */
package adddevice

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.configdevice.ConfigDeviceEffect
import app.configdevice.ConfigDeviceIntent
import app.configdevice.ConfigDeviceViewModel
import com.google.gson.Gson
import com.melrara.bean.DeviceMqttEntity
import android.content.Intent
import androidx.core.os.bundleOf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.melrara.feature.config_device.ConfigSmartDeviceActivity
import com.melrara.feature.new_device.NewDeviceActivity
import com.melrara.feature.scan.ScanActivity
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import app.lansania.LansaNiaManager
import java.util.concurrent.atomic.AtomicInteger
import org.eclipse.paho.client.mqttv3.MqttAsyncClient
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence
import testsupport.Brokers
import testsupport.LAN_PASSWORD
import testsupport.LAN_USER
import org.robolectric.Robolectric
import standin.SmartSocketStandin
import standin.SocketHotspotServer
import testsupport.Standins
import testsupport.awaitInTime
import testsupport.passTime
import testsupport.awaitMain
import testsupport.passAppTime
import testsupport.idleFor
import testsupport.TestApp
import testsupport.signIn

/** The rules the add-device jobs rest on: what a scan takes, the Wi-Fi name and password checks, a Wi-Fi the socket can't join, the bind timeout. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AddDeviceRulesTest {
    /**
     * Rule object whose cloud device list the bind test reads to prove a late success report added
     * nothing.
     */
    @get:Rule val standins = Standins()
    /**
     * Owns every view model made by viewModel(); clearing it in tearDown runs their onCleared, so
     * none outlives its test.
     */
    private val store = ViewModelStore()
    /**
     * Main.immediate runs a launched block at once when the caller is already on the main thread,
     * so record() is collecting before the test submits its first intent.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate)

    @After
    fun tearDown() = store.clear()

    /**
     * NewInstanceFactory uses the no-argument constructor; asking twice for one type in a test
     * returns the same instance from the store.
     */
    private inline fun <reified VM : ViewModel> viewModel() = ViewModelProvider(store, ViewModelProvider.NewInstanceFactory())[VM::class.java]

    /**
     * Each emitted list is appended element by element to the returned list, which keeps growing
     * as effects arrive; callers clear it to start a fresh window.
     */
    private fun <T> Flow<List<T>>.record() = mutableListOf<T>().also { seen -> scope.launch { collect { seen += it } } }

    @Test
    fun wifiNameAndPasswordAreCheckedBeforeConfiguring() {
        val vm = viewModel<ConfigDeviceViewModel>()
        val effects = vm.eventFlow.record()
        // Sets the name and password, then sends OnPageLoaded, which triggers the checks.
        // passAppTime(0) lets the queued events run before only the ShowToast messages are
        // returned, in emission order.
        fun refusals(name: String, psd: String): List<String> {
            effects.clear()
            vm.submitEvent(ConfigDeviceIntent.WifiNameChanged(name))
            vm.submitEvent(ConfigDeviceIntent.WifiPsdChanged(psd))
            vm.submitEvent(ConfigDeviceIntent.OnPageLoaded)
            passAppTime(0)
            return effects.filterIsInstance<ConfigDeviceEffect.ShowToast>().map { it.msg }
        }
        val length = "请输入1~32个字符，1个中文字符长度占三位"
        assertEquals(listOf("请输入WiFi名称"), refusals("", "12345678"))
        // A surrogate-pair emoji is refused with its own message even though the name is short.
        assertEquals(listOf("不支持表情符号"), refusals("Home\uD83D\uDE00", "12345678"))
        // The name limit is 32 bytes: 33 ASCII letters are 33 bytes, one too many.
        assertEquals(listOf(length), refusals("a".repeat(33), "12345678"))
        // a Chinese character counts three
        assertEquals(listOf(length), refusals("a".repeat(30) + "家", "12345678"))
        assertEquals(listOf("请输WiFi入密码"), refusals("Home", ""))
        // The password needs 8 to 63 characters, so 7 and 64 are refused while 8 and 63 pass
        // below.
        assertEquals(listOf("请输入8~63个字符的密码"), refusals("Home", "1234567"))
        assertEquals(listOf("请输入8~63个字符的密码"), refusals("Home", "1".repeat(64)))
        // Both messages come back, so a failed name check does not stop the password check.
        assertEquals(listOf("请输入WiFi名称", "请输WiFi入密码"), refusals("", ""))
        // 32 bytes and 8 characters pass: configuring starts
        assertEquals(emptyList<String>(), refusals("a".repeat(29) + "家", "12345678"))
        // With both fields valid, effects holds NavigateBack and nothing else since the last
        // clear.
        assertEquals(listOf<ConfigDeviceEffect>(ConfigDeviceEffect.NavigateBack), effects)
        assertEquals(emptyList<String>(), refusals("Home", "1".repeat(63)))
    }

    @Test
    fun aBindWithNoReportFailsAfter15SecondsAndALateReportIsIgnored() {
        // Signing in comes first; connectLan then blocks until LansaNiaManager reports the LAN
        // broker connected.
        signIn()
        val service = connectLan()
        val binds = AtomicInteger()
        // A separate client on the same broker counts every message on the socket's iot_report_ack
        // topic at QoS 2, which is how resent bind requests become visible.
        val probe = MqttAsyncClient(Brokers.lan.uri, "probe-binds", MemoryPersistence()).apply {
            connect(MqttConnectOptions().apply { userName = LAN_USER; password = LAN_PASSWORD.toCharArray() }).waitForCompletion(10_000)
            subscribe("router/SmartSocket/S-0009/iot_report_ack", 2) { _, _ -> binds.incrementAndGet() }.waitForCompletion(10_000)
        }
        // %s takes the bindState, so one template serves as the unbound discovery and later as a
        // success that arrives too late.
        val report = """{"ucode":"S-0009","productClass":"SmartSocket","params":{"bindState":"%s","onlineState":"online","routerUcode":"R-0001","model":"SP-10","softwareVer":"1.0.2"}}"""
        val entity = Gson().fromJson(report.format("unBound"), DeviceMqttEntity::class.java)
        // Opened as a scan would open it, with the parsed unbound report as device_data.
        val newDevice = Robolectric.buildActivity(NewDeviceActivity::class.java,
            Intent().putExtras(bundleOf("device_data" to entity, "find_device_from" to "from_scan"))).setup().get()
        newDevice.viewBinding.subtitle.performClick()
        assertEquals("正在绑定设备…", dialogText(newDevice, "SmartDeviceDialog"))
        // At 14 900 ms the dialog still shows binding; 100 ms more reaches 15 000 ms and it turns
        // to failure, pinning the timeout at exactly 15 s.
        passAppTime(14_900)
        assertEquals("正在绑定设备…", dialogText(newDevice, "SmartDeviceDialog"))
        passAppTime(100)
        assertEquals("设备绑定失败", dialogText(newDevice, "SmartDeviceDialog"))
        // the bind request, sent again every 2 s while waiting, stops with the timeout
        idleFor(500)
        // Read after half a second of real time, so requests still in flight have reached the
        // probe.
        val sent = binds.get()
        assertTrue(sent > 0)
        // Six seconds would hold three 2 s resend periods; the count must not move in that time.
        passAppTime(6_000)
        idleFor(500)
        assertEquals(sent, binds.get())
        // A success report after the timeout must change neither the dialog nor the cloud's device
        // list.
        lanBroadcast("router/iot_report", report.format("bindSucceed"))
        idleFor(500)
        assertEquals("设备绑定失败", dialogText(newDevice, "SmartDeviceDialog"))
        assertEquals(0, standins.cloud.devices.size)
        // Cleanup goes probe first, then LansaNiaManager, then the bound MQTT service.
        probe.disconnect().waitForCompletion(5_000)
        LansaNiaManager.forceStop()
        service.destroy()
    }

    @Test
    fun scanTakesOnlyAnUnboundSocketUnderOneOfTheUsersRouters() {
        // Only a report naming this cached router can match the user's routers.
        cacheRouter("R-0001")
        val report = """{"ucode":"S-0001","productClass":"%s","params":{"bindState":"%s","onlineState":"online","routerUcode":"%s"}}"""
        // Opens ScanActivity with the given type and delivers one broadcast. It then waits up to
        // waitMs for a started screen; runCatching turns the wait's timeout into a plain false.
        fun taken(type: Int, topic: String, msg: String, waitMs: Long = 1_000): Boolean {
            val scan = Robolectric.buildActivity(ScanActivity::class.java, Intent().putExtras(bundleOf("type" to type))).setup()
            lanBroadcast(topic, msg)
            runCatching { awaitMain("a socket taken", timeoutMs = waitMs) { shadowOf(scan.get()).peekNextStartedActivity() != null } }
            // nextStartedActivity consumes the intent, and the activity is torn down so the next
            // case begins on a fresh screen.
            return (shadowOf(scan.get()).nextStartedActivity != null).also { scan.pause().stop().destroy() }
        }
        // the first report also waits for the database and the IO threads to start
        assertEquals(true, taken(2, "router/iot_report", report.format("SmartSocket", "unBound", "R-0001"), waitMs = 10_000))
        // Each refused case changes one thing from the accepted report: a cmdresp topic,
        // productClass Router, a bound socket, an unknown or empty router ucode, a body that is
        // not JSON, or scan type 1.
        assertEquals(false, taken(2, "router/R-0001/cmdresp", report.format("SmartSocket", "unBound", "R-0001")))
        assertEquals(false, taken(2, "router/iot_report", report.format("Router", "unBound", "R-0001")))
        assertEquals(false, taken(2, "router/iot_report", report.format("SmartSocket", "bindSucceed", "R-0001")))
        assertEquals(false, taken(2, "router/iot_report", report.format("SmartSocket", "unBound", "R-9999")))
        assertEquals(false, taken(2, "router/iot_report", report.format("SmartSocket", "unBound", "")))
        assertEquals(false, taken(2, "router/iot_report", "not json"))
        assertEquals(false, taken(1, "router/iot_report", report.format("SmartSocket", "unBound", "R-0001")))
    }

    @Test
    fun aSocketThatStopsAnsweringIsNotAskedAgainAfterTheTimeout() {
        // Serves S-0004's info until it is stopped.
        val hotspot = SocketHotspotServer(SmartSocketStandin("S-0004")).start()
        System.setProperty("linksure.socket.host", hotspot.host)
        val vm = viewModel<ConfigDeviceViewModel>()
        val effects = vm.eventFlow.record()
        // The info fetch must succeed first, so the later failure comes from the socket going
        // silent rather than never being reached.
        awaitInTime("the socket's info") { vm.uiState.value.infoSuccess }
        // Stopped before configuring starts, so every later request goes unanswered.
        hotspot.stop()
        vm.submitEvent(ConfigDeviceIntent.WifiNameChanged("Home"))
        vm.submitEvent(ConfigDeviceIntent.WifiPsdChanged("12345678"))
        vm.submitEvent(ConfigDeviceIntent.OnPageLoaded)
        // Allows up to 20 s of real time for ShowLoading to appear among the recorded effects.
        awaitInTime("the timeout", 20_000) { ConfigDeviceEffect.ShowLoading in effects }
        // Three more seconds pass after that, and bindStatus must still be false.
        passTime(3_000)
        assertEquals(false, vm.uiState.value.bindStatus)
    }

    @Test
    fun aWiFiTheSocketCannotJoinEndsInTheConnectFailedDialog() {
        // The hotspot knows only the network Home with password 12345678, so any other password
        // fails the join.
        val hotspot = SocketHotspotServer(SmartSocketStandin("S-0003"), mutableMapOf("Home" to "12345678"), stepMillis = 50).start()
        System.setProperty("linksure.socket.host", hotspot.host)
        try {
            val config = Robolectric.buildActivity(ConfigSmartDeviceActivity::class.java).setup().get()
            config.viewBinding.inputField.setText("Home")
            config.viewBinding.secondInputField.setText("wrong-password")
            config.viewBinding.actionButton.performClick()
            awaitInTime("the failure") { dialogText(config, "CommonDialog") == "连接设备失败" }
            // No screen is started after the failure.
            assertNull(shadowOf(config).nextStartedActivity)
            // The status the hotspot reports after the rejected join must be 4.
            assertEquals(4, hotspot.status())
        } finally {
            // Runs even when an assertion fails, so the hotspot never outlives the test.
            hotspot.stop()
        }
    }
}
