/*
 * Exercises ClientDetailActivity against a router registered as R-CLIENT through the Standins
 * rule. It covers the polled client report, renaming through a dialog or EditActivity, the online
 * reminder, push-link launches, the online-time screen, and getSignalLevel's rssi labels. setUp
 * signs in and creates the router before each test, and RouterTestKit.disconnect runs after it.
 * Tests that open the screen with listed client params open the cloud MQTT connection first; the
 * push-link tests open the screen without that call.
 */
package app.client

import android.content.Intent
import app.dialog.CenterTipDialog
import app.dialog.ConfirmDialog
import app.dialog.EditDeviceNameDialog
import app.router.RouterTestKit
import app.router.RouterTestKit.awaitPolled
import app.router.RouterTestKit.dialog
import app.router.RouterTestKit.nextStarted
import app.router.RouterTestKit.text
import app.util2.getSignalLevel
import com.melrara.base.BaseApplication
import com.melrara.bean.ClientInfoParams
import com.melrara.feature.client_detail.ClientDetailActivity
import com.melrara.feature.edit.EditActivity
import com.melrara.feature.timeonline.TimeOnlineActivity
import com.melrara.linksureiot.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.RouterStandin
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.signIn

/** A client's detail: what the router reports about it every 5 s, renaming it, its online reminder. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class ClientDetailTest {
    /**
     * Supplies the router object and the open() helper that launches activities.
     */
    @get:Rule val standins = Standins()
    /**
     * Its clients list is where renames and reminder changes are checked.
     */
    private lateinit var router: RouterStandin
    private lateinit var token: String

    @Before
    fun setUp() {
        // The session token is kept for connectCloudMqtt.
        token = signIn().token
        router = standins.router("R-CLIENT")
    }

    @After
    fun tearDown() = RouterTestKit.disconnect()

    /** As the router detail opens it: the client as last listed, and the router's ucode. */
    private fun open(): ClientDetailActivity {
        // The list's rssi -80 and speeds of 1 differ from what the router reports. The later
        // assertions of strong and 120.0 show the report replaces these values.
        val listed = ClientInfoParams(clientMac = "AA:BB:CC:00:00:01", clientName = "phone", rssi = "-80", uploadSpeed = "1", downloadSpeed = "1")
        return standins.open(ClientDetailActivity::class.java,
            Intent(BaseApplication.app, ClientDetailActivity::class.java).putExtra("client_params_tag", listed).putExtra("router_ucode", "R-CLIENT"))
    }

    @Test
    fun showsWhatTheRouterReportsRenamesAndTogglesTheReminder() {
        // Connected before the screen opens, so its first poll can be answered.
        RouterTestKit.connectCloudMqtt(token)
        val screen = open()
        val view = screen.viewBinding
        // awaitPolled keeps waiting across poll cycles until the label reflects the report.
        awaitPolled("the client's report") { view.clientDetailSignTv.text.toString() == "强" } // rssi -45
        assertEquals("phone", text(screen, R.id.toolBarTitle))
        assertEquals("MAC：  AA:BB:CC:00:00:01", text(screen, R.id.toolBarSubTitle))
        // Upload is shown in KB/s and download in M/s, so each speed carries its own unit label.
        assertEquals("120.0", view.clientDetailUploadTv.text.toString())
        assertEquals("上传(KB/s)", view.clientDetailUploadUnitTv.text.toString())
        assertEquals("2.0", view.clientDetailDownloadTv.text.toString())
        assertEquals("下载(M/s)", view.clientDetailDownloadUnitTv.text.toString())
        assertEquals("未设置上网时段", view.clientDetailTimeTv.text.toString())

        // rename from the toolbar's note icon (modify_client_name); the router reports the new name from then on
        screen.findViewById<android.view.View>(R.id.toolBarMore).performClick()
        // The rename dialog starts with the current name.
        val edit = dialog(screen, EditDeviceNameDialog::class.java)
        assertEquals("phone", edit.binding.inputEdit.text.toString())
        edit.binding.inputEdit.setText("tablet")
        // descriptionText acts as the dialog's confirm button.
        edit.binding.descriptionText.performClick()
        awaitMain("the router renamed it") { router.clients[0].name == "tablet" }
        // The title changes only once a later report carries the new name.
        awaitPolled("the new name reported") { text(screen, R.id.toolBarTitle) == "tablet" }

        // or through EditActivity (edit type 5, 66668123)
        view.clientDetailEditLayout.performClick()
        val started = nextStarted(screen)
        assertEquals(EditActivity::class.java.name, started.component?.className)
        // EditActivity receives edit type 5 and the current name as its starting content.
        assertEquals(5, started.getIntExtra("edit_type", 0))
        assertEquals("tablet", started.getStringExtra("edit_content"))

        // the online reminder: turning it on asks first, turning it off does not
        view.clientDetailOnlineTipLayout.performClick()
        // Turning the reminder on needs the ConfirmDialog's confirm click before the router is
        // changed.
        dialog(screen, ConfirmDialog::class.java).binding.subtitleText.performClick()
        awaitMain("reminder on at the router") { router.clients[0].onlineReminder }
        // A CenterTipDialog follows once the reminder is on.
        dialog(screen, CenterTipDialog::class.java)
        view.clientDetailOnlineTipLayout.performClick()
        // The second click turns it off with no confirmation step.
        awaitMain("reminder off at the router") { !router.clients[0].onlineReminder }
    }

    @Test
    fun fromThePushLinkItFetchesTheCertificateAndConnects() {
        // Only the router ucode and a MAC are passed, with no listed client params, and no
        // connectCloudMqtt call is made here.
        val screen = standins.open(ClientDetailActivity::class.java,
            Intent(BaseApplication.app, ClientDetailActivity::class.java).putExtra("router_ucode", "R-CLIENT").putExtra("client_mac", "AA:BB:CC:00:00:02"))
        // rssi -72 falls in the weak band.
        awaitPolled("the client's report") { screen.viewBinding.clientDetailSignTv.text.toString() == "弱" } // rssi -72
        assertEquals("AA:BB:CC:00:00:02", text(screen, R.id.toolBarTitle)) // a name of "*" shows the MAC
    }

    @Test
    fun aPushLinkWithoutTheClientsMacOpensTheScreen() {
        // MainViewModel puts the link's clientMac as it is, null when the link has none
        val screen = standins.open(ClientDetailActivity::class.java,
            Intent(BaseApplication.app, ClientDetailActivity::class.java).putExtra("router_ucode", "R-CLIENT").putExtra("client_mac", null as String?))
        // A null client_mac extra leaves the screen open instead of finishing it.
        assertFalse(screen.isFinishing)
    }

    @Test
    fun opensTheOnlineTimeSchedulesWithTheClient() {
        RouterTestKit.connectCloudMqtt(token)
        val screen = open()
        screen.viewBinding.clientDetailOnlineTimeLayout.performClick()
        val started = nextStarted(screen)
        assertEquals(TimeOnlineActivity::class.java.name, started.component?.className)
        assertEquals("R-CLIENT", started.getStringExtra("router_ucode"))
        // The client passed on is the listed one, identified by its MAC.
        assertEquals("AA:BB:CC:00:00:01", started.getParcelableExtra<ClientInfoParams>("time_online_data")!!.clientMac)
    }

    @Test
    fun signalBuckets() {
        // The bands are -1..-49 strong, -50..-69 medium and -70..-128 weak. -129, 0, an empty
        // string and non-numeric text all map to none; for example "-50" falls just below the
        // strong band's end at -49.
        val buckets = listOf("-1", "-49", "-50", "-69", "-70", "-128", "-129", "0", "", "x").map { it to it.getSignalLevel() }
        assertEquals(listOf("-1" to "强", "-49" to "强", "-50" to "中", "-69" to "中", "-70" to "弱", "-128" to "弱",
            "-129" to "无", "0" to "无", "" to "无", "x" to "无"), buckets)
    }
}
