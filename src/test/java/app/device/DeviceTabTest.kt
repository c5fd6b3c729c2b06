/*
 * Robolectric tests that drive the main screen's device tab against the test's CloudServer and
 * MQTT brokers, reached through `DeviceScreens`. Each test signs in, adds devices to the server
 * with `bind`, and opens `MainActivity` with `tab()`, which waits until both MQTT managers report
 * a connection. It then reaches the tab's binding and its per-room pages through `deviceTab()` and
 * `page()`. Checks poll with `awaitMain`, or with `awaitTicking` where the app's timers must fire,
 * since that one moves the main looper's clock on 50 ms before each check.
 */
package app.device

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import android.widget.ImageView
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.binding.RefreshListBinding
import app.binding.TabPagerBinding
import app.dao.DaoProvider
import app.device.action.DeviceListFragment
import app.dialog.CommonAlertDialog
import com.melrara.feature.smart_device_detail.SmartDeviceDetailActivity
import app.device.datasource.DeviceEvent
import app.device.datasource.DeviceFragment
import app.device.datasource.DeviceViewModel
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import com.melrara.feature.main.MainActivity
import app.ui.DeviceAdapter
import com.melrara.base.bean.BindDeviceRequestParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean
import app.util2.AppState
import com.melrara.bean.DeviceMqttEntity
import com.melrara.linksureiot.R
import com.scwang.smart.refresh.layout.constant.RefreshState
import org.junit.Assert.assertEquals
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
import testsupport.idleFor
import testsupport.signIn

