/*
 * Robolectric tests for the firmware upgrade screen, opened with a device detail fetched from the
 * test's CloudServer. `open` fetches that detail through `ApiManager` and passes it as the
 * `deviceInfo` extra, the way other screens open it. The server's `firmware` map, indexed by the
 * same numbers `bind` takes as type, sets which newer versions exist. The tests check the list
 * with its row states and the up-to-date page.
 */
package app.device

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.devicelist.api.ApiManager
import app.dialog.UpgradeDialog
import app.ui.UpgradeAdapter
import com.melrara.base.bean.DeviceRespBean
import com.melrara.feature.upgrade.SmartDeviceUpgradeActivity
import com.melrara.linksureiot.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.signIn

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class FirmwareUpgradeTest {
    /**
     * A new `DeviceScreens` per test. Its rule chain sets up `standins` first and stops the MQTT
     * managers after each test.
     */
    private val screens = DeviceScreens()

    @get:Rule
    val rules = screens.rules()

    /** The upgrade screen as the socket's detail (or the router's settings) opens it: deviceInfo. */
    private fun open(token: String, ucode: String): SmartDeviceUpgradeActivity {
        val id = screens.cloud.devices.single { it.ucode == ucode }.id
        // `fetchDeviceDetail` is a suspend call, so it is run with `runBlocking`. The `!!` fails
        // the test if the server gives no detail.
        val bean: DeviceRespBean = runBlocking { ApiManager.fetchDeviceDetail(token, ucode, id)!! }
        val intent = Intent(RuntimeEnvironment.getApplication(), SmartDeviceUpgradeActivity::class.java).putExtra("deviceInfo", bean)
        return screens.standins.open(SmartDeviceUpgradeActivity::class.java, intent)
    }

    @Test
    fun upgradeOneDeviceWithItsProgressPolledUntilDone() {
        val login = signIn()
        screens.bind("R-0001", 1, "路由器")
        screens.bind("S-0001", 2, "台灯", room = "客厅", router = "R-0001")
        // New firmware for both device types: 2.0.0 for the router and 1.1.0 for the socket.
        screens.cloud.firmware[1] = "2.0.0"
        screens.cloud.firmware[2] = "1.1.0"
        // Opened from the router, yet the list holds two rows, the router and its socket. Row 1 is
        // the socket.
        val activity = open(login.token, "R-0001")
        val b = activity.viewBinding
        val adapter = b.pageRecycler.adapter as UpgradeAdapter
        awaitMain("upgrade list") { adapter.data.size == 2 }
        assertEquals(View.VISIBLE, b.refreshLayout.visibility)
        // No `UpgradeDialog` is showing when the list appears.
        assertFalse(activity.supportFragmentManager.fragments.filterIsInstance<UpgradeDialog>().any { it.dialog?.isShowing == true })
        awaitMain("rows") { b.pageRecycler.findViewHolderForAdapterPosition(1) != null }
        val row = b.pageRecycler.findViewHolderForAdapterPosition(1)!!.itemView
        // The row title joins the device name and its room.
        assertEquals("台灯（客厅）", row.findViewById<TextView>(R.id.title_tv).text.toString())
        val button = row.findViewById<TextView>(R.id.firmware_upgrade_tv)
        assertEquals("升级", button.text.toString())
        assertTrue(button.isEnabled)

        button.performClick()
        // The upgrade code goes to "9" while the upgrade is in progress, with the progress bar
        // shown. `awaitTicking` advances the clock so the progress poll fires.
        awaitTicking("upgrading") { adapter.data[1].upgrade_code == "9" }
        val progressRow = b.pageRecycler.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.VISIBLE, progressRow.findViewById<View>(R.id.firmware_upgrade_pb).visibility)
        // Code "4" marks the finished upgrade. The progress bar then hides, and the button shows
        // the success text.
        awaitTicking("upgraded") { adapter.data[1].upgrade_code == "4" }
        val doneRow = b.pageRecycler.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals(View.GONE, doneRow.findViewById<View>(R.id.firmware_upgrade_pb).visibility)
        assertEquals("升级成功", doneRow.findViewById<TextView>(R.id.firmware_upgrade_tv).text.toString())
        assertEquals("1.1.0", screens.cloud.devices.single { it.ucode == "S-0001" }.softwareVer)
        // Only the clicked device is upgraded. The router keeps 1.0.0 although 2.0.0 exists.
        assertEquals("1.0.0", screens.cloud.devices.single { it.ucode == "R-0001" }.softwareVer)
    }

    @Test
    fun upToDateDeviceShowsItsCurrentVersion() {
        val login = signIn()
        // No firmware entry is set, so there is nothing newer than 1.0.0.
        screens.bind("S-0001", 2, "台灯")
        val b = open(login.token, "S-0001").viewBinding
        // With nothing to upgrade, `pageLifecycleLayout` is shown instead of the list, along with
        // the current version.
        awaitMain("latest version") { b.pageLifecycleLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, b.refreshLayout.visibility)
        assertEquals("当前版本：1.0.0", b.textView3.text.toString())
    }
}
