/*
 * Opens MainActivity for a signed-in account, switches to the Me tab and drives its rows. It
 * checks the screens they start and what logging out and closing the account clear. DeviceScreens
 * supplies the test rules, the standins objects and bind, which adds devices to the account before
 * the screen opens. meTab must run before the other helpers. It sets main and waits until the
 * device tab has stored the home and the expected number of devices and the cloud has gone quiet,
 * then returns the tab's view binding. confirm and started then act on the dialog and on the
 * activity queue that follow a row's click.
 */
package app.me

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.analytics.AnalyticsTracker
import app.binding.ScrollFormBinding
import app.dao.DaoProvider
import app.device.DeviceScreens
import app.device.advance
import app.dialog.CommonAlertDialog
import app.util2.KvStore
import com.melrara.feature.about.AboutActivity
import com.melrara.feature.close_account.CloseAccountActivity
import com.melrara.feature.help.HelpFeedBackActivity
import com.melrara.feature.login.LoginActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.my_detail.MyDetailActivity
import com.melrara.feature.permission_manager.PermissionManagerActivity
import com.melrara.feature.webview.WebViewActivity
import com.melrara.linksureiot.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.signIn

/** The Me tab of the main screen: its name and device count, its rows, logging out and closing the account. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class MeTabTest {
    private val screens = DeviceScreens()
    private val standins = screens.standins

    @get:Rule
    val rules = screens.rules()

    /**
     * Set by meTab. confirm's default argument and the tests use it afterwards.
     */
    private lateinit var main: MainActivity

    /** The main screen once its device tab has stored the home and its devices, switched to the Me tab. */
    private fun meTab(devices: Int = 0): ScrollFormBinding {
        main = standins.open(MainActivity::class.java)
        awaitMain("the device tab's list stored") {
            // The device count must equal the number bound before opening, for example 1 after one
            // bind. A mismatch keeps the wait going until awaitMain gives up.
            DaoProvider.familyDao().getAll().isNotEmpty() && DaoProvider.deviceDao().getAll().size == devices
        }
        main.viewBinding.bottomNavigation.selectedItemId = com.melrara.R.id.me
        // the tab's lists and the start's reports answered: none still out when the account goes
        awaitMain("the app's requests answered") { standins.cloud.quietFor(700) }
        // Exactly one MeFragment must be attached, or single() fails.
        return main.supportFragmentManager.fragments.filterIsInstance<MeFragment>().single().binding
    }

    private fun confirm(screen: FragmentActivity = main) {
        // Waits for a CommonAlertDialog on the given screen and taps its subtitle view, which
        // confirms it.
        awaitMain("the confirm dialog") { screen.supportFragmentManager.fragments.any { it is CommonAlertDialog } }
        screen.supportFragmentManager.fragments.filterIsInstance<CommonAlertDialog>().single().binding.subtitleText.performClick()
    }

    /**
     * Returns the class name of the next activity recorded on the application's shadow.
     * component!! fails if that intent names no component.
     */
    private fun started() = shadowOf(getApplication() as Application).nextStartedActivity.component!!.className

    @Test
    fun showsTheHomeNameAndDeviceCountAndCountsAgainWhenDevicesChange() {
        signIn("13800000081")
        // with no home stored yet, the name is the phone number
        assertEquals("13800000081", runBlocking { MeRepository().fetchFamilyName() })
        screens.bind("S-0001", 2, "台灯")
        val me = meTab(devices = 1)
        // The title shows the home name and the header shows the bound-device count.
        awaitMain("name and count") { me.titleBlock.text == "我的家" && me.headerTitle.text == "已绑定1台设备" }
        // a second socket bound: the bind screen says so on the event bus, and the tab asks 66668101 again
        screens.bind("S-0002", 2, "风扇")
        AnalyticsTracker.onBindSuccess()
        awaitMain("the new count") { me.headerTitle.text == "已绑定2台设备" }
    }

    @Test
    fun logOutAfterItsConfirmClearsTheAccountAndReturnsToLogin() {
        signIn("13800000082")
        val me = meTab()
        // The hintDesc row asks to log out. Nothing is cleared until the dialog is confirmed.
        me.hintDesc.performClick()
        confirm()
        awaitMain("signed out") { main.isFinishing }
        assertEquals("已退出登录", ShadowToast.getTextOfLatestToast())
        assertEquals(LoginActivity::class.java.name, started())
        // Logging out empties the login and family tables and the stored mqttKey.
        assertTrue(DaoProvider.loginDao().getAll().isEmpty() && DaoProvider.familyDao().getAll().isEmpty())
        assertEquals("", KvStore.getString("mqttKey"))
    }

    @Test
    fun closeTheAccountFromMeReturnsToLoginThroughTheMainScreen() {
        signIn("13800000083")
        val me = meTab()
        me.textBlockHint.performClick()
        // The row starts CloseAccountActivity for a result with request code 1005. Robolectric
        // does not run it, so the test opens it itself with the same intent.
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(1005, request.requestCode)
        val close = standins.open(CloseAccountActivity::class.java, request.intent)
        close.findViewById<View>(R.id.item_info_label_text).performClick()
        confirm(close)
        awaitMain("the account closed") { ShadowToast.getTextOfLatestToast() == "注销申请已提交" }
        assertTrue(standins.cloud.users.isEmpty())
        advance(3) // the toast shows before the screen closes
        assertTrue(close.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(close).resultCode)
        // Only once main receives this RESULT_OK does it finish and start LoginActivity.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertTrue(main.isFinishing)
        assertEquals(LoginActivity::class.java.name, started())
    }

    @Test
    fun eachRowOpensItsScreen() {
        signIn("13800000084")
        val me = meTab()
        val rows = listOf(
            me.headerBlock to MyDetailActivity::class.java, me.formRow to AboutActivity::class.java,
            me.headerImage to PermissionManagerActivity::class.java, me.hintBlock to HelpFeedBackActivity::class.java,
        )
        // nextStartedActivity takes each click's intent off the queue, so each assertion sees only
        // the screen its row started.
        rows.forEach { (row, screen) ->
            row.performClick()
            assertEquals(screen.name, shadowOf(main).nextStartedActivity.component!!.className)
        }
        // the legal pages: the agreement is web type 1, the privacy policy 2
        listOf(me.loginRow to 1, me.headerIcon to 2).forEach { (row, type) ->
            row.performClick()
            // Both legal rows open WebViewActivity and differ only in the web_type extra. A
            // missing extra would read as 0 and fail the check.
            val page = shadowOf(main).nextStartedActivity
            assertEquals(WebViewActivity::class.java.name, page.component!!.className)
            assertEquals(type, page.getIntExtra("web_type", 0))
        }
    }
}
