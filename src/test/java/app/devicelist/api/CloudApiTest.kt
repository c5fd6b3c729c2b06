/*
 * Robolectric tests of `ApiManager` against a CloudServer started per test, under a plain
 * `Application`. `setUp` does the app's start-up work by hand, points the API at the server
 * through a system property, and records each jump-to-login broadcast in `jumps`. `login` gets an
 * SMS code by reading what the server prints to stdout. The tests cover answers with a non-zero
 * code, invalid tokens, the push-id upload and an undecryptable request.
 */
package app.devicelist.api

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dao.DaoProvider
import cn.jpush.android.api.JPushInterface
import com.melrara.base.BaseApplication
import com.melrara.base.bean.LoginEntity
import com.melrara.base.bean.LoginRequestParams
import com.melrara.base.bean.LogoutRequestParams
import com.melrara.base.bean.VerifyCodeRequestParams
import com.melrara.push.JPushReceiver
import com.tencent.mmkv.MMKV
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.CloudServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import testsupport.closeAppDatabase

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CloudApiTest {
    private lateinit var server: CloudServer
    /**
     * Actions of the local jump-to-login broadcasts received, in order. Tests check both their
     * count and their content.
     */
    private val jumps = mutableListOf<String>()

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // what SmartHomeApplication.onCreate does
        BaseApplication.app = app
        MMKV.initialize(app)
        server = CloudServer().start()
        // `ApiManager` reads the base URL from this property, so every call goes to this test's
        // server.
        System.setProperty("linksure.api.url", server.url)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                jumps += intent.action!!
            }
        }, IntentFilter("com.melrara.router.jump_login"))
    }

    @After
    fun tearDown() {
        server.stop()
        // The app database is closed so the next test does not reuse this one's rows.
        closeAppDatabase()
    }

    /** Asks for an SMS code, reads it from what the server "sends" (its stdout) and logs in with it. */
    private fun login(phone: String) = runBlocking {
        val out = System.out
        val printed = ByteArrayOutputStream()
        // The stream auto-flushes, so the server's printed code is in `printed` once `verifyCode`
        // returns.
        System.setOut(PrintStream(printed, true))
        try {
            assertEquals("0", ApiManager.verifyCode(VerifyCodeRequestParams(phone))!!.code)
        } finally {
            // Restored in `finally`, so a failed check does not leave stdout captured for later
            // tests.
            System.setOut(out)
        }
        // Takes the six digits printed after the phone number; `!!` fails if no code was printed.
        val sms = Regex("SMS code for $phone: (\\d{6})").find(printed.toString())!!.groupValues[1]
        ApiManager.login(LoginRequestParams(phone, sms))!!
    }

    @Test
    fun smsCodeLoginAndUserInfo() = runBlocking {
        val login = login("13800138000")
        val info = ApiManager.fetchUserInfo(login.token)!!
        assertEquals("13800138000", info.mobile)
        assertEquals(login.user_id, info.user_id)
        assertEquals("我的家", info.family_info_details.single().family_name)
    }

    @Test
    fun nonZeroCodeShowsItsMessageAndReturnsTheAnswer() = runBlocking {
        // A malformed phone number still returns the answer with its code, and the message is
        // shown as a toast.
        val refused = ApiManager.verifyCode(VerifyCodeRequestParams("123"))!!
        assertEquals("1003", refused.code)
        assertEquals("手机号格式错误", ShadowToast.getTextOfLatestToast())

        // Where the call gives no body, as for a wrong code, it returns null, but the message is
        // still toasted.
        assertNull(ApiManager.login(LoginRequestParams("13800138001", "000000")))
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast())

        val token = login("13800138001").token
        val familyId = ApiManager.fetchUserInfo(token)!!.family_info_details.single().family_id
        // `familyId + 1000` names a home that does not exist, so this returns null with a toast.
        assertNull(ApiManager.fetchRoomInfo(token, familyId + 1000))
        assertEquals("家庭不存在", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("客厅", "卧室"), ApiManager.fetchRoomInfo(token, familyId)!!.map { it.room_name })
        // Queued broadcasts are delivered before the check, so an empty list really means no jump
        // was sent.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<String>(), jumps)
    }

    @Test
    fun invalidTokenSendsJumpLoginAndReturnsNull() = runBlocking {
        assertNull(ApiManager.fetchUserInfo("no-such-token"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("com.melrara.router.jump_login"), jumps)

        val token = login("13800138002").token
        assertEquals("0", ApiManager.logout(LogoutRequestParams(token))!!.code)
        // The token was revoked by the first logout. The second call returns null and sends a
        // second jump, making two in all.
        assertNull(ApiManager.logout(LogoutRequestParams(token)))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, jumps.size)
    }

    @Test
    fun pushIdIsUploadedWhenPushConnects() {
        val login = login("13800138003")
        // The login row gives the push receiver a token to upload with.
        DaoProvider.loginDao().insert(LoginEntity(login.user_id.toLong(), login.telnumber, "", null, null, login.token, ""))
        val app = RuntimeEnvironment.getApplication()
        JPushReceiver().onConnected(app, true)
        val deadline = System.currentTimeMillis() + 5000
        // The upload runs off the test thread, so this polls in real time for up to 5 s.
        while (server.users.single().pushId.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(JPushInterface.getRegistrationID(app), server.users.single().pushId)
    }

    @Test
    fun undecryptableRequestGetsAnErrorCode() = runBlocking {
        // Calls the API interface directly with a body that is not ciphertext, bypassing
        // `ApiManager`'s encryption.
        val answer = ApiClientHolder.api.fetchUserInfo("66668007", "YOUR_APP_ID", "not-a-ciphertext", "", "", "a")
        assertEquals("1001", answer.code)
        assertEquals("请求数据无法解密", answer.msg)
    }
}
