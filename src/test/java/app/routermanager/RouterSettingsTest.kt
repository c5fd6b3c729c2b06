/*
 * Exercises the router settings hub (ManagerActivity) and the router settings screen
 * (RouterManagerActivity) for router R-SET. It checks what they show, which screens and dialogs
 * they open, and what renaming, moving, restarting and deleting change at the cloud and at the
 * router. setUp connects cloud MQTT, creates the router and binds it to the user's home before
 * each test; tearDown disconnects and clears the shared AppState maps. settings() opens the screen
 * and waits for both of its initial loads, so later clicks act on a filled screen. Dialogs are
 * found through RouterTestKit.dialog, which waits until one of the asked-for type is showing.
 */
package app.routermanager

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.dialog.CommonAlertDialog
import app.dialog.LoadingDialog
import app.dialog.RoomChooseDialog
import app.router.RouterTestKit
import app.router.RouterTestKit.dialog
import app.router.RouterTestKit.nextStarted
import app.router.RouterTestKit.rows
import adddevice.connectLan
import app.lansania.LansaNiaManager
import app.util2.AppState
import com.melrara.base.BaseApplication
import com.melrara.base.bean.DeviceRespBean
import com.melrara.feature.edit.EditActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.router_detail.RouterDetailActivity
import com.melrara.feature.router_manager.ManagerActivity
import com.melrara.feature.router_manager.RouterManagerActivity
import com.melrara.feature.upgrade.SmartDeviceUpgradeActivity
import com.melrara.feature.wifi_setting.WiFiSettingActivity
import com.melrara.linksureiot.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.RouterStandin
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.signIn

