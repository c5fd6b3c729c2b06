/*
 * Robolectric tests for the socket's detail screen: switching over the cloud or LAN broker,
 * periodic refresh, moving, renaming, upgrading, removing, and keeping the room dialog when the
 * activity is recreated. `open` fetches S-0001's detail through `ApiManager` and starts the
 * activity with `device_params` and `familyId`, as the device list does. Some tests call
 * `connectMqtt` themselves, since this screen is opened without `MainActivity`. The flag `lan =
 * false` leaves only the cloud broker up.
 */
package app.device

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.melrara.feature.edit.EditActivity
import app.binding.ContentCardBinding
import app.dialog.CommonAlertDialog
import app.dialog.RoomChooseDialog
import app.devicelist.api.ApiManager
import com.melrara.feature.smart_device_detail.SmartDeviceDetailActivity
import com.melrara.feature.upgrade.SmartDeviceUpgradeActivity
import com.melrara.linksureiot.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.Brokers
import testsupport.LAN_PASSWORD
import testsupport.LAN_USER
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.signIn

@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class SmartDeviceDetailTest {
    private val screens = DeviceScreens()

    @get:Rule
    val rules = screens.rules()

    /**
     * Looked up on the server on each call, so checks see renames, moves and status changes made
     * during the test.
     */
    private fun cloudSocket() = screens.cloud.devices.single { it.ucode == "S-0001" }

    /** The socket's detail screen as the device list opens it (device_params from 66668135's shape, familyId). */
    private fun open(token: String): SmartDeviceDetailActivity {
        val bean = runBlocking { ApiManager.fetchDeviceDetail(token, "S-0001", cloudSocket().id)!! }
        val intent = Intent(org.robolectric.RuntimeEnvironment.getApplication(), SmartDeviceDetailActivity::class.java)
            .putExtra("device_params", bean).putExtra("familyId", screens.cloud.users.single().familyId)
        return screens.standins.open(SmartDeviceDetailActivity::class.java, intent)
    }

    /**
     * The resource id the badge image was created from, used to tell the on icon from the off
     * icon.
     */
    private fun ContentCardBinding.switchIcon() = shadowOf((detailBadgeImage as ImageView).drawable).createdFromResId

    @Test
    fun detailRefreshesEveryTenSecondsAndSwitchesOverTheCloudBroker() {
        val login = signIn()
        // The socket is not connected to the LAN broker here, so it can only get commands through
        // the cloud broker.
        val socket = screens.standins.router("R-0001", "S-0001").sockets.single()
        screens.bind("R-0001", 1, "路由器")
        screens.bind("S-0001", 2, "台灯", room = "客厅", router = "R-0001")
        screens.cloud.firmware[2] = "1.1.0"
        // LAN broker left out, so the screen has no LAN connection to use for switching.
        screens.connectMqtt(login.token, lan = false)
        val b = open(login.token).viewBinding
        // `textView5` is waited on as well as the name, so the rest of the detail is filled in
        // before the checks.
        awaitMain("detail") { b.textView4.text.toString() == "台灯" && b.textView5.text.isNotEmpty() }
        assertEquals("客厅", b.textView7.text.toString())
        assertEquals("S-0001", b.textView2.text.toString())
        assertEquals(b.root.context.getString(R.string.deviceIsOnline), b.detailCounterValue.text.toString())
        assertEquals(R.mipmap.ic_switch_off, b.switchIcon())

        // the socket is switched on at the socket itself: its deviceInfo over the cloud broker shows it
        socket.switchStatus = 1
        cloudSocket().name = "夜灯"
        // Both the new name and the on icon appear on the next periodic refresh. `awaitTicking`
        // moves the clock so the ten-second refresh fires.
        awaitTicking("next refresh") { b.textView4.text.toString() == "夜灯" && b.switchIcon() == R.mipmap.ic_switch_on }

        // switched off from the screen: no LAN broker, so router/R-0001/cmd on the cloud broker; 66668145 reports it
        b.extraRowNine.performClick()
        // The switch counts as off only when the socket, the server record and the icon all show
        // status 2.
        awaitTicking("switched off") { socket.switchStatus == 2 && cloudSocket().switchStatus == 2 && b.switchIcon() == R.mipmap.ic_switch_off }
        assertEquals("正在关闭…", b.textView8.text.toString())

        // offline: no switch
        cloudSocket().onlineStatus = 2
        awaitTicking("offline") { b.detailCounterValue.text.toString() == b.root.context.getString(R.string.deviceIsOffline) }
        // While offline the switch row is hidden.
        assertEquals(View.GONE, b.extraRowNine.visibility)
    }

    @Test
    fun switchOverTheLanBrokerWhenConnected() {
        val login = signIn()
        val socket = screens.standins.router("R-0001", "S-0001").sockets.single()
            .apply { connectLan(Brokers.lan.uri, LAN_USER, LAN_PASSWORD) }
        screens.bind("R-0001", 1, "路由器")
        screens.bind("S-0001", 2, "台灯", router = "R-0001")
        // Both brokers this time, so the screen can send the command over the LAN.
        screens.connectMqtt(login.token)
        val b = open(login.token).viewBinding
        awaitMain("detail") { b.extraRowNine.visibility == View.VISIBLE }
        b.extraRowNine.performClick()
        // The socket, connected to the LAN broker, switches on, and the server and the icon
        // follow.
        awaitTicking("switched on over the LAN") { socket.switchStatus == 1 && cloudSocket().switchStatus == 1 && b.switchIcon() == R.mipmap.ic_switch_on }
        // The socket's own broker connection is not stopped by `DeviceScreens.after`, so it is
        // closed here.
        socket.disconnect()
    }

    @Test
    fun turningTheScreenWithTheRoomDialogOpenKeepsIt() {
        val login = signIn()
        screens.bind("S-0001", 2, "台灯", room = "客厅")
        screens.connectMqtt(login.token, lan = false)
        val activity = open(login.token).apply { viewBinding.extraRowEight.performClick() }
        awaitMain("room dialog") { activity.supportFragmentManager.fragments.any { it is RoomChooseDialog } }
        // `recreate()` destroys and rebuilds the activity as a configuration change would. The
        // dialog must come back through the fragment manager's saved state.
        val turned = screens.standins.controllerOf(activity).recreate().get() as SmartDeviceDetailActivity
        awaitMain("detail again") { turned.viewBinding.textView7.text.toString() == "客厅" }
        assertTrue(turned.supportFragmentManager.fragments.any { it is RoomChooseDialog })
    }

    @Test
    fun moveRenameAndRemove() {
        val login = signIn()
        screens.bind("S-0001", 2, "台灯", room = "客厅")
        screens.connectMqtt(login.token, lan = false)
        val activity = open(login.token)
        val b = activity.viewBinding
        awaitMain("detail") { b.textView7.text.toString() == "客厅" }

        // move: the room dialog (66668017), pick 卧室, confirm (66668113)
        b.extraRowEight.performClick()
        awaitMain("room dialog") { activity.supportFragmentManager.fragments.any { it is RoomChooseDialog } }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<RoomChooseDialog>().single()
        val rooms = dialog.binding.recyclerView
        awaitMain("rooms listed") { rooms.findViewHolderForAdapterPosition(1) != null }
        // Row 1 of the room dialog. The new home's rooms come from the server, and the check below
        // expects the bedroom.
        rooms.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        // Clicking `subtitleText` confirms the choice.
        dialog.binding.subtitleText.performClick()
        val bedroom = screens.cloud.rooms.single { it.name == "卧室" }.id
        // The move counts only when the screen and the server record both show the new room.
        awaitMain("moved") { b.textView7.text.toString() == "卧室" && cloudSocket().roomId == bedroom }

        // rename: EditActivity, edit type 3, renames it on the server (66668111) and returns OK: the detail refreshes
        b.typeRow.performClick()
        val edit = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.melrara.feature.edit.EditActivity", edit.intent.component!!.className)
        // The edit screen is asked for edit type 3, with the device's name, code, id and home as
        // extras.
        assertEquals(3, edit.intent.getIntExtra("edit_type", 0))
        assertEquals("台灯", edit.intent.getStringExtra("edit_content"))
        assertEquals("S-0001", edit.intent.getStringExtra("device_ucode"))
        assertEquals(cloudSocket().id, edit.intent.getIntExtra("device_id", 0))
        assertEquals(screens.cloud.users.single().familyId, edit.intent.getIntExtra("family_id", 0))
        // The edit screen is opened with the very intent the detail sent, so it gets the same
        // extras.
        val editScreen = screens.standins.open(EditActivity::class.java, edit.intent)
        editScreen.findViewById<EditText>(R.id.edit_field_input_field).setText("夜灯")
        editScreen.findViewById<TextView>(R.id.toolBarMore).performClick()
        awaitMain("renamed on the server (66668111)") { editScreen.isFinishing && cloudSocket().name == "夜灯" }
        // The edit screen's own result code is passed back, so the detail refreshes only if the
        // rename actually finished with OK.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editScreen).resultCode, Intent())
        awaitMain("renamed") { b.textView4.text.toString() == "夜灯" }

        // upgrade opens the firmware screen with the device
        b.counterRow.performClick()
        val upgrade = shadowOf(activity).nextStartedActivity
        assertEquals(SmartDeviceUpgradeActivity::class.java.name, upgrade.component!!.className)

        // remove: confirm (66668109), back to the list
        b.detailRow.performClick()
        awaitMain("confirm dialog") { activity.supportFragmentManager.fragments.any { it is CommonAlertDialog } }
        activity.supportFragmentManager.fragments.filterIsInstance<CommonAlertDialog>().single().binding.subtitleText.performClick()
        awaitMain("removed") { activity.isFinishing }
        assertTrue(screens.cloud.devices.none { it.ucode == "S-0001" })
    }
}
