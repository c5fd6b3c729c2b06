package testsupport

import android.app.Activity
import android.app.Application
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.dao.DaoProvider
import app.login.LoginRepository
import app.util2.ActivityStack
import app.util2.AppState
import app.util2.LifecycleTracker
import app.util2.KvStore
import com.melrara.base.BaseApplication
import com.melrara.base.bean.LoginRespBean
import com.melrara.base.bean.isSuccess
import com.melrara.database.AppDatabase
import com.melrara.feature.main.MainActivity
import com.tencent.mmkv.MMKV
import java.io.PrintStream
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.eclipse.paho.android.service.MqttService
import standin.CloudServer
import standin.RouterHttpServer
import standin.RouterStandin
import standin.SmartSocketStandin

/**
 * A small Application for tests that can't start the app's own one (com.melrara.SmartHomeApplication, named
 * by the manifest): it does what that one's onCreate does first (BaseApplication.app, MMKV).
 */
class TestApp : BaseApplication() {
    override fun onCreate() {
        super.onCreate()
        app = this
        MMKV.initialize(this)
    }
}

/**
 * The SMS codes the cloud stand-in texts (it prints them, as a real server would send them), read off standard
 * output the way a user reads them off the phone.
 */
object SmsInbox {
    private val codes = ConcurrentHashMap<String, String>()
    private val text = Regex("SMS code for (\\d+): (\\d{6})")

    init {
        System.setOut(object : PrintStream(System.out, true) {
            override fun println(x: String?) = super.println(x.also { read(it) })
            override fun println(x: Any?) = super.println(x.also { read(it?.toString()) })
        })
    }

    private fun read(line: String?) {
        text.find(line ?: return)?.let { codes[it.groupValues[1]] = it.groupValues[2] }
    }

    /** The newest code texted to [phone]; it can be read once. */
    fun take(phone: String): String = codes.remove(phone) ?: throw AssertionError("no SMS code was sent to $phone")

    /** Starts reading (the first use does). */
    fun listen() = Unit
}

/**
 * Closes the app's database and forgets it, as a new process starts without one. It is opened first: Room
 * deadlocks when it is closed while an app thread is opening it (the close holds Room's close lock and waits
 * for the opener's lock, the opener waits for the close lock).
 */
fun closeAppDatabase() {
    AppDatabase.instance?.run { openHelper.writableDatabase; close() }
    AppDatabase.instance = null
}

/**
 * The stand-ins on loopback for one test, with the app pointed at them: the cloud API (a fresh one each test,
 * so users, homes and devices start empty) and the two MQTT brokers (one pair per test JVM), with Paho's
 * MqttService bound as the system would bind it. Before each test
 * it also clears what the process kept from the test before (the database instance, the in-memory AppState),
 * and takes back the default uncaught-exception handler: the app's CrashHandler ends the process on a
 * main-thread crash, which here would end the test JVM. Tests that start the app's screens use it.
 */
class Standins : ExternalResource() {
    lateinit var cloud: CloudServer
    /** The default uncaught-exception handler the app had set at its start. */
    var appCrashHandler: Thread.UncaughtExceptionHandler? = null
    private val routers = mutableListOf<RouterStandin>()
    private val routerLans = mutableListOf<RouterHttpServer>()
    private val screens = mutableListOf<ActivityController<*>>()
    private var pahoService: ServiceController<MqttService>? = null

    public override fun before() {
        appCrashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(null)
        closeAppDatabase()
        AppState.userInfo = null
        AppState.rooms = null
        AppState.currentSsid = ""
        AppState.networkId = -1
        // What a new process starts with: no screen counted as started, none in ActivityStack.
        LifecycleTracker::class.java.getDeclaredField("lifecycleCallbacks").apply { isAccessible = true }.get(null)
            .let { counter -> counter.javaClass.getDeclaredField("startedCount").apply { isAccessible = true }.setInt(counter, 0) }
        (ActivityStack::class.java.getDeclaredField("activities").apply { isAccessible = true }.get(null) as MutableList<*>).clear()
        freshLocalBroadcasts()
        SmsInbox.listen()
        cloud = CloudServer(mqttCertPem = pem("client.crt"), mqttKeyPem = pem("client-rsa.key")).start()
        System.setProperty("linksure.api.url", cloud.url)
        Brokers.useForApp()
        pahoService = bindPahoService(getApplication())
        System.setProperty("linksure.router.host", "127.0.0.1")
        System.setProperty("linksure.socket.host", "127.0.0.1")
    }

