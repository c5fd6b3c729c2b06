/*
 * Opens the router detail screen for a router bound at the cloud and checks what it shows once the
 * router has answered over cloud MQTT: online state, summed upload and download speeds, and the
 * client list. It also checks the screen that a client row opens. setUp connects MQTT with the
 * signed-in token and creates router R-DETAIL before each test; tearDown disconnects and clears
 * the shared AppState maps. The screen polls on a timer, so the tests wait with awaitPolled, which
 * moves the main looper's clock on, rather than by idling alone.
 */
package app.router

import android.content.Intent
import android.os.Looper
import android.view.View
import app.router.RouterTestKit.awaitPolled
import app.router.RouterTestKit.rows
import app.router.RouterTestKit.text
import com.melrara.base.BaseApplication
import com.melrara.base.bean.DeviceRespBean
import com.melrara.feature.client_detail.ClientDetailActivity
import com.melrara.feature.router_detail.RouterDetailActivity
import com.melrara.linksureiot.R
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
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
import testsupport.signIn

/** Router detail: status, speeds and clients polled over the cloud broker, and opening a client. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class RouterDetailTest {
    @get:Rule val standins = Standins()
    /**
     * Tests change this router's client list directly before the screen first asks for it.
     */
    private lateinit var router: RouterStandin

    @Before
    fun setUp() {
        RouterTestKit.connectCloudMqtt(signIn().token)
        router = standins.router("R-DETAIL")
    }

    @After
    fun tearDown() = RouterTestKit.disconnect()

    /**
     * Hands the router to the screen under the extra key "router_params_tag".
     */
    private fun open(bean: DeviceRespBean) =
        standins.open(RouterDetailActivity::class.java, Intent(BaseApplication.app, RouterDetailActivity::class.java).putExtra("router_params_tag", bean))

    @Test
    fun showsSpeedsAndClientsAndOpensAClient() {
        val screen = open(RouterTestKit.bindRouter(standins.cloud, "R-DETAIL"))
        val view = screen.viewBinding
        // The client count turning to "2" marks that the router's report has been applied; every
        // other field is read after it.
        awaitPolled("the router's report") { view.countText.text.toString() == "2" }

        assertEquals("在线", view.recyclerSecondary.text.toString())
        assertEquals("128.0", view.refreshPrimary.text.toString()) // 120 + 8 KB/s
        assertEquals("上传(KB/s)", view.refreshSecondary.text.toString())
        assertEquals("2.1", view.recyclerPrimary.text.toString()) // 2048 + 64 KB/s
        // The label is M/s, and 2112 KB/s shows as 2.1 at one decimal place.
        assertEquals("下载(M/s)", view.titleText.text.toString())
        // headerSection is the empty view: hidden while there are clients, shown when there are
        // none, as the empty-list test checks.
        assertEquals(View.GONE, view.headerSection.root.visibility)
        val names = rows(view.recyclerList).map { it.findViewById<android.widget.TextView>(R.id.item_client_name_tv).text.toString() }
        assertEquals(listOf("phone", "AA:BB:CC:00:00:02"), names) // a name of "*" shows the MAC

        // Opens the second client, the one listed by its MAC.
        rows(view.recyclerList)[1].performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val started = RouterTestKit.nextStarted(screen)
        assertEquals(ClientDetailActivity::class.java.name, started.component?.className)
        assertEquals("R-DETAIL", started.getStringExtra("router_ucode"))
        // The client screen receives the router's ucode and a ClientInfoParams under
        // "client_params_tag" holding the client's MAC.
        assertEquals("AA:BB:CC:00:00:02", started.getParcelableExtra<com.melrara.bean.ClientInfoParams>("client_params_tag")!!.clientMac)
    }

    @Test
    fun clientsSortedByTimeOnlineWithoutDuplicates() {
        // In seconds, matching the since values the clients are given.
        val now = System.currentTimeMillis() / 1000
        router.clients.clear()
        router.clients += RouterStandin.Client("AA:00:00:00:00:01", "long", 1, 1, "-40", since = now - 7200)
        router.clients += RouterStandin.Client("AA:00:00:00:00:02", "new", 1, 1, "-40", since = now - 30)
        // Same MAC as the first client. Only one row survives, and the expected list shows the
        // first entry's name with its 7200 s.
        router.clients += RouterStandin.Client("AA:00:00:00:00:01", "long again", 1, 1, "-40", since = now - 60)
        // An empty name is also shown as the MAC.
        router.clients += RouterStandin.Client("AA:00:00:00:00:03", "", 1, 1, "-40", since = now - 600)
        val view = open(RouterTestKit.bindRouter(standins.cloud, "R-DETAIL")).viewBinding
        // "3" counts distinct MACs, not the four entries.
        awaitPolled("the router's report") { view.countText.text.toString() == "3" }

        val names = rows(view.recyclerList).map { it.findViewById<android.widget.TextView>(R.id.item_client_name_tv).text.toString() }
        // Shortest time online first: 30 s (new), 600 s (…:03), 7200 s (long).
        assertEquals(listOf("new", "AA:00:00:00:00:03", "long"), names)
    }

    @Test
    fun noClientsShowsTheEmptyView() {
        router.clients.clear()
        val view = open(RouterTestKit.bindRouter(standins.cloud, "R-DETAIL")).viewBinding
        // With no clients the count never changes from its start, so the wait keys on the online
        // text and a filled upload label instead.
        awaitPolled("the router's report") { view.recyclerSecondary.text.toString() == "在线" && view.refreshSecondary.text.isNotEmpty() }
        assertEquals("0", view.countText.text.toString())
        assertEquals(View.VISIBLE, view.headerSection.root.visibility)
        assertEquals(View.GONE, view.recyclerList.visibility)
    }

    @Test
    fun silentForTenSecondsShowsOffline() {
        // a router that reported 5 s ago stays online at the check; one silent for 20 s turns offline
        val quiet = RouterTestKit.bindRouter(standins.cloud, "R-SILENT").copy(update_time = System.currentTimeMillis() - 5_000)
        // update_time is in milliseconds, unlike the clients' since values, which are in seconds.
        val recent = open(quiet)
        val looper = shadowOf(Looper.getMainLooper())
        // Advances the main looper by 10 s so the screen's timer check runs.
        looper.idleFor(Duration.ofMillis(10_000))
        assertEquals("在线", text(recent, R.id.routerDetailOnlineTv))

        // A separate ucode, so this screen tracks a second router.
        val silent = open(quiet.copy(ucode = "R-SILENT-2", update_time = System.currentTimeMillis() - 20_000))
        // Before the clock moves on, even a stale update_time still shows online; only the timed
        // check turns it offline.
        assertEquals("在线", text(silent, R.id.routerDetailOnlineTv))
        looper.idleFor(Duration.ofMillis(10_000))
        assertEquals("离线", text(silent, R.id.routerDetailOnlineTv))
    }
}
