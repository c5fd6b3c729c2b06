/*
 * Drives the add-device jobs as a user would, through Robolectric activities: picking an install
 * type and following its guides, scanning for an unbound socket over the LAN and binding it, a
 * scan that runs out of time, and setting a socket's Wi-Fi from its hotspot. Each step clicks a
 * view, then builds the next screen from the intent the current one started, so screens are
 * chained by their intents. State outlives a single test in application singletons such as
 * LansaNiaManager and the DaoProvider bind cache, and in the `standins` rule.
 */
package adddevice

import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.view.View
import androidx.core.os.bundleOf
import app.dao.DaoProvider
import app.lansania.LansaNiaManager
import com.melrara.base.BaseApplication
import com.melrara.feature.config_device.ConfigSmartDeviceActivity
import com.melrara.feature.connect_wifi.ConnectWiFiActivity
import com.melrara.feature.install_router_guide.AddSmartSocketGuideActivity
import com.melrara.feature.install_router_guide.InstallRouterGuideActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.new_device.NewDeviceActivity
import com.melrara.feature.scan.ScanActivity
import com.melrara.feature.select_install_type.SelectInstallTypeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowScanResult
import standin.SmartSocketStandin
import standin.SocketHotspotServer
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitInTime
import testsupport.awaitMain
import testsupport.bindPahoService
import testsupport.passAppTime
import testsupport.signIn

