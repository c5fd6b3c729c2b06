package com.melrara.feature.login

import android.app.Application
import android.content.Intent
import android.view.View
import app.dao.DaoProvider
import app.util2.AppState
import app.util2.KvStore
import com.elbebex.core.MobEvent
import com.melrara.SmartHomeApplication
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
import testsupport.SmsInbox
import testsupport.Standins
import testsupport.awaitMain
import testsupport.passAppTime

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {
    @get:Rule val standins = Standins()

    /**
     * Takes the next started intent off the application's shadow, so each call consumes one; null
     * when nothing was started.
     */
    private fun started() = shadowOf(getApplication() as Application).nextStartedActivity

    /**
     * agreed presets the agreement box through the "agreeProtocol" extra; tests that must not be
     * stopped by the agreement tip pass true.
     */
    private fun open(agreed: Boolean = false) = standins.open(
        LoginActivity::class.java,
        Intent(getApplication(), LoginActivity::class.java).putExtra("agreeProtocol", agreed),
    )

    /**
     * Phone number into the account field and SMS code into the password field; the code defaults
     * to empty.
     */
    private fun LoginActivity.type(phone: String, code: String = "") {
        viewBinding.accountEdit.setText(phone)
        viewBinding.passwordEdit.setText(code)
    }

    private fun toastAfter(action: () -> Unit): String? {
        // Clears earlier toasts so a stale one is not taken as the answer to this action.
        ShadowToast.reset()
        action()
        awaitMain("a toast") { ShadowToast.getTextOfLatestToast() != null }
        return ShadowToast.getTextOfLatestToast()
    }

    @Test
    fun smsCodeIsRequestedAndTheButtonCountsDownThenOffersANewOne() {
        val login = open()
        val button = login.viewBinding.noticeText
        // The code button stays disabled until a phone number is entered.
        assertFalse(button.isEnabled)
        login.type("13800000061")
        assertTrue(button.isEnabled)
        assertEquals("验证码已发送", toastAfter { button.performClick() })
        assertEquals(6, SmsInbox.take("13800000061").length)
        awaitMain("countdown") { button.text == "59秒" }
        // A click while counting down must not send another code.
        button.performClick() // no new request while it counts
        // The timeout allows for the whole countdown of about a minute plus a margin.
        awaitMain("regain", timeoutMs = 62_000) { button.text == "重新获取" }
        // The only code was already taken, so a failing take proves the click during the countdown
        // sent nothing.
        assertTrue(runCatching { SmsInbox.take("13800000061") }.isFailure)
        assertEquals("验证码已发送", toastAfter { button.performClick() })
    }

    @Test
    fun loginStoresTheAccountUploadsThePushIdAndOpensMain() {
        // The push registration ID is kept in AppState.currentSsid; login should upload it as the
        // user's pushId.
        AppState.currentSsid = "push-reg-1"
        // a start after consent: the analytics SDK runs
        KvStore.putBoolean("privacyProtocol", true)
        (getApplication() as SmartHomeApplication).initMda()
        val login = open(agreed = true)
        login.type("13800000062")
        login.viewBinding.noticeText.performClick()
        // Polls until the code arrives, then types it in next to the phone number.
        awaitMain("SMS code") { runCatching { SmsInbox.take("13800000062") }.onSuccess { login.type("13800000062", it) }.isSuccess }
        login.viewBinding.submitButton.performClick()
        awaitMain("login") { login.isFinishing }
        assertEquals(MainActivity::class.java.name, started().component!!.className)
        val user = standins.cloud.users.single()
        val row = DaoProvider.loginDao().getAll().single()
        // The stored login row keeps the phone and the cloud's user id.
        assertEquals("13800000062" to user.id.toLong(), row.phone to row.id)
        assertTrue(row.token.isNotEmpty())
        assertEquals(user.id, KvStore.getInt("userId"))
        // The phone is saved as "prePhone" for the next start.
        assertEquals("13800000062", KvStore.getString("prePhone"))
        assertEquals("push-reg-1", user.pushId)
        // The login screen's show event is reported with the gateway name as its uuid, which needs
        // the analytics init above.
        assertTrue(MobEvent.reportedEvents().any { it.id == "sgzn_login_show" && it.params["uuid"] == AppState.gatewayName })
    }

    @Test
    fun lastPhoneNumberIsFilledIn() {
        KvStore.putString("prePhone", "13800000063")
        val phone = open().viewBinding.accountEdit
        assertEquals("13800000063", phone.text.toString())
        // The cursor is placed after the filled number: 11 is its length.
        assertEquals(11, phone.selectionStart)
    }

    @Test
    fun inputChecksRefuseWithTheirMessagesBeforeAnythingIsSent() {
        val login = open(agreed = true)
        val submit = login.viewBinding.submitButton
        // The checks run in order: empty phone first.
        assertEquals("请输入手机号", toastAfter { submit.performClick() })
        // Ten digits starting with 2 fail the format check.
        login.type("2380000006")
        assertEquals("手机号格式不正确", toastAfter { submit.performClick() })
        login.type("13800000064")
        // A well-formed number with no code gets the third message.
        assertEquals("请输入验证码", toastAfter { submit.performClick() })
        assertTrue(standins.cloud.users.isEmpty())
        assertFalse(login.isFinishing)
    }

    @Test
    fun loginWithoutTheAgreementShowsTheTipUntilTicked() {
        val login = open()
        val box = login.viewBinding.protocolCheckBox
        // The tip bubble starts invisible, not gone.
        assertEquals(View.INVISIBLE, box.bubbleTv.visibility)
        login.type("13800000065", "123456")
        login.viewBinding.submitButton.performClick()
        awaitMain("tip") { box.bubbleTv.visibility == View.VISIBLE }
        // Login did not go ahead: no screen was started.
        assertNull(started())
        // Ticking the box hides the tip again.
        box.checkImageView.performClick()
        assertEquals(View.INVISIBLE, box.bubbleTv.visibility)
    }

    @Test
    fun agreementLinksOpenTheirPages() {
        val box = open().viewBinding.protocolCheckBox
        box.userProtocolTv.performClick()
        // The user agreement opens the web screen with web_type 1; the privacy policy below uses
        // 2.
        assertEquals(1, started().also { assertEquals(WebViewActivity::class.java.name, it.component!!.className) }.getIntExtra("web_type", 0))
        box.privacyProtocolTv.performClick()
        assertEquals(2, started().getIntExtra("web_type", 0))
    }
}