/**
 * `LansaNiaManager` and `RemoteMqttManager` are process-wide objects, so `DeviceScreens.after`
 * force-stops both after each test to keep one test's connections out of the next.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class DeviceTabTest {
    /**
     * JUnit 4 builds a new instance for each test method, so every test gets its own
     * `DeviceScreens` and `Standins`.
     */
    private val screens = DeviceScreens()
    private val standins = screens.standins

    @get:Rule
    val rules = screens.rules()

    /**
     * Read through `standins` on each call, so the server's device and user lists are always the
     * live ones.
     */
    private fun cloud() = screens.cloud

    /**
     * The new device's id is the server's device count plus 100. Its room id is the id of the
     * home's room with that name, or 0 when `room` is null or no room matches.
     */
    private fun bind(ucode: String, type: Int, name: String, room: String? = null, router: String = "") =
        screens.bind(ucode, type, name, room, router)

    /**
     * `findViewHolderForAdapterPosition` gives null for a row that is not laid out yet, so the
     * wait keeps the `!!` below from throwing.
     */
    private fun RefreshListBinding.row(position: Int): View {
        awaitMain("row $position laid out") { itemList.findViewHolderForAdapterPosition(position) != null }
        return itemList.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The app's main screen, whose first page is the device tab; it connects to both brokers itself. */
    private fun tab(): MainActivity = standins.open(MainActivity::class.java).also {
        // `MainActivity` opens both broker connections itself; tests that click switches or expect
        // reports need both to be up first.
        awaitMain("MQTT connections") { LansaNiaManager.isConnected() && RemoteMqttManager.isConnected() }
    }

    /**
     * `single()` fails the test if the fragment manager holds no `DeviceFragment` or more than
     * one.
     */
    private fun MainActivity.deviceTab() = supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()

    /**
     * The room tabs arrive after the rooms are loaded, so this waits until the pager's adapter has
     * more than `index` pages. The cast fails if the page is not a `DeviceListFragment`.
     */
    private fun TabPagerBinding.page(index: Int): RefreshListBinding {
        awaitMain("room tabs") { (viewPager.adapter?.count ?: 0) > index }
        val fragment = (viewPager.adapter as FragmentPagerAdapter).getItem(index) as DeviceListFragment
        return fragment.binding
    }

    /**
     * Device names in adapter order. Tests use `indexOf` on this list to find a device's row
     * position.
     */
    private fun RefreshListBinding.names() = (itemList.adapter as DeviceAdapter).data.map { it.device_name }

    @Test
    fun tabShowsHomeRoomsAndEachRoomsDevicesFromTheServer() {
        // The router gets room id 0, and the lamp gets the bedroom's id on the server.
        signIn()
        bind("R-0001", 1, "路由器")
        bind("S-0001", 2, "台灯", room = "卧室", router = "R-0001")
        val activity = tab()
        val fragment = activity.deviceTab()
        val b = fragment.binding
        // Three tabs: an all-devices tab, then the two rooms the server holds for the new home.
        awaitMain("room tabs") { b.tabLayout.tabCount == 3 }
        assertEquals(listOf("全部", "客厅", "卧室"), (0 until 3).map { b.tabLayout.getTabAt(it)!!.text.toString() })
        assertEquals("我的家", b.actionText.text.toString())
        // Page 0 lists devices from every room, so both appear there.
        awaitMain("all devices") { b.page(0).names().size == 2 }
        assertEquals(2, (b.page(0).itemList.layoutManager as GridLayoutManager).spanCount)
        // Page index 2 is the third tab, the room the lamp was bound to. Its list holds only that
        // room's device.
        b.viewPager.currentItem = 2
        awaitMain("bedroom devices") { b.page(2).names() == listOf("台灯") }
        // Both devices fetched from the server were also written to the local device table.
        assertEquals(2, DaoProvider.deviceDao().getAll().size)
    }

    @Test
    fun pullToRefreshFetchesAgainAndResendsCachedBinds() {
        val login = signIn()
        bind("R-0001", 1, "路由器")
        val b = tab().deviceTab().binding
        awaitMain("first list") { b.page(0).names() == listOf("路由器") }
        // Added to the server after the first list is shown, so only a fresh fetch can bring it
        // into the list.
        bind("S-0002", 2, "风扇", router = "R-0001")
        // a bind the app could not send before (no network): kept in the bindCache table
        DaoProvider.bindDeviceDao().insert(BindDeviceRequestParams(login.token, "S-0009", 2, "SP-10", "R-0001", "1.0.2"))
        // `autoRefresh` starts the refresh as a pull would. Its animation runs on the looper
        // clock, hence `awaitTicking` below.
        b.page(0).refreshLayout.autoRefresh()
        awaitTicking("refreshed list") { b.page(0).names().contains("风扇") }
        // The cached bind counts as sent once the server holds S-0009 and its row is gone from the
        // bind table.
        awaitMain("cached bind sent") { cloud().devices.any { it.ucode == "S-0009" } && DaoProvider.bindDeviceDao().getAll().isEmpty() }
        awaitTicking("spinner stopped") { b.page(0).refreshLayout.state == RefreshState.None }
    }

    @Test
    fun socketSwitchesOverTheLanBrokerOrElseOverHttp() {
        signIn()
        // A router R-0001 with one socket S-0001. The socket is then connected to the LAN broker
        // so it can receive commands there.
        val router = standins.router("R-0001", "S-0001")
        val socket = router.sockets.single().apply { connectLan(Brokers.lan.uri, LAN_USER, LAN_PASSWORD) }
        bind("R-0001", 1, "路由器")
        bind("S-0001", 2, "台灯", router = "R-0001")
        // S-0003 is bound with an empty router code.
        bind("S-0003", 2, "风扇")
        val page = tab().deviceTab().binding.page(0)
        awaitMain("list") { page.names().size == 3 }
        val position = page.names().indexOf("台灯")
        val adapter = page.itemList.adapter as DeviceAdapter
        // On the router's row `item_main_drl` is invisible, while socket rows carry a switch.
        assertEquals(View.INVISIBLE, page.row(page.names().indexOf("路由器")).findViewById<View>(R.id.item_main_drl).visibility)

        // LAN broker connected and the socket has a router: the command goes to the socket on the LAN, 66668145 reports it
        page.row(position).findViewById<View>(R.id.switch_icon_iv).performClick()
        // Status 1 is the state shown with `ic_switch_on`. Both the socket and the server record
        // must reach it.
        awaitMain("socket switched on over the LAN") { socket.switchStatus == 1 && cloud().devices.single { it.ucode == "S-0001" }.switchStatus == 1 }
        awaitTicking("list shows on") { adapter.data[position].switch_status == 1 }
        assertEquals("已打开", page.row(position).findViewById<TextView>(R.id.room_result_content).text.toString())
        assertEquals(R.drawable.ic_switch_on, shadowOf(page.row(position).findViewById<ImageView>(R.id.switch_icon_iv).drawable).createdFromResId)

        // a socket without a router goes through the cloud (66668103) even with the LAN broker connected
        page.row(page.names().indexOf("风扇")).findViewById<View>(R.id.switch_icon_iv).performClick()
        awaitTicking("router-less socket switched through the cloud") {
            cloud().devices.single { it.ucode == "S-0003" }.switchStatus == 1 && adapter.data[page.names().indexOf("风扇")].switch_status == 1
        }

        // no LAN broker: 66668103 switches it through the cloud
        LansaNiaManager.forceStop()
        awaitMain("LAN closed") { !LansaNiaManager.isConnected() }
        page.row(position).findViewById<View>(R.id.switch_icon_iv).performClick()
        awaitMain("socket switched off through the cloud") { cloud().devices.single { it.ucode == "S-0001" }.switchStatus == 2 }
        awaitTicking("list shows off") { adapter.data[position].switch_status == 2 }
        // The server now has S-0001 at status 2, but the socket still holds 1. This shows the off
        // command did not travel over the LAN.
        assertEquals(1, socket.switchStatus)
        // `DeviceScreens.after` stops only the app's managers, so the socket's own broker
        // connection is closed here.
        socket.disconnect()
    }

    @Test
    fun liveStatusFromRouterReportsSocketPollsAndTheOfflineWindow() {
        signIn()
        bind("R-0001", 1, "路由器")
        bind("R-0002", 1, "旧路由器")
        bind("S-0001", 2, "台灯", router = "R-0001")
        val now = System.currentTimeMillis()
        // The server marks R-0001 with online status 2, which the list shows until the router
        // reports.
        cloud().devices.single { it.ucode == "R-0001" }.apply { onlineStatus = 2 }
        // R-0002 has no stand-in: its last report was 12 s ago
        cloud().devices.single { it.ucode == "R-0002" }.apply { updateTime = now - 12_000 }
        val page = tab().deviceTab().binding.page(0)
        awaitMain("list") { page.names().size == 3 }
        val adapter = page.itemList.adapter as DeviceAdapter
        fun device(ucode: String) = adapter.data.single { it.ucode == ucode }
        assertEquals(2, device("R-0001").online_status)

        // R-0001 comes up: every 5 s the routers are asked over the cloud broker, and its report marks it online
        standins.router("R-0001", "S-0001")
        // `awaitTicking` moves the clock on so the 5 s polling timer fires.
        awaitTicking("router report") { device("R-0001").online_status == 1 }
        // within 10 s more the router silent for over 10 s is shown offline, the one that reported is not
        awaitTicking("silent router offline") { device("R-0002").online_status == 2 }
        // R-0001 reported within the window, so it stays at status 1 while R-0002 turns to 2.
        assertEquals(1, device("R-0001").online_status)
        // the list shows it first, then each device is written
        awaitMain("silent router stored offline") { DaoProvider.deviceDao().getAll().single { it.ucode == "R-0002" }.online_status == 2 }

        // every 10 s the sockets' online and switch state comes from 66668137
        cloud().devices.single { it.ucode == "S-0001" }.apply { onlineStatus = 2; switchStatus = 1 }
        awaitTicking("socket poll") { device("S-0001").online_status == 2 && device("S-0001").switch_status == 1 }
        // An offline socket's row hides `item_main_drl`, as the router row does.
        assertEquals(View.INVISIBLE, page.row(adapter.data.indexOf(device("S-0001"))).findViewById<View>(R.id.item_main_drl).visibility)
    }

    @Test
    fun unboundSocketReportedByAKnownRouterShowsTheBannerForSixSeconds() {
        signIn()
        // The router is created before anything is bound, so its socket S-0001 is known to the
        // router but not bound on the server. Only the router is bound below.
        val router = standins.router("R-0001", "S-0001")
        bind("R-0001", 1, "路由器")
        val activity = tab()
        val b = activity.deviceTab().binding
        awaitMain("list") { b.page(0).names().size == 1 }
        // the router reports its unbound socket on router/iot_report every 2 s
        awaitMain("banner") { b.titleText.visibility == View.VISIBLE }
        // The banner opens the new-device screen. That screen is checked by class name, with the
        // reporting socket as `device_data` and `find_device_from` set to `from_speaker`.
        b.titleText.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("com.melrara.feature.new_device.NewDeviceActivity", intent.component!!.className)
        assertEquals("from_speaker", intent.getStringExtra("find_device_from"))
        assertEquals("S-0001", intent.getParcelableExtra<DeviceMqttEntity>("device_data")!!.ucode)
        // Disconnecting stops the 2 s reports. Without this each report would keep the banner up,
        // and it would never time out.
        router.disconnect()
        advance(6)
        assertEquals(View.GONE, b.titleText.visibility)
    }

    /** The device tab listing a router and its socket on its first page. */
    private fun routerAndSocketListed(): Pair<MainActivity, RefreshListBinding> {
        signIn()
        bind("R-0001", 1, "路由器")
        bind("S-0001", 2, "台灯", router = "R-0001")
        val activity = tab()
        val page = activity.deviceTab().binding.page(0)
        awaitMain("list") { page.names().size == 2 }
        return activity to page
    }

    @Test
    fun tappingADeviceOpensItsDetailScreen() {
        val (activity, page) = routerAndSocketListed()
        page.row(page.names().indexOf("路由器")).performClick()
        // `nextStartedActivity` pops the intent the click started, so each row's intent is read
        // right after its click.
        val router = shadowOf(activity).nextStartedActivity
        assertEquals("com.melrara.feature.router_detail.RouterDetailActivity", router.component!!.className)
        assertEquals("R-0001", router.getParcelableExtra<DeviceRespBean>("router_params_tag")!!.ucode)
        page.row(page.names().indexOf("台灯")).performClick()
        val socket = shadowOf(activity).nextStartedActivity
        assertEquals("com.melrara.feature.smart_device_detail.SmartDeviceDetailActivity", socket.component!!.className)
        assertEquals("S-0001", socket.getParcelableExtra<DeviceRespBean>("device_params")!!.ucode)
        // A default of -1 makes a missing `familyId` extra fail the check.
        assertEquals(cloud().users.single().familyId, socket.getIntExtra("familyId", -1))
    }

    @Test
    fun aSocketRenamedOrRemovedFromItsDetailShowsSoOnReturn() {
        val (activity, page) = routerAndSocketListed()
        page.row(page.names().indexOf("台灯")).performClick()
        // The order matches starting one activity from another: the list pauses, the detail opens,
        // then the list stops.
        val main = standins.controllerOf(activity).pause()
        val detail = standins.openStarted() as SmartDeviceDetailActivity
        main.stop()
        // renamed: the edit screen (its own test) renames it on the server and returns OK
        detail.viewBinding.typeRow.performClick()
        // The server-side rename is done here by hand; the edit screen has its own test and is not
        // run.
        cloud().devices.single { it.ucode == "S-0001" }.name = "夜灯"
        // The edit screen's result is delivered to the detail, as if it had finished with OK.
        shadowOf(detail).receiveResult(shadowOf(detail).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent())
        // Bringing the list back to the foreground must reload it, because nothing else tells it
        // of the rename.
        main.restart().start().resume()
        awaitMain("the new name in the list") { page.names().contains("夜灯") }
        // The list is put back in the background before the detail screen is used again.
        main.pause().stop()
        detail.viewBinding.detailRow.performClick()
        awaitMain("confirm dialog") { detail.supportFragmentManager.fragments.any { it is CommonAlertDialog } }
        detail.supportFragmentManager.fragments.filterIsInstance<CommonAlertDialog>().single().binding.subtitleText.performClick()
        awaitMain("removed") { detail.isFinishing }
        // The finished detail is closed before the list resumes, matching the return to the list.
        standins.close(detail)
        main.restart().start().resume()
        awaitMain("the socket gone from the list") { page.names() == listOf("路由器") }
    }

    @Test
    fun bannerOnlyForAnUnboundSocketOfACachedRouter() {
        signIn()
        bind("R-0001", 1, "路由器")
        bind("S-0001", 2, "台灯", router = "R-0001")
        val activity = tab()
        val b = activity.deviceTab().binding
        awaitMain("list") { b.page(0).names().size == 2 }
        // Reports are fed straight into the activity-scoped `DeviceViewModel`, so each case is
        // tested without MQTT.
        val viewModel = ViewModelProvider(activity)[DeviceViewModel::class.java]
        // Builds a report in the JSON shape the view model parses. Only the product class, bind
        // state, router code, topic and socket code vary.
        fun report(productClass: String, bindState: String, router: String, topic: String = "router/iot_report", ucode: String = "S-0002") {
            val json = """{"method":"IotAction.iot_report","ucode":"$ucode","productClass":"$productClass",""" +
                """"params":{"bindState":"$bindState","routerUcode":"$router","onlineState":"online"}}"""
            viewModel.onEvent(DeviceEvent.RouterReport(json, topic))
        }
        // Sends a report, lets the main looper run 300 ms, and checks that the banner is still
        // gone.
        fun ignored(productClass: String, bindState: String, router: String, topic: String = "router/iot_report") {
            report(productClass, bindState, router, topic)
            idleFor(300)
            assertEquals(View.GONE, b.titleText.visibility)
        }
        // Each ignored report differs from the accepted one at 276 in one thing. The cases are:
        // the wrong topic, a Router product class, a bind state other than unBound, an empty
        // router, R-0009 which the app has not cached, and S-0001, which is cached but is a
        // socket.
        ignored("SmartSocket", "unBound", "R-0001", topic = "device/cmdresp")
        ignored("Router", "unBound", "R-0001")
        ignored("SmartSocket", "bindSucceed", "R-0001")
        ignored("SmartSocket", "unBound", "")
        ignored("SmartSocket", "unBound", "R-0009")
        ignored("SmartSocket", "unBound", "S-0001") // a cached device, but not a router
        report("SmartSocket", "unBound", "R-0001")
        awaitMain("banner") { b.titleText.visibility == View.VISIBLE }
        // Five of the six seconds pass; the banner is still up.
        advance(5)
        // a second report keeps it up for a whole 6 s again
        report("SmartSocket", "unBound", "R-0001", ucode = "S-0003")
        // The second report replaces `newDeviceEntity`, so the wait confirms it was taken in.
        awaitMain("second report") { viewModel.stateFlow.value.newDeviceEntity.ucode == "S-0003" }
        // Ten seconds after the first report but only 5 after the second, the banner is still up,
        // so the second restarted the 6 s window.
        advance(5)
        assertEquals(View.VISIBLE, b.titleText.visibility)
        // Six seconds after the second report the banner hides.
        advance(1)
        assertEquals(View.GONE, b.titleText.visibility)
    }

    @Test
    fun tabsComeFromAppStateElseTheDatabaseBeforeTheServer() {
        val login = signIn()
        val familyId = cloud().users.single().familyId
        // Waits for more than one tab, since the all-devices tab alone does not show that rooms
        // were loaded.
        fun titles(activity: MainActivity): List<String> {
            val b = activity.deviceTab().binding
            awaitMain("tabs") { b.tabLayout.tabCount > 1 }
            return (0 until b.tabLayout.tabCount).map { b.tabLayout.getTabAt(it)!!.text.toString() }
        }
        // what the splash screen preloads
        AppState.userInfo = UserInfoRespBean(login.telnumber, login.user_id, listOf(UserInfoRespBean.FamilyInfoDetail(familyId, "我的家", 1)))
        AppState.rooms = listOf(RoomRespBean(1, "书房", 1))
        assertEquals(listOf("全部", "书房"), titles(tab()))
        // Cleared so the second activity cannot use `AppState` and must look in the database.
        AppState.userInfo = null
        AppState.rooms = null
        // an earlier start's home and rooms in the database
        DaoProvider.familyDao().insertAll(listOf(UserInfoRespBean.FamilyInfoDetail(familyId, "我的家", 1)))
        // Room 2 exists only in the local room table. A tab with its name shows the database was
        // read before the server's rooms.
        DaoProvider.roomDao().insertAll(listOf(RoomRespBean(2, "厨房", 1)))
        // `tab()` opens a second `MainActivity`, and `titles` reads that activity's own device
        // tab.
        assertEquals(listOf("全部", "厨房"), titles(tab()))
    }
}
