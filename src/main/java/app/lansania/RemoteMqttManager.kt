/*
 * Keeps one TLS MQTT client connected to a remote broker and rebroadcasts each incoming message
 * inside the app process. init builds the client and options, loads the client certificate and key
 * from KvStore plus a bundled CA, and starts an asynchronous connect on a shared IO coroutine
 * scope. A successful connect subscribes to every name in AppState.pendingNames. A failed connect
 * or a lost connection goes through reconnect, which schedules a new attempt five seconds later
 * unless forceStop has just set forceStopped. publish, subscribe and unsubscribe act on whatever
 * client init last created.
 */
package app.lansania

import android.annotation.SuppressLint
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.AppState
import app.util2.KvStore
import app.util2.Logger
import app.util2.cancelJob
import app.util2.delayLaunchWithCallback
import app.util2.safeLaunch
import com.huawei.hms.common.util.Base64Utils
import com.melrara.base.BaseApplication
import com.melrara.mqtt.SslUtils
import java.io.ByteArrayInputStream
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import org.eclipse.paho.android.service.MqttAndroidClient
import org.eclipse.paho.client.mqttv3.IMqttActionListener
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken
import org.eclipse.paho.client.mqttv3.IMqttToken
import org.eclipse.paho.client.mqttv3.MqttCallback
import org.eclipse.paho.client.mqttv3.MqttConnectOptions
import org.eclipse.paho.client.mqttv3.MqttException
import org.eclipse.paho.client.mqttv3.MqttMessage

object RemoteMqttManager {
    /**
     * Returns the object itself, so callers using instance and callers using the object directly
     * share the same state.
     */
    val instance: RemoteMqttManager get() = this

    @SuppressLint("StaticFieldLeak")
    private var mqttClient: MqttAndroidClient? = null
    /**
     * Assigned only in init, before any connect attempt; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var conOpt: MqttConnectOptions
    /**
     * Lets the one reconnect call caused by forceStop's own disconnect be ignored; reconnect
     * clears it after skipping once, and init clears it too.
     */
    private var forceStopped: Boolean = false
    /**
     * The pending delayed reconnect; reconnect cancels the old job before storing a new one, so at
     * most one is scheduled.
     */
    private var reconnectJob: Job? = null


    /**
     * Resolved on each access; the broadcasts stay within this app process.
     */
    private val broadcastManager get() = LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
    /**
     * Created on first use and shared by connect, publish and the reconnect timer.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    private val mqttCallback = object : MqttCallback {
        override fun connectionLost(cause: Throwable?) {
            Logger.instance.info("Mqtt connectLost ${cause?.stackTraceToString()}", "RemoteMqttManager")
            reconnect()
        }
        override fun messageArrived(topic: String, message: MqttMessage) {
            // Kotlin's String(ByteArray) decodes the payload as UTF-8.
            val msg = String(message.payload)
            Logger.instance.info("messageArrived topic: $topic; body: $msg", "RemoteMqttManager")
            broadcastMessage(topic, msg)
        }

        override fun deliveryComplete(token: IMqttDeliveryToken) {}

        // Receivers registered for this action read the message and topic from the two extras.
        private fun broadcastMessage(topic: String, msg: String) {
            val intent = Intent().apply {
                putExtras(bundleOf("remote_mqtt_msg" to msg, "remote_mqtt_topic" to topic))
                action = "com.melrara.iot.remote.mqtt"

            }
            broadcastManager.sendBroadcast(intent)
        }
    }

    /**
     * 创建MQTT连接监听器
     */
    private val connectListener = object : IMqttActionListener {
        override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
            exception.printStackTrace()
            Logger.instance.info("Mqtt connect failed: ${exception.stackTraceToString()}", "RemoteMqttManager")
            reconnect()
        }

        // Cancels any pending reconnect so it cannot start a second connect, then subscribes each
        // pending name; subscribeTopic already catches its own errors.
        override fun onSuccess(asyncActionToken: IMqttToken) {
            Logger.instance.debug("连接成功 ", "RemoteMqttManager")
            try {
                cancelJob(reconnectJob)
                AppState.instance.pendingNames.forEach { subscribeTopic(it) }
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }
    }

    private fun doClientConnection() {
        scope.safeLaunch {
            // Skips the call when there is no client or it is already connected, so the calls from
            // init and reconnect do not stack connects.
            if (mqttClient != null && !mqttClient!!.isConnected) {
                mqttClient?.connect(conOpt, null, connectListener)
            }
        }
    }

    fun forceStop(){
        Logger.instance.debug("MqttManager ForceStop", "RemoteMqttManager")
        // Set before disconnecting, so the connectionLost that follows is swallowed by reconnect
        // instead of scheduling a new attempt.
        forceStopped = true
        cancelJob(reconnectJob)
        runCatching {
            if (mqttClient?.isConnected == true) {
                mqttClient?.disconnect()
                runCatching { mqttClient?.close() }
            }
            mqttClient?.unregisterResources()
        }
        // Outside runCatching: Paho's close() throws after disconnect(), and a kept client would
        // make isConnected() throw once its service connection is gone.
        mqttClient = null
    }