/** The settings hub and the router's settings against the cloud API, the broker and the router. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RouterSettingsTest {
    @get:Rule val standins = Standins()
    private lateinit var router: RouterStandin
    /**
     * The router as the device list hands it on; tests pass copies of it to change what the screen
     * starts from.
     */
    private lateinit var bean: DeviceRespBean

    @Before
    fun setUp() {
        RouterTestKit.connectCloudMqtt(signIn().token)
        router = standins.router("R-SET")
        bean = RouterTestKit.bindRouter(standins.cloud, "R-SET")
    }

    @After
    fun tearDown() = RouterTestKit.disconnect()

    private fun settings(router: DeviceRespBean = bean): RouterManagerActivity {
        val screen = standins.open(RouterManagerActivity::class.java, Intent(BaseApplication.app, RouterManagerActivity::class.java).putExtra("router_params_tag", router))
        // The view model's state is read directly because familyId has no view. The wait treats -1
        // as not yet loaded.
        val state = ViewModelProvider(screen)[RouterManagerViewModel::class.java].stateFlow
        // the detail (66668135) and the user's home (66668007) are fetched side by side
        awaitMain("the router's detail") { screen.viewBinding.altTitleText.text.toString() == "R-SET" && state.value.familyId != -1 }
        return screen
    }

    @Test
    fun hubFetchesWifiInfoAndOpensRouterOrWifiSettings() {
        // Starts from the detail screen because the hub is reached through the detail screen's
        // toolbar button.
        val detail = standins.open(RouterDetailActivity::class.java, Intent(BaseApplication.app, RouterDetailActivity::class.java).putExtra("router_params_tag", bean))
        detail.findViewById<View>(R.id.toolBarMore).performClick()
        val hub = standins.openStarted() as ManagerActivity

        // The router's Wi-Fi info lands in AppState.routerWifiInfos under its ucode; tearDown
        // clears that map between tests.
        awaitMain("the router's Wi-Fi name cached") { AppState.routerWifiInfos["R-SET"] != null }
        assertEquals("Home-5G", AppState.routerWifiInfos["R-SET"]!!.ssid)
        assertEquals("路由器设置", RouterTestKit.text(hub, R.id.toolBarTitle))
        // Left panel opens router settings. Right panel opens Wi-Fi settings with "setting_type"
        // "modify_setting" and the router bean under "router_info".
        hub.viewBinding.leftPanel.performClick()
        assertEquals(RouterManagerActivity::class.java.name, nextStarted(hub).component?.className)
        hub.viewBinding.rightPanel.performClick()
        val wifi = nextStarted(hub)
        assertEquals(WiFiSettingActivity::class.java.name, wifi.component?.className)
        assertEquals("modify_setting", wifi.getStringExtra("setting_type"))
        assertEquals("R-SET", wifi.getParcelableExtra<DeviceRespBean>("router_info")!!.ucode)
    }

    @Test
    fun showsInfoRenamesAndMovesToAnotherRoom() {
        // A cloud firmware version of "2.0.0", above the bound router's "1.0.0", goes with the
        // upgrade row showing "发现新版本".
        standins.cloud.firmware[1] = "2.0.0"
        val screen = settings()
        val view = screen.viewBinding
        // The bean's name and the room bindRouter chose, the first room of the user's family.
        assertEquals("客厅路由器", view.altSubTitle.text.toString())
        assertEquals("客厅", view.stackSecondary.text.toString())
        assertEquals("发现新版本", view.stackPrimary.text.toString())

        // rename through EditActivity (edit type 3): it renames the router at the cloud (66668111) and answers OK
        view.altRow.performClick()
        val edit = nextStarted(screen)
        assertEquals(EditActivity::class.java.name, edit.component?.className)
        assertEquals(3, edit.getIntExtra("edit_type", 0))
        assertEquals("客厅路由器", edit.getStringExtra("edit_content"))
        assertEquals("R-SET", edit.getStringExtra("device_ucode"))
        // The edit carries the cloud user's family id along with the router's ucode and current
        // name.
        assertEquals(standins.cloud.users.single().familyId, edit.getIntExtra("family_id", 0))
        val editor = standins.open(EditActivity::class.java, edit)
        awaitMain("the edit screen filled") { editor.findViewById<EditText>(R.id.edit_field_input_field).text.toString() == "客厅路由器" }
        editor.findViewById<EditText>(R.id.edit_field_input_field).setText("书房路由器")
        editor.findViewById<View>(R.id.toolBarMore).performClick()
        awaitMain("the edit screen closed") { editor.isFinishing }
        // The cloud already holds the new name when the edit screen closes, before any result
        // reaches the settings screen.
        assertEquals("书房路由器", standins.cloud.devices.single { it.ucode == "R-SET" }.name)
        // Robolectric does not route the result back by itself, so it is delivered by hand with
        // the original intent.
        shadowOf(screen).receiveResult(edit, shadowOf(editor).resultCode, null)
        awaitMain("the new name") { view.altSubTitle.text.toString() == "书房路由器" }

        // room: the room list (66668017) in RoomChooseDialog, the move (66668113)
        view.stackRule.performClick()
        val rooms = dialog(screen, RoomChooseDialog::class.java)
        // Row 1 is the family's second room, 卧室; the dialog's subtitle text confirms the choice.
        rows(rooms.binding.recyclerView)[1].performClick()
        rooms.binding.subtitleText.performClick()
        awaitMain("the new room") { view.stackSecondary.text.toString() == "卧室" }
        // The cloud device's roomId now points at 卧室.
        assertEquals("卧室", standins.cloud.rooms.single { it.id == standins.cloud.devices.single { d -> d.ucode == "R-SET" }.roomId }.name)

        // The upgrade row opens SmartDeviceUpgradeActivity with the router bean under
        // "deviceInfo".
        view.stackTertiaryRow.performClick()
        val upgrade = nextStarted(screen)
        assertEquals(SmartDeviceUpgradeActivity::class.java.name, upgrade.component?.className)
        assertEquals("R-SET", upgrade.getParcelableExtra<DeviceRespBean>("deviceInfo")!!.ucode)
    }

    @Test
    fun restartsAfterConfirmAndShowsTheResult() {
        val screen = settings()
        screen.viewBinding.centerRow.performClick()
        val confirm = dialog(screen, CommonAlertDialog::class.java)
        // The confirm dialog's footer names the action, "重启路由器".
        assertEquals("重启路由器", confirm.binding.footerText.text.toString())
        confirm.binding.subtitleText.performClick()

        // router.restarts counts the restart commands the router received; exactly one must
        // arrive.
        awaitMain("the restart command") { router.restarts == 1 }
        val result = dialog(screen, LoadingDialog::class.java)
        awaitMain("the result message") { result.binding.dialogLoadingTv.text.toString() == "重启指令已发送" }
        // One more second of looper time and the result dialog must no longer be showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1_000))
        assertTrue(result.dialog?.isShowing != true)
    }

    @Test
    fun aRestartOverTheLanThatTheRouterNeverAnswersFails() {
        // The LAN link is brought up before the screen opens. After router.disconnect() the router
        // answers nothing, and the 10 s idle ends in the failure text.
        val service = connectLan()
        val screen = settings()
        router.disconnect()
        screen.viewBinding.centerRow.performClick()
        dialog(screen, CommonAlertDialog::class.java).binding.subtitleText.performClick()
        val result = dialog(screen, LoadingDialog::class.java)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10_000))
        awaitMain("the result message") { result.binding.dialogLoadingTv.text.toString() == "加载失败，请重试" }
        // tearDown stops only the cloud MQTT side, so the LAN manager and the service from
        // connectLan are stopped here.
        LansaNiaManager.forceStop()
        service.destroy()
    }

    @Test
    fun restartOfAnOfflineRouterSaysSo() {
        val screen = settings(bean.copy(online_status = 2)) // as the device list last saw it
        screen.viewBinding.centerRow.performClick()
        dialog(screen, CommonAlertDialog::class.java).binding.subtitleText.performClick()
        val result = dialog(screen, LoadingDialog::class.java)
        // The refusal comes from the bean's online_status: the router is connected from setUp, yet
        // no restart reaches it.
        awaitMain("the result message") { result.binding.dialogLoadingTv.text.toString() == "路由器已离线" }
        assertEquals(0, router.restarts)
    }

    @Test
    fun deletesAfterConfirmAndGoesBackToMain() {
        val screen = settings()
        // The delete row: after the confirm, the screen starts MainActivity and the device is gone
        // from the cloud.
        screen.viewBinding.stackSecondaryRow.performClick()
        dialog(screen, CommonAlertDialog::class.java).binding.subtitleText.performClick()
        // peek leaves the intent queued, so nextStarted below still takes it.
        awaitMain("back to Main") { shadowOf(screen).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, nextStarted(screen).component?.className)
        assertTrue(standins.cloud.devices.none { it.ucode == "R-SET" })
    }
}
