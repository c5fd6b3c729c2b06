package com.melrara.feature.connect_wifi

import android.app.Application
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import app.dao.DaoProvider
import app.dialog.ConnectWifiDialog
import app.util2.AppState
import com.melrara.R
import com.melrara.base.bean.BindDeviceRequestParams
import com.melrara.base.bean.ConfigRouterParams
import com.melrara.feature.config_device.ConfigSmartDeviceActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.pppoe.PppoeSettingActivity
import com.melrara.feature.wifi_setting.WiFiSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.RouterHttpServer
import testsupport.PhoneWifi
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitInTime
import testsupport.awaitStarted
import testsupport.signIn

/** The connect screen: the phone joins a new router's, the configured router's or a socket's network. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ConnectWiFiTest {
    @get:Rule
    val standins = Standins()
    /**
     * A getter, not a stored value, so each use returns the application of the test currently
     * running.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var router: RouterHttpServer

    @Before
    fun setUp() {
        router = standins.routerLan()
        // Grants every permission the app lists in AppState.permissions, so the list shows
        // networks; wifiListHousekeeping denies location again to see the prompt instead.
        shadowOf(app).grantPermissions(*AppState.permissions)
    }

    private fun open(type: Int, params: ConfigRouterParams? = null): ConnectWiFiActivity {
        // The mode goes in as "connect_type_tag"; the router params are added only when given,
        // which only the type 1 test does.
        val intent = Intent(app, ConnectWiFiActivity::class.java).putExtra("connect_type_tag", type)
        // Only added when params is non-null, so types 2 and 3 open without
        // "config_router_params".
        params?.let { intent.putExtra("config_router_params", it) }
        // setup() takes the activity through create, start and resume, so the list can load before
        // the test looks at it.
        return Robolectric.buildActivity(ConnectWiFiActivity::class.java, intent).setup().get()
    }

    private fun ConnectWiFiActivity.shown(): List<String> {
        // View holders exist only after layout, so this waits until the list has no pending layout
        // before reading rows.
        val list = getViewBinding().itemsList
        awaitInTime("list laid out") { !list.isLayoutRequested }
        // Reads the SSID text of every adapter position in order; findViewHolderForAdapterPosition
        // returns null for rows not laid out, so this holds only for the short lists used here.
        return (0 until list.adapter!!.itemCount).map {
            list.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<TextView>(R.id.item_connect_wifi_ssid).text.toString()
        }
    }

    private fun ConnectWiFiActivity.tap(position: Int) {
        // Taps the row's whole item view at that adapter position, as a user would.
        getViewBinding().itemsList.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    }

    private fun ConnectWiFiActivity.dialogTitle(): String? {
        // Returns null when no ConnectWifiDialog is shown under that tag.
        val dialog = supportFragmentManager.findFragmentByTag("ConnectWifiDialog") as ConnectWifiDialog? ?: return null
        // Also null while the dialog's action text is hidden, so a wait on the title stays pending
        // until the dialog shows its text.
        return dialog.binding.actionText.text.toString().takeIf { dialog.binding.actionText.visibility == View.VISIBLE }
    }

    /** Type 3 up to the joined network: the app asks for ExampleRouter-A1, the phone joins it. */
    private fun joinNewRouter(): ConnectWiFiActivity {
        // Home is in reach too but is not listed for type 3, so row 0 is the router network.
        PhoneWifi.inReach(PhoneWifi.network("ExampleRouter-A1", level = -45), PhoneWifi.network("Home"))
        val activity = open(3)
        activity.tap(0)
        // The join happens only after the app has asked for that SSID, in the order a real phone
        // would go.
        awaitInTime("join requested") { PhoneWifi.requested() == "ExampleRouter-A1" }
        PhoneWifi.join("ExampleRouter-A1")
        return activity
    }

    @Test
    fun newRouterOpenNetworkJoinedThenDhcpGoesToWifiSetup() {
        // Two access points with the same SSID, a secured router network and an unrelated one: the
        // list shows a single ExampleRouter-A1 row, so same-name entries are merged and secured
        // and non-router networks are left out.
        PhoneWifi.inReach(
            PhoneWifi.network("ExampleRouter-A1", level = -70, bssid = "02:00:00:00:00:01"),
            PhoneWifi.network("ExampleRouter-A1", level = -40, bssid = "02:00:00:00:00:02"),
            PhoneWifi.network("ExampleRouter-B2", capabilities = "[WPA2-PSK-CCMP][ESS]"),
            PhoneWifi.network("Home"),
        )
        val activity = open(3)
        assertEquals(listOf("ExampleRouter-A1"), activity.shown())
        activity.tap(0)
        awaitInTime("join requested") { PhoneWifi.requested() == "ExampleRouter-A1" }
        PhoneWifi.join("ExampleRouter-A1")

        // A router on DHCP with a WAN link goes straight to the Wi-Fi setup.
        val next = awaitStarted(WiFiSettingActivity::class.java)
        // The setup is opened as the first-time setting and carries the joined SSID as
        // openWiFiName.
        assertEquals("init_setting", next.getStringExtra("setting_type"))
        assertEquals("ExampleRouter-A1", next.getParcelableExtra<ConfigRouterParams>("config_router_params")!!.openWiFiName)
    }

    @Test
    fun wanDecision() {
        // PPPoE WAN, not dialled in yet: the PPPoE screen
        router.wanType = "pppoe"
        // Each case below joins on a fresh screen after the router's WAN state has been set.
        joinNewRouter()
        awaitStarted(PppoeSettingActivity::class.java)

        // a WAN type the app can't set up: the failure dialog, whose button closes the screen
        router.wanType = "static"
        var activity = joinNewRouter()
        // The failure dialog is told apart from the WAN-failed one by its text.
        awaitInTime("failure dialog") { activity.dialogTitle() == app.getString(R.string.connect_wifi_failed_tips) }
        val dialog = activity.supportFragmentManager.findFragmentByTag("ConnectWifiDialog") as ConnectWifiDialog
        // The dialog's title text acts as its button here; clicking it finishes the connect
        // screen.
        dialog.binding.titleText.performClick()
        awaitInTime("screen closed") { activity.isFinishing }

        // no WAN link: checked 7 times, then the failed dialog; its button checks again, now with the cable in
        router.wanType = "dhcp"
        // The WAN type is supported but the link is down, which leads to repeated checks and then
        // the failed dialog.
        router.wanConnected = false
        activity = joinNewRouter()
        awaitInTime("WAN failed dialog") { activity.dialogTitle() == app.getString(R.string.wifi_connect_falied_txt) }
        // The link comes up before the button is pressed, so the recheck it starts succeeds and
        // the Wi-Fi setup opens.
        router.wanConnected = true
        (activity.supportFragmentManager.findFragmentByTag("ConnectWifiDialog") as ConnectWifiDialog).binding.titleText.performClick()
        awaitStarted(WiFiSettingActivity::class.java)
    }

    @Test
    fun configuredNetworkJoinedResendsCachedBindsThenMain() {
        val login = signIn()
        val cached = BindDeviceRequestParams(login.token, "S-0042", 2, "SG-S1", "", "1.0.0")
        // A bind left in the local cache before the screen opens; success should send it and empty
        // the cache.
        DaoProvider.bindDeviceDao().insert(cached)
        PhoneWifi.inReach(PhoneWifi.network("MyHome", "[WPA2-PSK-CCMP][ESS]"), PhoneWifi.network("MyHome-guest"))
        // Type 1 with the router's name, the Wi-Fi name to join and its password.
        val activity = open(1, ConfigRouterParams("ExampleRouter-A1", "MyHome", "secret123"))
        // Only the exact configured SSID is listed; MyHome-guest is left out.
        assertEquals(listOf("MyHome"), activity.shown())

        activity.tap(0)
        awaitInTime("join requested") { PhoneWifi.requested() == "MyHome" }
        // The password is handed to the Wi-Fi manager wrapped in double quotes, the form
        // WifiConfiguration uses for a WPA passphrase; the network looked up is the one the app
        // enabled last.
        assertEquals("\"secret123\"", shadowOf(PhoneWifi.manager).getWifiConfiguration(shadowOf(PhoneWifi.manager).lastEnabledNetwork.first).preSharedKey)
        PhoneWifi.join("MyHome")

        // Joining the configured network leads to the main screen.
        awaitStarted(MainActivity::class.java)
        awaitInTime("cached bind sent") { standins.cloud.devices.any { it.ucode == "S-0042" } }
        awaitInTime("cache emptied") { DaoProvider.bindDeviceDao().getAll().isEmpty() }
    }

    @Test
    fun socketHotspotJoinedOpensSocketSetup() {
        // For type 2 only the socket hotspot is listed, not the router network in reach.
        PhoneWifi.inReach(PhoneWifi.network("SG-SOCKET-7F"), PhoneWifi.network("ExampleRouter-A1"))
        val activity = open(2)
        assertEquals(listOf("SG-SOCKET-7F"), activity.shown())
        activity.tap(0)
        awaitInTime("join requested") { PhoneWifi.requested() == "SG-SOCKET-7F" }
        PhoneWifi.join("SG-SOCKET-7F")
        awaitStarted(ConfigSmartDeviceActivity::class.java)
    }

    @Test
    fun wifiListHousekeeping() {
        // no location permission: only the permission prompt, whose button asks for it
        shadowOf(app).denyPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        // With location denied the network in reach is not shown at all.
        PhoneWifi.inReach(PhoneWifi.network("ExampleRouter-A1"))
        var activity = open(3)
        var views = activity.getViewBinding()
        // The footer section is the permission prompt; the list itself is hidden while it shows.
        awaitInTime("permission prompt") { views.footerSection.root.visibility == View.VISIBLE }
        assertEquals(View.GONE, views.itemsList.visibility)
        // Opening the screen without the permission asks for fine location.
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(android.Manifest.permission.ACCESS_FINE_LOCATION))

        // Wi-Fi off: the Wi-Fi prompt, whose button opens the system Wi-Fi settings
        shadowOf(app).grantPermissions(*AppState.permissions)
        // Nothing in reach and Wi-Fi switched off before a new screen opens.
        PhoneWifi.inReach()
        PhoneWifi.switch(false)
        activity = open(3)
        views = activity.getViewBinding()
        // The header section is the Wi-Fi prompt; its label starts the system Wi-Fi settings.
        awaitInTime("Wi-Fi prompt") { views.headerSection.root.visibility == View.VISIBLE }
        views.headerSection.label.performClick()
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).nextStartedActivity.action)

        // switched on with nothing in reach: the empty view; its button scans again (the scanning view) and
        // the network now in reach is listed
        PhoneWifi.switch(true)
        // With Wi-Fi on and nothing in reach, the body section with the empty view shows.
        awaitInTime("empty view") { views.bodySection.root.visibility == View.VISIBLE }
        // A network comes into reach only after the empty view, so only a new scan can list it.
        PhoneWifi.inReach(PhoneWifi.network("ExampleRouter-C3"))
        views.bodySection.summaryText.performClick()
        // Right after the click the scanning view shows, before the new results arrive.
        assertEquals(View.VISIBLE, views.detailsSection.emptyView.visibility)
        awaitInTime("new network listed") { views.itemsList.visibility == View.VISIBLE }
        assertEquals(listOf("ExampleRouter-C3"), activity.shown())
    }
}
