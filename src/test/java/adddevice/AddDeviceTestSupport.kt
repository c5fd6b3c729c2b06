package adddevice

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.binding.ItemProgressBinding
import app.dao.DaoProvider
import app.lansania.LansaNiaManager
import com.melrara.base.BaseApplication
import com.melrara.base.bean.DeviceRespBean
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.eclipse.paho.android.service.MqttService
import testsupport.awaitMain
import testsupport.bindPahoService
import ui.BindingDialogFragment

/** The user's router as the device list stores it (device_type 1), so a scan can find its sockets. */
fun cacheRouter(ucode: String) = DaoProvider.deviceDao().insertDevice(
    DeviceRespBean(device_id = 1, ucode = ucode, device_name = "路由器", device_type = 1, online_status = 1)
)

/** Connects the app to the router's LAN broker as MainActivity does (LansaNiaManager.init). */
fun connectLan(): ServiceController<MqttService> {
    val service = bindPahoService(BaseApplication.app)
    LansaNiaManager.init(BaseApplication.app)
    awaitMain("the LAN broker") { LansaNiaManager.isConnected() }
    return service
}

/** A message from the LAN broker as LansaNiaManager hands it on to the screens. */
fun lanBroadcast(topic: String, msg: String) {
    LocalBroadcastManager.getInstance(BaseApplication.app).sendBroadcast(
        Intent("com.melrara.iot.local.mqtt").putExtra("local_mqtt_msg", msg).putExtra("local_mqtt_topic", topic)
    )
    shadowOf(Looper.getMainLooper()).idle()
}

/** The next screen [from] started, checked to be [expected]. */
fun nextScreen(from: Activity, expected: Class<*>): Intent {
    val intent = shadowOf(from).nextStartedActivity ?: throw AssertionError("no screen started from ${from.javaClass.simpleName}")
    assertEquals(expected.name, intent.component?.className)
    return intent
}

/** The text lines of the state dialog (SmartDeviceDialog / CommonDialog) shown on [activity]. */
fun dialogText(activity: AppCompatActivity, tag: String): String {
    shadowOf(Looper.getMainLooper()).idle()
    @Suppress("UNCHECKED_CAST")
    val dialog = activity.supportFragmentManager.findFragmentByTag(tag) as BindingDialogFragment<ItemProgressBinding>?
    return dialog?.takeIf { it.isAdded && it.isBindingInitialized() }?.binding?.subtitleText?.text?.toString().orEmpty()
}
