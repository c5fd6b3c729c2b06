package com.melrara.feature.main

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dao.DaoProvider
import app.devicelist.api.ApiManager
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.KvStore
import com.elbebex.core.MobEvent
import com.melrara.SmartHomeApplication
import com.melrara.base.bean.BindDeviceRequestParams
import com.melrara.feature.about.AboutActivity
import com.melrara.base.bean.LogoutRequestParams
import com.melrara.feature.client_detail.ClientDetailActivity
import com.melrara.feature.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testsupport.Brokers
import testsupport.Standins
import testsupport.awaitMain
import testsupport.idleFor
import testsupport.passAppTime
import testsupport.signIn

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule val standins = Standins()

    /**
     * Consumes the next started intent from the application's shadow.
     */
    private fun started() = shadowOf(getApplication() as Application).nextStartedActivity

    /** The sources of the [id] events reported in this start (the device tab reports its own shows as "1"). */
    private fun sources(id: String) = MobEvent.reportedEvents().filter { it.id == id && it.params["uuid"] == AppState.gatewayName }.map { it.params["source"] }

    /** A signed-in user on a start after consent (the analytics SDK runs). */
    private fun signedIn(phone: String) = signIn(phone).also { (getApplication() as SmartHomeApplication).initMda() }

    @Test
    fun twoTabsFollowTheNavigationAndReportTheirPage() {
        signedIn("13800000071")
        val main = standins.open(MainActivity::class.java)
        val pager = main.viewBinding.contentPager
        // The pager has two pages: devices at 0 and me at 1.
        assertEquals(2, pager.adapter!!.count)
        main.viewBinding.bottomNavigation.selectedItemId = com.melrara.R.id.me
        // Selecting the me item moves the pager to page 1 and stores 1 as AppState.networkId.
        assertEquals(1, pager.currentItem)
        assertEquals(1, AppState.networkId)
        // A switch by the navigation bar reports source "5".
        assertEquals(listOf("5"), sources("sgzn_mypage_show"))
        pager.currentItem = 0
        // Paging back selects the devices item again, and that switch reports source "4"; the
        // device tab's own "1" reports are filtered out.
        assertEquals(com.melrara.R.id.devices, main.viewBinding.bottomNavigation.selectedItemId)
        assertEquals(listOf("4"), sources("sgzn_devicepage_show").filter { it != "1" })
    }

    @Test
    fun comingToTheForegroundReportsTheShownPage() {
        signedIn("13800000072")
        // networkId decides which page the screen shows when opened: 1 the me page, 0 the devices
        // page.
        AppState.networkId = 1
        standins.close(standins.open(MainActivity::class.java))
        // Coming to the foreground on the me page reports source "3".
        assertEquals(listOf("3"), sources("sgzn_mypage_show"))
        AppState.networkId = 0
        standins.open(MainActivity::class.java)
        assertEquals(listOf("3"), sources("sgzn_devicepage_show").filter { it != "1" })
    }

    @Test
    fun backTwiceWithinThreeSecondsExits() {
        signIn("13800000073")
        val main = standins.open(MainActivity::class.java)
        main.onBackPressed()
        // The first press only shows the exit hint and leaves the screen open.
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        assertFalse(main.isFinishing)
        Thread.sleep(3_100) // the window is measured on the wall clock
        ShadowToast.reset()
        // After the window has passed, a press counts as a first press again.
        main.onBackPressed()
        assertEquals("再按一次退出应用", ShadowToast.getTextOfLatestToast())
        // A second press within the window finishes the screen.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun appOnlineHeartbeatRepeatsAndSaysClosedAtTheEnd() {
        signIn("13800000074")
        standins.cloud.retryTime = 5
        val main = standins.open(MainActivity::class.java)
        val user = standins.cloud.users.single()
        // Opening the screen reports the app as open, appStatus 1.
        awaitMain("app open reported") { user.appStatus == 1 }
        // Reset so a second report can be seen.
        user.appStatus = 0
        idleFor(500) // the next report is scheduled once the answer is in
        passAppTime(5_000)
        awaitMain("app open reported again") { user.appStatus == 1 }
        standins.close(main)
        // Closing the screen reports status 2.
        awaitMain("app close reported") { user.appStatus == 2 }
    }

    @Test
    fun cachedBindIsSentAgainAndRemovedOnSuccess() {
        val token = signIn("13800000075").token
        // A bind left in the local cache before main opens.
        DaoProvider.bindDeviceDao().insert(BindDeviceRequestParams(token, "S-CACHED-1", 2, "SP-10", "R-1", "1.0.2"))
        standins.open(MainActivity::class.java)
        // The cached bind reaches the cloud first; only then is the row expected to be gone.
        awaitMain("bind sent again") { standins.cloud.devices.any { it.ucode == "S-CACHED-1" } }
        awaitMain("cache emptied") { DaoProvider.bindDeviceDao().getAll().isEmpty() }
    }

    @Test
    fun cloudConnectionGetsItsCertificateAndTheLanConnectionStarts() {
        val token = signIn("13800000076").token
        standins.open(MainActivity::class.java)
        // The MQTT certificate is stored under "mqttKey" before the cloud connection is checked.
        awaitMain("certificate stored") { KvStore.getString("mqttKey").isNotEmpty() }
        // The cloud broker sees a client id built from "android_" and the token.
        awaitMain("cloud connection") { "android_$token" in Brokers.cloud.clientIds() && RemoteMqttManager.isConnected() }
        awaitMain("LAN connection") { LansaNiaManager.isConnected() }
    }

    @Test
    fun deepLinkOpensTheClientDetail() {
        signIn("13800000077")
        // jumpActivity=1 asks for the client detail; routerUcode and clientMac are passed on.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("sango://smarthome?jumpActivity=1&routerUcode=R-0001&clientMac=AA:BB:CC:00:00:01"))
        standins.open(MainActivity::class.java, link.setClass(getApplication(), MainActivity::class.java))
        val detail = started()
        assertEquals(ClientDetailActivity::class.java.name, detail.component!!.className)
        // The query values reach the detail screen as "router_ucode" and "client_mac".
        assertEquals("R-0001", detail.getStringExtra("router_ucode"))
        assertEquals("AA:BB:CC:00:00:01", detail.getStringExtra("client_mac"))
    }

    @Test
    fun tokenTheServerCallsInvalidClearsTheAccountAndReturnsToLogin() {
        val token = signIn("13800000078").token
        standins.cloud.retryTime = 5
        standins.open(AboutActivity::class.java).finish() // a screen still closing: the screens after it close too
        val main = standins.open(MainActivity::class.java)
        // Waits for the certificate so the clearing below can be seen.
        awaitMain("certificate stored") { KvStore.getString("mqttKey").isNotEmpty() }
        runBlocking { ApiManager.logout(LogoutRequestParams(token)) } // signed out elsewhere: the server forgets the token
        idleFor(500)
        passAppTime(5_000) // the next online report gets 1006
        awaitMain("back to login") { main.isFinishing }
        // The login screen is the next screen started.
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
        // Both the stored login rows and the certificate are removed.
        awaitMain("account cleared") { DaoProvider.loginDao().getAll().isEmpty() && KvStore.getString("mqttKey").isEmpty() }
    }

    @Test
    fun jumpToMainBroadcastOpensMain() {
        signIn("13800000079")
        val main = standins.open(MainActivity::class.java)
        // A local broadcast with this action makes the main screen start itself again.
        LocalBroadcastManager.getInstance(main).sendBroadcast(Intent("com.melrara.router.jump_main"))
        // Lets the receiver's work run on the main looper before the started intent is read.
        passAppTime(0)
        val opened = started()
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        // The new main screen is started with FLAG_ACTIVITY_NEW_TASK.
        assertTrue(opened.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}
