package testsupport

import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.broker.security.IAuthenticator
import java.io.File
import java.net.ServerSocket
import java.util.Properties
import org.eclipse.paho.android.service.MqttService
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** The router's LAN broker accepts the user and the password placeholder the app's code has. */
const val LAN_USER = "admin"
const val LAN_PASSWORD = "<mqtt-password>"

fun freePort(): Int = ServerSocket(0).use { it.localPort }

/** A test resource as a file (target/test-classes is a plain folder). */
fun resourceFile(name: String): File = File(Brokers::class.java.classLoader!!.getResource(name)!!.toURI())

/** A PEM of src/test/resources/certs (made once by tools/gen-certs.sh). */
fun pem(name: String): String = resourceFile("certs/$name").readText()

/**
 * Moquette 0.17 in the test JVM on 127.0.0.1. lan: the router's broker, plain TCP, user/password only.
 * cloud: TLS only, a client certificate signed by the test CA required (the JKS is also the trust store).
 */
class MoquetteBroker(private val tls: Boolean) {
    val port = freePort()
    val uri get() = if (tls) "ssl://127.0.0.1:$port" else "tcp://127.0.0.1:$port"
    private val server = Server()

    fun start(): MoquetteBroker {
        val p = Properties()
        p["host"] = "127.0.0.1"
        p["websocket_port"] = "disabled"
        p["persistence_enabled"] = "false"
        p["telemetry_enabled"] = "false" // else 0.17 calls outside hosts at start
        p["netty.epoll"] = "false"
        p["allow_anonymous"] = tls.toString() // the cloud side authenticates by certificate
        if (tls) {
            p["port"] = "disabled"
            p["ssl_port"] = port.toString()
            p["ssl_provider"] = "JDK"
            p["jks_path"] = resourceFile("certs/server.jks").absolutePath
            p["key_store_type"] = "jks"
            p["key_store_password"] = "changeit"
            p["key_manager_password"] = "changeit"
            p["need_client_auth"] = "true"
        } else {
            p["port"] = port.toString()
        }
        val auth = IAuthenticator { _, user, pass -> user == LAN_USER && pass != null && String(pass) == LAN_PASSWORD }
        server.startServer(MemoryConfig(p), emptyList(), null, auth, null)
        return this
    }

    fun clientIds(): List<String> = server.listConnectedClients().map { it.clientID }
}

/** One broker of each side per test JVM (per Robolectric sandbox), never stopped; tests keep apart by ucode. */
object Brokers {
    val lan: MoquetteBroker by lazy { MoquetteBroker(tls = false).start() }
    val cloud: MoquetteBroker by lazy { MoquetteBroker(tls = true).start() }

    /** Points the app's broker settings at these brokers. */
    fun useForApp() {
        System.setProperty("linksure.lan.broker", lan.uri)
        System.setProperty("linksure.cloud.broker", cloud.uri)
    }
}

/** The host's part of binding Paho's MqttService, which Robolectric does not create on bindService. */
fun bindPahoService(app: Application): ServiceController<MqttService> {
    val controller = Robolectric.buildService(MqttService::class.java).create()
    val binder = controller.get().onBind(Intent(app, MqttService::class.java))
    shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MqttService::class.java), binder)
    return controller
}

/** Idles the main looper (where MqttService's LocalBroadcasts land) until [condition] holds. */
fun awaitMain(what: String, timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val deadline = System.nanoTime() + timeoutMs * 1_000_000
    val looper = shadowOf(Looper.getMainLooper())
    while (true) {
        looper.idle()
        if (condition()) return
        if (System.nanoTime() > deadline) fail("timed out after $timeoutMs ms waiting for $what")
        Thread.sleep(5)
    }
}

/** Idles the main looper for [ms] (to show that something does not happen). */
fun idleFor(ms: Long) {
    val end = System.nanoTime() + ms * 1_000_000
    while (System.nanoTime() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
}
