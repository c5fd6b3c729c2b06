/*
 * Checks what the application does at process start and what it holds back until privacy consent.
 * The first test shows that letting due start work run, without stored consent, leaves the
 * analytics flag "initMda" unset and no push registration ID in AppState.currentSsid. The second
 * shows that even a stored consent flag is not enough: analytics starts only on
 * AnalyticsTracker.reportPrivacyAccept(), and push registration follows, ending with the
 * registration ID copied into AppState.currentSsid.
 */
package com.melrara

import android.app.Activity
import app.analytics.AnalyticsTracker
import app.util2.AppState
import app.util2.CrashHandler
import app.util2.KvStore
import cn.jpush.android.api.JPushInterface
import com.melrara.base.BaseApplication
import com.melrara.view.CommonRefreshHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import testsupport.Standins
import testsupport.awaitMain
import testsupport.passAppTime

@RunWith(RobolectricTestRunner::class)
class SmartHomeApplicationTest {
    @get:Rule val standins = Standins()

    @Test
    fun processStartsWithoutAnalyticsOrPushBeforeConsent() {
        val app = getApplication() as SmartHomeApplication
        // The created application is the same object that BaseApplication.app points to, so code
        // reaching the app through that field sees this instance.
        assertSame(app, BaseApplication.app)
        assertSame(CrashHandler, standins.appCrashHandler)
        assertTrue(AppState.gatewayName.isNotEmpty())
        // Lets the start work that is due run; with no consent stored, "initMda" must still read
        // false afterwards.
        passAppTime(0)
        assertFalse(KvStore.getBoolean("initMda"))
        assertEquals("", AppState.currentSsid)
        // The refresh header is checked only after the layout is placed as an activity's content;
        // the assertion expects CommonRefreshHeader there without the test setting any header
        // itself.
        val refresh = SmartRefreshLayout(app)
        Robolectric.buildActivity(Activity::class.java).setup().get().setContentView(refresh)
        assertTrue(refresh.refreshHeader is CommonRefreshHeader)
    }

    @Test
    fun deferredStartWorkRunsAnalyticsAndPushWhenConsentIsAccepted() {
        val app = getApplication() as SmartHomeApplication
        // Consent is stored up front, yet the next assertion shows it alone does not start
        // analytics on the deferred start work.
        KvStore.putBoolean("privacyProtocol", true)
        passAppTime(0)
        assertFalse(KvStore.getBoolean("initMda"))
        // Accepting consent is what flips "initMda" to true, as the following assertion checks.
        AnalyticsTracker.reportPrivacyAccept()
        assertTrue(KvStore.getBoolean("initMda"))
        // Push registration runs asynchronously, so the test polls on the main thread until the
        // registration ID shows up in AppState.currentSsid.
        awaitMain("push registered") { AppState.currentSsid == JPushInterface.getRegistrationID(app) }
    }
}
