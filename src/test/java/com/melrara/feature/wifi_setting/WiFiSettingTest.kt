/*
 * Tests the Wi-Fi setting screen in its two modes. modify_setting takes a bound router's cached
 * name and password, checks the edits, asks for confirmation and sends the change over the LAN
 * MQTT broker to a router double. It shows success or failure in a LoadingDialog. init_setting
 * configures a new router through its LAN HTTP API, shows a progress dialog, binds the router to
 * the user's family in the test cloud, and starts ConnectWiFiActivity. State that the screen reads
 * from the process is reset in tearDown.
 */
package com.melrara.feature.wifi_setting

import android.app.Application
import android.content.Intent
import adddevice.connectLan
import app.dialog.CommonAlertDialog
import app.dialog.CreateWifiDialog
import app.dialog.LoadingDialog
import app.lansania.LansaNiaManager
import app.router.PasswordGenerator
import app.util2.AppState
import com.melrara.R
import com.melrara.base.bean.ConfigRouterParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RouterWiFiNamePsdInfo
import com.melrara.feature.connect_wifi.ConnectWiFiActivity
import org.eclipse.paho.android.service.MqttService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.RouterHttpServer
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitInTime
import testsupport.awaitStarted
import testsupport.bindPahoService
import testsupport.passAppTime
import testsupport.signIn

