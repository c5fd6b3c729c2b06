package app.device

import android.app.Application
import android.os.Looper
import android.util.Base64
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.KvStore
import com.melrara.view.CommonRefreshHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import java.time.Duration
import org.junit.rules.ExternalResource
import org.junit.rules.RuleChain
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import testsupport.Standins
import testsupport.awaitMain
import testsupport.pem

/**
 * The device screens' part of a test, inside [standins]: the refresh header the app sets at start, the MQTT
 * connections closed after the test.
 */
class DeviceScreens(val standins: Standins = Standins()) : ExternalResource() {
    val cloud: CloudServer get() = standins.cloud

    /** The rule for a test class: the stand-ins first, then this. */
    fun rules(): RuleChain = RuleChain.outerRule(standins).around(this)

    public override fun before() {
        // what SmartHomeApplication.onCreate does for every pull-to-refresh list
        SmartRefreshLayout.setDefaultRefreshHeaderCreator { context, _ -> CommonRefreshHeader(context) }
    }

    public override fun after() {
        LansaNiaManager.forceStop()
        RemoteMqttManager.forceStop()
    }

    /** What MainActivity and its view model do at start: the LAN broker, and the cloud one with 66668155's certificate. */
    fun connectMqtt(token: String, lan: Boolean = true) {
        val app: Application = RuntimeEnvironment.getApplication()
        if (lan) LansaNiaManager.init(app)
        KvStore.putString("mqttCrt", Base64.encodeToString(pem("client.crt").toByteArray(), Base64.NO_WRAP))
        KvStore.putString("mqttKey", pem("client-rsa.key"))
        RemoteMqttManager.init(token)
        awaitMain("MQTT connections") { (!lan || LansaNiaManager.isConnected()) && RemoteMqttManager.isConnected() }
    }

    /** A device bound to the signed-in user's home, as 66668107 binds it. */
    fun bind(ucode: String, type: Int, name: String, room: String? = null, router: String = ""): CloudServer.Device {
        val user = cloud.users.single()
        val roomId = cloud.rooms.firstOrNull { it.familyId == user.familyId && it.name == room }?.id ?: 0
        return CloudServer.Device(cloud.devices.size + 100, ucode, user.familyId, type, "M1", name, router, "1.0.0", roomId)
            .also { cloud.devices += it }
    }
}

/** Runs the app's clock on by [seconds] (its timers and animations). */
fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/** Waits for [condition] while the app's clock runs on. */
fun awaitTicking(what: String, condition: () -> Boolean) =
    awaitMain(what) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); condition() }
