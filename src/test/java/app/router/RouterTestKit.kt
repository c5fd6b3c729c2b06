package app.router

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.KvStore
import com.melrara.base.bean.DeviceRespBean
import java.time.Duration
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import standin.CloudServer
import testsupport.awaitMain
import testsupport.pem

/**
 * What the router screens' tests share: the app's cloud MQTT connection (the certificate 66668155 hands out,
 * stored as the app stores it), a router bound to the signed-in user at the cloud stand-in, and waiting while
 * the screens' 5 s polls come round (the main looper's clock is moved on, the brokers answer in real time).
 */
object RouterTestKit {
    fun connectCloudMqtt(token: String) {
        KvStore.putString("mqttCrt", Base64.encodeToString(pem("client.crt").toByteArray(), Base64.NO_WRAP))
        KvStore.putString("mqttKey", pem("client-rsa.key"))
        RemoteMqttManager.instance.init(token)
        awaitMain("cloud MQTT connection", 30_000) { RemoteMqttManager.instance.isConnected() }
    }

    fun disconnect() {
        RemoteMqttManager.forceStop()
        AppState.pendingNames.clear()
        AppState.routerWifiInfos.clear()
    }

    /** The router [ucode] bound to the signed-in user's home at the cloud stand-in, as the device list hands it on. */
    fun bindRouter(cloud: CloudServer, ucode: String, name: String = "客厅路由器"): DeviceRespBean {
        val user = cloud.users.single()
        val room = cloud.rooms.first { it.familyId == user.familyId }
        val device = CloudServer.Device(cloud.devices.size + 500, ucode, user.familyId, 1, "R1", name, "", "1.0.0", room.id)
        cloud.devices += device
        return DeviceRespBean(device.id, ucode, "${room.id}", room.name, name, 1, 1, 1, "", 2, System.currentTimeMillis(), device.id)
    }

    /** Idles the main looper until [condition] holds, moving its clock on by [stepMs] every half second. */
    fun awaitPolled(what: String, stepMs: Long = 5_000, timeoutMs: Long = 20_000, condition: () -> Boolean) {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + timeoutMs * 1_000_000
        var nextStep = System.nanoTime() + 500_000_000
        while (true) {
            looper.idle()
            if (condition()) return
            if (System.nanoTime() > deadline) fail("timed out after $timeoutMs ms waiting for $what")
            if (System.nanoTime() > nextStep) {
                looper.idleFor(Duration.ofMillis(stepMs))
                nextStep = System.nanoTime() + 500_000_000
            }
            Thread.sleep(5)
        }
    }

    fun text(activity: Activity, id: Int): String = activity.findViewById<TextView>(id).text.toString()

    fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        list.layout(0, 0, 1080, 4000)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** The dialog of [type] the screen shows, once it is on screen. */
    fun <D : DialogFragment> dialog(activity: FragmentActivity, type: Class<D>): D {
        var found: D? = null
        awaitMain("${type.simpleName} shown") {
            found = activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull { it.dialog?.isShowing == true }
            found != null
        }
        return found!!
    }

    fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivity ?: error("no activity started")
}