    fun init(token: String) {
        // For example, token abc gives client id android_abc; the broker URI comes from a system
        // property, with a fallback default.
        val id = "android_${token}"
        Logger.instance.info("init clientId:$id", "RemoteMqttManager")
        // A new start: a failed first connect is retried, not taken for the loss forceStop caused.
        forceStopped = false
        val application = BaseApplication.getAppContext()
        mqttClient = MqttAndroidClient(
            application,
            System.getProperty("linksure.cloud.broker", "ssl://broker.example:8884"),
            id
        ).also {
            it.setCallback(mqttCallback)
        }
        conOpt = MqttConnectOptions()
        // 清除缓存
        conOpt.isCleanSession = true
        // 设置超时时间，单位：秒
        conOpt.connectionTimeout = 10
        // 心跳包发送间隔，单位：秒
        conOpt.keepAliveInterval = 20
        // Paho's own automatic reconnect runs alongside the reconnect that the callbacks schedule.
        conOpt.isAutomaticReconnect = true

        val kvStore = KvStore.instance

        // The certificate is stored as Base64 and decoded to bytes, while the key string is passed
        // on as its raw bytes.
        val sslCrt = Base64Utils.decode(kvStore.getString("mqttCrt"))
        val key = kvStore.getString("mqttKey")

        // With either value missing, init stops here: the client exists but no connect is ever
        // started.
        if (sslCrt.isEmpty() || key.isEmpty()){
            Logger.instance.warn("RemoteMqttManager init error ssl isEmpty", "RemoteMqttManager")
            return
        }
        val caIs = application.resources.openRawResource(R.raw.ca)
        val clientIs = ByteArrayInputStream(sslCrt)
        val clientKeyIs = ByteArrayInputStream(key.toByteArray())
        // SslUtils builds the socket factory from the CA, certificate and key streams; any
        // exception is kept in sslResult instead of being thrown.
        val sslResult = runCatching {
            val socketFactory = SslUtils.getSocketFactory(caIs, clientIs, clientKeyIs, "")
            conOpt.socketFactory = socketFactory
        }
        // Runs after runCatching, so the CA stream is closed whether or not the factory was built.
        caIs.close()
        sslResult.onFailure {
            Logger.instance.warn("RemoteMqttManager init error ssl: ${it.stackTraceToString()}", "RemoteMqttManager")
            // onFailure is inline, so this return leaves init itself and no connect is started.
            return
        }
        doClientConnection()
    }

    fun isConnected(): Boolean {
        val remoteMqttConnected = mqttClient?.isConnected
        Logger.instance.info("remoteMqttConnected: $remoteMqttConnected", "RemoteMqttManager")
        // A null client counts as not connected.
        return remoteMqttConnected?:false
    }

    fun publish(topic: String, msg: String) {
        Logger.instance.debug("publish topic: $topic, msg: $msg", "RemoteMqttManager")
        // Checked before launching, so a publish while disconnected is only logged and dropped.
        if (mqttClient?.isConnected != true){
            Logger.instance.info("remote mqtt publish not connect", "RemoteMqttManager")
            return
        }
        scope.safeLaunch {
            if (topic.isNotEmpty()) {
                // Empty topics are skipped; messages go out with QoS 2 and are not retained.
                mqttClient?.publish(topic, msg.toByteArray(), 2, false)
            }
        }
    }

    private fun reconnect() {
        Logger.instance.info("Local MQTT reconnect forceStop: $forceStopped", "RemoteMqttManager")
        // The first call after forceStop only clears the flag and returns.
        if (forceStopped) {
            forceStopped = false
            return
        }
        cancelJob(reconnectJob)
        // For example, a loss at time t resubscribes the pending names and calls
        // doClientConnection at about t + 5 s; if the job fails, the error callback only logs.
        reconnectJob = scope.delayLaunchWithCallback(5000L, {
            AppState.instance.pendingNames.forEach { subscribeTopic(it) }
            doClientConnection()
        }) {
            Logger.instance.warn("reConnect error", "RemoteMqttManager")
        }
    }

    fun subscribeTopic(topic: String) {
        Logger.instance.info("subscribeTopic: $topic", "RemoteMqttManager")
        // Uses QoS 2; any exception is swallowed, so a failure shows only through the log line
        // above.
        runCatching {
            mqttClient?.subscribe(topic, 2)
        }
    }

    fun unsubscribeTopic(topic: String) {
        Logger.instance.info("unSubscribeTopic: $topic", "RemoteMqttManager")
        // As with subscribeTopic, errors are swallowed and a null client makes this a no-op.
        runCatching {
            mqttClient?.unsubscribe(topic)
        }
    }
}