/** The Wi-Fi setting screen: a bound router's Wi-Fi changed over MQTT, a new router's first setup over its LAN API. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class WiFiSettingTest {
    @get:Rule
    val standins = Standins()
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Only set by the tests that bind Paho's service themselves, and destroyed in tearDown.
     */
    private var mqttService: ServiceController<MqttService>? = null
    /**
     * online_status 1 counts as online; the rules test makes a copy with 2 to get the offline
     * refusal.
     */
    private val router = DeviceRespBean(ucode = "R-0001", device_type = 1, online_status = 1)

    @After
    fun tearDown() {
        // The LAN manager, the bound service and the cached Wi-Fi infos live for the whole
        // process, so without this the next test would start with them.
        LansaNiaManager.forceStop()
        mqttService?.destroy()
        AppState.routerWifiInfos.clear()
    }

    private fun open(vararg extras: Pair<String, Any>): WiFiSettingActivity {
        val intent = Intent(app, WiFiSettingActivity::class.java)
        // Non-String values are cast to Parcelable, so any other extra type throws
        // ClassCastException.
        extras.forEach { (k, v) -> if (v is String) intent.putExtra(k, v) else intent.putExtra(k, v as android.os.Parcelable) }
        // Built here rather than through standins.open, so the rule's after() does not close this
        // screen.
        return Robolectric.buildActivity(WiFiSettingActivity::class.java, intent).setup().get()
    }

    /** A bound router's screen, its Wi-Fi name and password cached (as the router settings screen leaves them). */
    private fun openModify(device: DeviceRespBean = router): WiFiSettingActivity {
        // The cache key is always router.ucode. A copy of the router keeps that ucode, so it still
        // finds its entry.
        AppState.routerWifiInfos[router.ucode] = RouterWiFiNamePsdInfo("Home-5G", "12345678")
        return open("setting_type" to "modify_setting", "router_info" to device)
    }

    private fun WiFiSettingActivity.save(name: String, psd: String) {
        getViewBinding().wifiSettingNameEt.setText(name)
        getViewBinding().wifiSettingPsdEt.setText(psd)
        getViewBinding().wifiSwitchBtn.performClick()
        awaitInTime("save handled", 2_000) { true }
    }

    @Test
    fun boundRouterWifiChangedOverMqtt() {
        // The service is bound before LansaNiaManager.init, which connects through it.
        mqttService = bindPahoService(app)
        // The router double uses the same ucode as the screen's device, so the MQTT change reaches
        // it.
        val standin = standins.router("R-0001")
        LansaNiaManager.init(app)
        awaitInTime("LAN broker connected") { LansaNiaManager.isConnected() }

        val activity = openModify()
        assertEquals("Home-5G", activity.getViewBinding().wifiSettingNameEt.text.toString())
        assertEquals("12345678", activity.getViewBinding().wifiSettingPsdEt.text.toString())
        activity.save("Home-新家", "newpass99")
        // Saving valid values shows a confirmation first. Nothing is sent until subtitleText is
        // clicked.
        val confirm = activity.supportFragmentManager.findFragmentByTag("CommonAlertDialog") as CommonAlertDialog
        confirm.binding.subtitleText.performClick()

        awaitInTime("result shown") {
            val result = activity.supportFragmentManager.fragments.filterIsInstance<LoadingDialog>().firstOrNull()
            // isBindingInitialized is checked first, because the dialog can be attached before its
            // binding exists.
            result?.isBindingInitialized() == true && result.binding.dialogLoadingTv.text == app.getString(R.string.wifi_setting_save_success)
        }
        awaitInTime("router took the new Wi-Fi") { standin.ssid == "Home-新家" && standin.pwd == "newpass99" }
        // After success the cache holds the new pair under the ucode.
        assertEquals(RouterWiFiNamePsdInfo("Home-新家", "newpass99"), AppState.routerWifiInfos["R-0001"])
        awaitInTime("screen closed after the result") { activity.isFinishing }
    }

    @Test
    fun aWifiChangeTheRouterNeverConfirmsFails() {
        // No router joins the broker in this test, so the change is never confirmed.
        mqttService = connectLan()
        val activity = openModify()
        activity.save("Home-新家", "newpass99")
        (activity.supportFragmentManager.findFragmentByTag("CommonAlertDialog") as CommonAlertDialog).binding.subtitleText.performClick()
        // Fifteen seconds of app time pass so the screen gives up and shows the save-failure text.
        passAppTime(15_000)
        awaitInTime("failure shown") {
            activity.supportFragmentManager.fragments.filterIsInstance<LoadingDialog>()
                .any { it.isBindingInitialized() && it.binding.dialogLoadingTv.text == app.getString(R.string.wifi_setting_save_fail) }
        }
    }

    @Test
    fun nameAndPasswordRules() {
        // The toast is reset before each save, so a null result means the values passed every
        // check.
        fun refused(activity: WiFiSettingActivity, name: String, psd: String): String? {
            ShadowToast.reset()
            activity.save(name, psd)
            return ShadowToast.getTextOfLatestToast()?.toString()
        }
        // The offline check comes before any value check; the values given would otherwise be
        // valid.
        assertEquals("路由器已离线，无法修改WiFi信息", refused(openModify(router.copy(online_status = 2)), "Other", "12345678"))
        val activity = openModify()
        // The cached pair saved unchanged is refused.
        assertEquals("您还未进行修改", refused(activity, "Home-5G", "12345678"))
        val width = "请输入1~32个字符，1个中文字符长度占三位"
        assertEquals(width, refused(activity, "", "12345678"))
        // Each CJK character counts three, so 11 of them are 33 wide, one over the limit of 32.
        assertEquals(width, refused(activity, "中".repeat(11), "12345678"))
        assertEquals(width, refused(activity, "a".repeat(33), "12345678"))
        // $ and ; in the name get the illegal-character message, not the width one.
        assertEquals("WiFi名称包含非法字符 ；$ [ ] { } \\  |", refused(activity, "Home\$1", "12345678"))
        assertEquals("WiFi名称包含非法字符 ；$ [ ] { } \\  |", refused(activity, "Home;1", "12345678"))
        // An emoji, written as a surrogate pair, gets its own message.
        assertEquals("WiFi名称不能包含表情等特殊字符", refused(activity, "Home\uD83D\uDE00", "12345678"))
        // The name is exactly 32 wide and passes, so the 7-character password is what is refused.
        assertEquals("请输入8~63个字符的密码", refused(activity, "中".repeat(10) + "ab", "1234567"))
        assertEquals("请输入8~63个字符的密码", refused(activity, "Home", "x".repeat(64)))
        // 10 CJK characters and 2 more are 32 wide, and a 63-character password: accepted, the confirm dialog
        assertEquals(null, refused(activity, "中".repeat(10) + "ab", "x".repeat(63)))
        assertNotNull(activity.supportFragmentManager.findFragmentByTag("CommonAlertDialog"))
    }

    @Test
    fun newRouterFirstSetupOverItsLanApi() {
        // The login's telnumber is used at the end to find this user's family in the test cloud.
        val login = signIn()
        // The router's admin password, checked below as the one the app used.
        val lan = standins.routerLan(RouterHttpServer(adminPassword = "adm-9876"))
        val activity = open("setting_type" to "init_setting", "config_router_params" to ConfigRouterParams("ExampleRouter-A1"))
        activity.save("MyHome", "secret123")

        // Two user networks and two guest networks are set.
        awaitInTime("router configured") { lan.wifi.size == 4 }
        assertEquals("192.168.18.1", lan.lanIp)
        assertEquals("adm-9876", lan.adminPassword)
        val user = mapOf("enabled" to "true", "ssid" to "MyHome", "password" to "secret123")
        assertEquals(user, lan.wifi["2g"])
        assertEquals(user, lan.wifi["5g"])
        // the guest networks: SG-ROUTER-<last 4 of the serial>, a password that those 4 characters don't give
        val last4 = lan.sn.takeLast(4)
        val guest = lan.wifi["guest_2g"]!!
        assertEquals(mapOf("enabled" to "true", "ssid" to "SG-ROUTER-$last4"), guest - "password")
        assertTrue(guest["password"]!!.matches(Regex("[A-Za-z2-9]{12}")))
        // The guest password is 12 characters from the given set and differs from
        // PasswordGenerator's result for router- plus the lowercased last four of the serial.
        assertNotEquals(PasswordGenerator.generate("router-${last4.lowercase()}"), guest["password"])
        assertEquals(guest, lan.wifi["guest_5g"])

        val progress = activity.supportFragmentManager.findFragmentByTag("CreateWifiDialog") as CreateWifiDialog
        // The progress dialog is found by its tag and must be counting up while the router is set
        // up.
        awaitInTime("progress counting") { progress.binding.progressBar.progress > 0 }

        // Setup can take long on the app's own clock, hence the 90-second wait for the next
        // screen.
        val next = awaitStarted(ConnectWiFiActivity::class.java, 90_000)
        // connect_type_tag 1 marks a first setup; the same params come back with the new name and
        // password filled in.
        assertEquals(1, next.getIntExtra("connect_type_tag", -1))
        val params = next.getParcelableExtra<ConfigRouterParams>("config_router_params")!!
        assertEquals(ConfigRouterParams("ExampleRouter-A1", "MyHome", "secret123"), params)
        val bound = standins.cloud.devices.single { it.ucode == lan.sn }
        // The router is bound as type 1 to the family of the signed-in user.
        assertTrue(bound.type == 1 && bound.familyId == standins.cloud.users.single { it.phone == login.telnumber }.familyId)
    }
}
