package app.devicelist.api

import app.util2.CryptoManager
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.CloudServer
import java.io.ByteArrayOutputStream
import java.io.PrintStream

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class CloudApiTest {
    private lateinit var server: CloudServer

    @Before
    fun startServer() {
        server = CloudServer().start()
        System.setProperty("linksure.api.url", server.url)
    }

    @After
    fun stopServer() = server.stop()

    private fun enc(params: Any) = CryptoManager.getInstance().encrypt(Gson().toJson(params))

    @Test
    fun smsCodeLoginAndUserInfo() = runBlocking {
        val api = ApiClientHolder.api
        val out = System.out
        val printed = ByteArrayOutputStream()
        System.setOut(PrintStream(printed, true))
        val sent = try {
            api.verifyCode("66668001", "YOUR_APP_ID", enc(mapOf("tel_number" to "13800138000")), "", "", "a")
        } finally {
            System.setOut(out)
        }
        assertEquals("0", sent.code)
        val sms = Regex("SMS code for 13800138000: (\\d{6})").find(printed.toString())!!.groupValues[1]
        val login = api.login("66668003", "YOUR_APP_ID", enc(mapOf("tel_number" to "13800138000", "verification_code" to sms)), "", "", "a")
        assertEquals("0", login.code)
        val info = api.fetchUserInfo("66668007", "YOUR_APP_ID", enc(mapOf("token" to login.data!!.token)), "", "", "a")
        assertEquals("13800138000", info.data!!.mobile)
        assertEquals(login.data!!.user_id, info.data!!.user_id)
    }

    @Test
    fun undecryptableRequestGetsAnErrorCode() = runBlocking {
        val answer = ApiClientHolder.api.fetchUserInfo("66668007", "YOUR_APP_ID", "not-a-ciphertext", "", "", "a")
        assertEquals("1001", answer.code)
    }
}