/** Adding devices, each job from its screen against the stand-ins (cloud API, LAN broker, router, socket). */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class AddDeviceJobsTest {
    @get:Rule val standins = Standins()

    /**
     * Runs after every test, failed ones too, so a LAN connection opened by a test never reaches
     * the next one.
     */
    @After
    fun tearDown() = LansaNiaManager.forceStop()

    @Test
    fun installTypeLeadsToTheRouterAndSocketGuides() {
        val select = Robolectric.buildActivity(SelectInstallTypeActivity::class.java).setup().get()
        select.viewBinding.idDetailValue.performClick()
        val routerGuide = Robolectric.buildActivity(InstallRouterGuideActivity::class.java,
            nextScreen(select, InstallRouterGuideActivity::class.java)).setup().get()
        routerGuide.viewBinding.labelText.performClick()
        // The default of 0 is never a valid tag, so an intent without connect_type_tag fails here.
        assertEquals(3, nextScreen(routerGuide, ConnectWiFiActivity::class.java).getIntExtra("connect_type_tag", 0))

        select.viewBinding.fuelDetailValue.performClick()
        val socketGuide = Robolectric.buildActivity(AddSmartSocketGuideActivity::class.java,
            nextScreen(select, AddSmartSocketGuideActivity::class.java)).setup().get()
        // no LAN broker: the phone joins the socket's hotspot first
        socketGuide.viewBinding.nextBtn.performClick()
        // The same button's target depends on the LAN connection: before connectLan it opens
        // ConnectWiFiActivity with tag 2, after it ScanActivity with type 2.
        assertEquals(2, nextScreen(socketGuide, ConnectWiFiActivity::class.java).getIntExtra("connect_type_tag", 0))
        // on the router's LAN: scan for the socket through the router
        val service = connectLan()
        socketGuide.viewBinding.nextBtn.performClick()
        assertEquals(2, nextScreen(socketGuide, ScanActivity::class.java).getIntExtra("type", 0))
        LansaNiaManager.forceStop()
        service.destroy()
    }

    @Test
    fun scanFindsTheUnboundSocketAndBindsItThroughTheRouter() {
        // The sign-in, the cached router and the router's report of S-0001 must all exist before
        // ScanActivity starts, so the scan sees a socket under one of the user's routers.
        signIn()
        cacheRouter("R-0001")
        standins.router("R-0001", "S-0001")
        val service = connectLan()

        val scan = Robolectric.buildActivity(ScanActivity::class.java, Intent().putExtras(bundleOf("type" to 2))).setup().get()
        // peekNextStartedActivity leaves the intent in place, so nextScreen can still read it.
        awaitMain("the socket found") { shadowOf(scan).peekNextStartedActivity() != null }
        val found = nextScreen(scan, NewDeviceActivity::class.java)
        assertEquals("from_scan", found.getStringExtra("find_device_from"))

        val newDevice = Robolectric.buildActivity(NewDeviceActivity::class.java, found).setup().get()
        assertEquals("S-0001", newDevice.viewBinding.label.text.toString())
        newDevice.viewBinding.subtitle.performClick()
        awaitMain("the bind reported") { dialogText(newDevice, "SmartDeviceDialog") == "设备绑定成功" }
        // bound on the server, and the cached request gone once it got there
        assertTrue(standins.cloud.devices.any { it.ucode == "S-0001" && it.routerUcode == "R-0001" && it.type == 2 })
        // The bind reached the server directly, so nothing stays cached, unlike the hotspot job
        // below.
        assertTrue(DaoProvider.bindDeviceDao().getAll().isEmpty())
        // MainActivity is looked for only after 1500 ms of app time have passed.
        passAppTime(1500)
        nextScreen(newDevice, MainActivity::class.java)
        service.destroy()
    }

    @Test
    fun scanWithNoSocketShowsItsFailedState() {
        val scan = Robolectric.buildActivity(ScanActivity::class.java, Intent().putExtras(bundleOf("type" to 2))).setup().get()
        assertEquals(View.VISIBLE, scan.viewBinding.headerText1.visibility)
        // Failure shows only when the scan's countdown ends, hence the 20 s limit; a visible
        // headerBar and a hidden headerText1 mark the failed state.
        awaitMain("the scan timeout", timeoutMs = 20_000) { scan.viewBinding.headerBar.visibility == View.VISIBLE }
        assertEquals(View.GONE, scan.viewBinding.headerText1.visibility)
        // stop, and the back mark, close the screen
        scan.viewBinding.titleText.performClick()
        assertTrue(scan.isFinishing)
        // A second ScanActivity is built because the first is already finishing after the stop
        // click.
        val again = Robolectric.buildActivity(ScanActivity::class.java, Intent().putExtras(bundleOf("type" to 2))).setup().get()
        again.viewBinding.avatarImage.performClick()
        assertTrue(again.isFinishing)
    }

    @Test
    fun socketWiFiIsConfiguredFromItsHotspotAndTheBindCached() {
        val login = signIn()
        val socket = SmartSocketStandin("S-0002")
        // The hotspot knows Home with password 12345678, the network the user picks and types
        // below.
        val hotspot = SocketHotspotServer(socket, mutableMapOf("Home" to "12345678")).start()
        System.setProperty("linksure.socket.host", hotspot.host)
        val wifi = shadowOf(BaseApplication.app.getSystemService(Context.WIFI_SERVICE) as WifiManager)
        // Home-5G is at 5180 MHz; 2437 and 2412 MHz are 2.4 GHz, so only Home and Office may
        // appear in the list.
        wifi.setScanResults(listOf(
            ShadowScanResult.newInstance("Home-5G", "aa:00:00:00:00:01", "[WPA2-PSK]", -30, 5180),
            ShadowScanResult.newInstance("Home", "aa:00:00:00:00:02", "[WPA2-PSK]", -40, 2437),
            ShadowScanResult.newInstance("Office", "aa:00:00:00:00:03", "[WPA2-PSK]", -60, 2412),
        ))
        // The finally block stops the hotspot server even when an assertion fails.
        try {
            val config = Robolectric.buildActivity(ConfigSmartDeviceActivity::class.java).setup().get()
            // a 2.4 GHz network in reach is offered; the list holds the 2.4 GHz ones (the socket joins no other)
            assertTrue(config.viewBinding.inputField.text.toString() in listOf("Home", "Office"))
            config.viewBinding.titleText.performClick()
            val list = wifiListOf(config)
            assertEquals(setOf("Home", "Office"), list.scanResults.map { it.SSID }.toSet())
            val rows = list.binding.recyclerView
            // The row index is taken from scanResults, which assumes the rows keep that order.
            rows.findViewHolderForAdapterPosition(list.scanResults.indexOfFirst { it.SSID == "Home" })!!.itemView.performClick()
            // Lets the click's work run on the main looper before the input field is read.
            testsupport.idleFor(50)
            assertEquals("Home", config.viewBinding.inputField.text.toString())
            assertTrue(!list.isAdded)
            config.viewBinding.secondInputField.setText("12345678")
            config.viewBinding.actionButton.performClick()
            assertEquals("正在配置设备…", dialogText(config, "CommonDialog"))
            // The first wait wants the progress dialog closed with no failure text and no screen
            // started yet; the next wait then wants Main.
            awaitInTime("success: the progress closed, no failure shown, then Main") { dialogText(config, "CommonDialog").isEmpty() && shadowOf(config).peekNextStartedActivity() == null }
            awaitInTime("the socket joined") { shadowOf(config).peekNextStartedActivity() != null }
            val main = nextScreen(config, MainActivity::class.java)
            // The socket received the chosen network.
            assertEquals("Home", hotspot.ssid)
            // the phone is still on the socket's hotspot: the bind waits in the cache for the server
            val cached = DaoProvider.bindDeviceDao().getAll().single()
            // The cached bind holds the socket's ucode, the signed-in token, and the socket's
            // model and firmware version.
            assertEquals(listOf("S-0002", login.token, "SP-10", "1.0.2"), listOf(cached.ucode, cached.token, cached.model, cached.software_ver))
            assertTrue(standins.cloud.devices.none { it.ucode == "S-0002" })

            // Main, on resume, sends the cached bind (66668107) and drops it once the server took it
            val service = bindPahoService(BaseApplication.app)
            // Building Main from the intent the config screen started runs it through resume,
            // where it sends the cached bind.
            Robolectric.buildActivity(MainActivity::class.java, main).setup()
            awaitInTime("the cached bind sent") { DaoProvider.bindDeviceDao().getAll().isEmpty() }
            assertTrue(standins.cloud.devices.any { it.ucode == "S-0002" && it.type == 2 && it.model == "SP-10" })
            service.destroy()
        } finally {
            hotspot.stop()
        }
    }

    /**
     * Idling first lets the dialog's fragment transaction commit; if no fragment has the tag, the
     * cast throws.
     */
    private fun wifiListOf(config: ConfigSmartDeviceActivity): app.dialog.WifiListDialog {
        testsupport.idleFor(50)
        return config.supportFragmentManager.findFragmentByTag("WifiListDialog") as app.dialog.WifiListDialog
    }
}