    public override fun after() {
        // Closed as the user leaves them, so nothing of this test stays started or in ActivityStack.
        val closeReports = cloud.closeReports + screens.count { it.get() is MainActivity }
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
        // A main screen reports the app closed from a thread of its own as it goes: answered by this test's
        // cloud (1006 once the account is gone, a redirect to login), not by the next test's.
        val deadline = System.nanoTime() + 5_000_000_000
        while ((cloud.closeReports < closeReports || !cloud.quietFor(20)) && System.nanoTime() < deadline) Thread.sleep(5)
        freshLocalBroadcasts()
        routers.forEach { it.disconnect() }
        routerLans.forEach { it.stop() }
        runCatching { pahoService?.destroy() }
        cloud.stop()
        closeAppDatabase()
    }

    /**
     * One LocalBroadcastManager per process, kept by the MQTT managers: it hands this start's context on, as a
     * new process would have it, with no receiver of an earlier test's screens and no broadcast left to deliver.
     */
    private fun freshLocalBroadcasts() {
        val type = LocalBroadcastManager::class.java
        fun field(name: String) = type.getDeclaredField(name).apply { isAccessible = true }
        val manager = field("mInstance").get(null) ?: return
        val receivers = field("mReceivers").get(manager) as MutableMap<*, *>
        synchronized(receivers) {
            receivers.clear()
            (field("mActions").get(manager) as MutableMap<*, *>).clear()
            (field("mPendingBroadcasts").get(manager) as MutableList<*>).clear()
        }
        field("mAppContext").set(manager, getApplication())
    }

    /** Opens [screen] as the system does (created, started, resumed, drawn); it is closed after the test. */
    fun <T : Activity> open(screen: Class<T>, intent: Intent = Intent(getApplication(), screen)): T =
        Robolectric.buildActivity(screen, intent).also { screens += it }.setup().get()

    /** The lifecycle of an open [screen], to leave it for another and come back. */
    fun controllerOf(screen: Activity): ActivityController<*> = screens.first { it.get() === screen }

    /** Closes [screen] as the user leaves it (paused, stopped, destroyed). */
    fun close(screen: Activity) {
        screens.first { it.get() === screen }.also { screens -= it }.pause().stop().destroy()
    }

    /** Opens the screen the app last asked for with startActivity (Robolectric only records the request). */
    fun openStarted(): Activity {
        val intent = shadowOf(getApplication() as Application).nextStartedActivity ?: throw AssertionError("no screen was started")
        @Suppress("UNCHECKED_CAST")
        return open(Class.forName(intent.component!!.className) as Class<Activity>, intent)
    }

    /** A new router's LAN HTTP API, started with the app pointed at it; stopped after the test. */
    fun routerLan(lan: RouterHttpServer = RouterHttpServer()): RouterHttpServer = lan.start().also {
        routerLans += it
        System.setProperty("linksure.router.host", it.host)
    }

    /** A router with one smart socket, joined to the LAN broker and (with its own certificate) the cloud one. */
    fun router(ucode: String = "R-0001", socket: String = "S-0001"): RouterStandin {
        val router = RouterStandin(ucode).apply { addSocket(SmartSocketStandin(socket)) }.also { routers += it }
        router.connectLan(Brokers.lan.uri, LAN_USER, LAN_PASSWORD)
        router.connectCloud(Brokers.cloud.uri, pem("ca.crt"), pem("router.crt"), pem("router.key"))
        return router
    }
}

/**
 * Signs [phone] in the way the login screen does: an SMS code from the cloud stand-in (66668001), then
 * LoginRepository.login (66668003; the login row in Room, KvStore userId), and the consent and last phone
 * number that the login screen keeps after a login.
 */
fun signIn(phone: String = "13800138000"): LoginRespBean = runBlocking {
    val repository = LoginRepository()
    SmsInbox.listen()
    if (!repository.fetchVerifyCode(phone).isSuccess()) throw AssertionError("no SMS code for $phone")
    val login = repository.login(phone, SmsInbox.take(phone)) ?: throw AssertionError("login of $phone refused")
    KvStore.putBoolean("privacyProtocol", true)
    KvStore.putString("prePhone", login.telnumber)
    check(DaoProvider.loginDao().getAll().isNotEmpty())
    login
}
