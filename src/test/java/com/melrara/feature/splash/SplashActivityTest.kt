/*
 * Tests the splash screen's routing. A failed signature check stops it with a toast. The first-run
 * consent dialog stores acceptance and opens login, closes on refusal, and links to two web pages.
 * The countdown opens login, or main for a stored login after user and rooms are preloaded.
 * Consent is driven by calling showPrivacyDialog directly, and the countdown by sending
 * CountDownRequested to the screen's SplashViewModel. Routes are read off the start requests that
 * Robolectric records.
 */
package com.melrara.feature.splash

import android.app.Application
import android.text.Spanned
import android.text.style.ClickableSpan
import androidx.lifecycle.ViewModelProvider
import app.dialog.ProtocolDialog
import app.util2.AppState
import app.util2.KvStore
import com.melrara.feature.login.LoginActivity
import com.melrara.feature.main.MainActivity
import com.melrara.feature.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import splash.SplashEvent
import splash.SplashViewModel
import testsupport.Standins
import testsupport.awaitMain
import testsupport.passAppTime
import testsupport.signIn

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {
    @get:Rule val standins = Standins()

    /**
     * Pops the oldest recorded start request, so each call consumes one. Null means nothing was
     * started since the last call.
     */
    private fun started() = shadowOf(getApplication() as Application).nextStartedActivity

    /** The dialog the splash shows on a first run, on top of the splash. */
    private fun consentDialog(splash: SplashActivity): ProtocolDialog {
        splash.showPrivacyDialog()
        // Zero app time still runs pending main-looper work, so the dialog's fragment transaction
        // is committed before the lookup.
        passAppTime(0)
        // single() fails the test if the dialog is missing or shown twice.
        return splash.supportFragmentManager.fragments.filterIsInstance<ProtocolDialog>().single()
    }

    @Test
    fun signatureCheckRefusesHereAndTheSplashStays() {
        val splash = standins.open(SplashActivity::class.java)
        assertEquals("请从应用市场下载正确的apk", ShadowToast.getTextOfLatestToast())
        // Five seconds pass with no route, no finish and no dialog, so the refusal stops the
        // splash where it is.
        passAppTime(5_000)
        assertNull(started())
        assertFalse(splash.isFinishing)
        assertTrue(splash.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun consentAcceptedIsStoredAndOpensLoginWithTheAgreementTicked() {
        val splash = standins.open(SplashActivity::class.java)
        // Clicking backButton is the path that stores consent here.
        consentDialog(splash).binding.backButton.performClick()
        assertTrue(KvStore.getBoolean("privacyProtocol"))
        val login = started()
        assertEquals(LoginActivity::class.java.name, login.component!!.className)
        // The login screen is told the agreement is already accepted.
        assertTrue(login.getBooleanExtra("agreeProtocol", false))
        assertTrue(splash.isFinishing)
    }

    @Test
    fun consentDeclinedClosesTheApp() {
        val splash = standins.open(SplashActivity::class.java)
        // Clicking labelView finishes the splash without storing consent or starting anything.
        consentDialog(splash).binding.labelView.performClick()
        assertTrue(splash.isFinishing)
        assertFalse(KvStore.getBoolean("privacyProtocol"))
        assertNull(started())
    }

    @Test
    fun consentLinksOpenTheAgreementAndThePrivacyPages() {
        val splash = standins.open(SplashActivity::class.java)
        val content = consentDialog(splash).binding.linkView
        val text = content.text as Spanned
        // 《隐私政策》 comes first in the text, then 《用户协议》
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        val pages = links.map { link ->
            link.onClick(content)
            started().also { assertEquals(WebViewActivity::class.java.name, it.component!!.className) }
        }
        // The first link in the text opens web_type 2 and the second opens web_type 1.
        assertEquals(listOf(2, 1), pages.map { it.getIntExtra("web_type", 0) })
    }

    @Test
    fun countdownOpensLoginWhenNoLoginIsStored() {
        val splash = standins.open(SplashActivity::class.java)
        ViewModelProvider(splash)[SplashViewModel::class.java].onEvent(SplashEvent.CountDownRequested)
        // Nothing is started at 2 s but the route comes by 4 s, so the countdown ends between the
        // two.
        passAppTime(2_000)
        assertNull(started())
        passAppTime(2_000)
        awaitMain("the route") { splash.isFinishing }
        assertEquals(LoginActivity::class.java.name, started().component!!.className)
    }

    @Test
    fun countdownOpensMainForAStoredLoginAfterPreloadingUserAndRooms() {
        // The stored login is what makes the splash preload the user and rooms and pick main.
        signIn("13800000005")
        val splash = standins.open(SplashActivity::class.java)
        awaitMain("user and rooms preloaded") { AppState.rooms != null }
        assertEquals("13800000005", AppState.userInfo!!.mobile)
        assertEquals(listOf("客厅", "卧室"), AppState.rooms!!.map { it.room_name })
        ViewModelProvider(splash)[SplashViewModel::class.java].onEvent(SplashEvent.CountDownRequested)
        passAppTime(4_000)
        awaitMain("the route") { splash.isFinishing }
        assertEquals(MainActivity::class.java.name, started().component!!.className)
    }
}
