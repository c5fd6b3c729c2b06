package com.melrara.feature.pppoe

import android.app.Application
import android.content.Intent
import android.view.View
import app.dialog.PppoeDialog
import com.melrara.R
import com.melrara.base.bean.ConfigRouterParams
import com.melrara.feature.wifi_setting.WiFiSettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import standin.RouterHttpServer
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitInTime
import testsupport.awaitStarted

/** PPPoE dial-up on a new router: the account and password checked, configPppoe on its LAN API, then the Wi-Fi setup. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class PppoeSettingTest {
    @get:Rule
    val standins = Standins()
    /**
     * A getter, so each use returns the current test's application.
     */
    private val app: Application get() = RuntimeEnvironment.getApplication()
    private lateinit var router: RouterHttpServer

    @Before
    fun setUp() {
        router = standins.routerLan(RouterHttpServer(wanType = "pppoe", ispAccount = "07551234567", ispPassword = "isp-pass"))
    }

    @Test
    fun dialUpThenWifiSetup() {
        // Passed unchanged to the Wi-Fi setup, as the last assertion checks.
        val params = ConfigRouterParams("ExampleRouter-A1")
        val intent = Intent(app, PppoeSettingActivity::class.java).putExtra("config_router_params", params)
        val activity = Robolectric.buildActivity(PppoeSettingActivity::class.java, intent).setup().get()
        val form = activity.getViewBinding()
        // The first PppoeDialog among the screen's fragments, or null when none is shown, so a
        // wait can also check that it closed.
        fun dialog() = activity.supportFragmentManager.fragments.filterIsInstance<PppoeDialog>().firstOrNull()

        // Next only with both fields filled
        assertFalse(form.submitButton.isEnabled)
        form.input.setText("07551234567")
        // The condition holds at once; the check after it shows that the account alone still
        // leaves Next disabled.
        awaitInTime("account taken") { true }
        assertFalse(form.submitButton.isEnabled)
        // A password the router refuses, so the first submit fails.
        form.secondInput.setText("wrong")
        awaitInTime("Next enabled") { form.submitButton.isEnabled }

        // refused by the router: the failed dialog, closed by its button
        form.submitButton.performClick()
        // The message text tells the failed dialog from the success one.
        awaitInTime("failed shown") { dialog()?.binding?.message?.text == app.getString(R.string.connect_pppoe_failed) }
        assertEquals(View.VISIBLE, dialog()!!.binding.title.visibility)
        // The title view serves as the dialog's button; clicking it closes the dialog.
        dialog()!!.binding.title.performClick()
        awaitInTime("dialog closed") { dialog() == null }

        // the ISP's account: dialled in, the success dialog, then the Wi-Fi setup
        form.secondInput.setText("isp-pass")
        form.submitButton.performClick()
        awaitInTime("success shown") { dialog()?.binding?.message?.text == app.getString(R.string.connect_pppoe_success) }
        assertEquals("07551234567", router.pppoeAccount)
        assertTrue(router.online)
        val next = awaitStarted(WiFiSettingActivity::class.java)
        // The next screen is the first-time Wi-Fi setting.
        assertEquals("init_setting", next.getStringExtra("setting_type"))
        assertEquals(params, next.getParcelableExtra<ConfigRouterParams>("config_router_params"))
    }
}
