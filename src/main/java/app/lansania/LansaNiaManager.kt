/*
 * Keeps one MQTT client to a LAN broker for the whole app. init builds the client and connect
 * options and starts connecting, connectListener subscribes to the report and command-response
 * topics once connected, and mqttCallback forwards every incoming message as a local broadcast.
 * Lost or failed connections go through reConnect, which schedules a delayed retry unless
 * forceStop() was called. Connecting, publishing and retries run on a shared IO coroutine scope,
 * and client, forceStop and reconnectJob are the state all methods share. Connecting and
 * publishing do nothing until init has created the client.
 */
package app.lansania

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import androidx.core.os.bundleOf
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.util2.Logger
import app.util2.cancelJob
import app.util2.delayLaunch
import app.util2.safeLaunch
import com.melrara.base.BaseApplication
import com.melrara.base.bean.DeviceRespBean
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
import org.json.JSONObject

object LansaNiaManager {
    /**
     * The client keeps the context passed to init for as long as this singleton holds it;
     * forceStop() releases it by unregistering resources and setting it to null.
     */
    @SuppressLint("StaticFieldLeak")
    private var client: MqttAndroidClient? = null
    /**
     * Replaced on every init with "mqttx_" plus the current time in milliseconds, and embedded in
     * the will message.
     */
    private var clientId: String = "android"
    /**
     * Set by forceStop() so the next reConnect() call schedules nothing; that call clears it
     * again, as does init.
     */
    private var forceStop: Boolean = false
    /**
     * Assigned only in init and read by doClientConnection, which only reaches it once a client
     * exists.
     */
    private lateinit var conOpt: MqttConnectOptions
    /**
     * Holds the pending delayed retry so a newer retry, a successful connect or forceStop() can
     * cancel it.
     */
    private var reconnectJob: Job? = null

    /**
     * Looked up from the application context on each access rather than cached.
     */
    private val localBroadcastManager get() = LocalBroadcastManager.getInstance(BaseApplication.getAppContext())
    /**
     * Created on first use; connect, publish and retry jobs all run on it.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.IO) }

    /**
     * 连接状态回调
     */
    private val connectListener: IMqttActionListener = object : IMqttActionListener {
        // Cancels any pending retry, since the connection is up, then subscribes at QoS 2; with a
        // clean session the broker keeps no subscriptions across connects, so they are made again
        // on every success.
        override fun onSuccess(asyncActionToken: IMqttToken) {
            Logger.debug("连接成功 ", "lansaNia")
            try {
                reconnectJob.cancelJob()
                client?.subscribe("router/iot_report", 2)
                client?.subscribe("device/cmdresp", 2)
                // "+" is the MQTT single-level wildcard, so this matches cmdresp under any one
                // segment after router.
                client?.subscribe("router/+/cmdresp", 2)
            } catch (e: MqttException) {
                e.printStackTrace()
            }
        }

        override fun onFailure(asyncActionToken: IMqttToken, exception: Throwable) {
            exception.printStackTrace()
            Logger.info("Mqtt connect failed", "lansaNia")
            reConnect()
        }
    }

    /**
     * mqtt回调
     */
    private val mqttCallback = object : MqttCallback {
        // Sends body and topic as extras on the action com.melrara.iot.local.mqtt;
        // LocalBroadcastManager delivers only to receivers in this process.
        fun broadcastMessage(topic: String?, body: String?) {
            val intent = Intent()
            val bundle = bundleOf("local_mqtt_msg" to body, "local_mqtt_topic" to topic)
            intent.putExtras(bundle)
            intent.action = "com.melrara.iot.local.mqtt"
            localBroadcastManager.sendBroadcast(intent)
        }

        // Called when an established connection drops; the retry is left to reConnect.
        override fun connectionLost(cause: Throwable?) {
            Logger.info("Mqtt connectLost ${cause?.stackTraceToString()}", "lansaNia")
            reConnect()
        }

        override fun deliveryComplete(token: IMqttDeliveryToken) {
            Logger.info("sendMqttMsg complete", "lansaNia")
        }

        // Kotlin's String(ByteArray) decodes the payload as UTF-8 before it is logged and
        // broadcast with its topic.
        override fun messageArrived(topic: String, message: MqttMessage) {
            val msg = String(message.payload)
            Logger.info("messageArrived topic: $topic; body: $msg", "lansaNia")
            //广播出去
            broadcastMessage(topic, msg)
        }
    }

    /**
     * 进行MQTT连接
     */
    private fun doClientConnection() {
        // Connects only when a client exists and is not connected: with a null client the check
        // compares null to false and fails, so nothing happens.
        scope.safeLaunch {
            if (client?.isConnected == false) {
                client?.connect(conOpt, null, connectListener)
            }
        }
    }

    /**
     * Flags forceStop so the reConnect that a later loss or failure callback triggers is skipped,
     * cancels a pending retry, then disconnects and releases the client.
     */
    fun forceStop() {
        Logger.debug("MqttManager ForceStop", "lansaNia")
        forceStop = true
        reconnectJob.cancelJob()
        runCatching {
            if (client?.isConnected == true) {
                client?.disconnect()
            }
            client?.unregisterResources()
            client = null
        }
    }

    /**
     * Builds a JSON body holding the device's ucode, the method name, and the produceClass
     * argument under the key productClass.
     */
    fun buildMessage(
        deviceRespBean: DeviceRespBean,
        method: String,
        produceClass: String
    ): JSONObject {
        val json = JSONObject()
        json.put("ucode", deviceRespBean.ucode)
        json.put("method", method)
        json.put("productClass", produceClass)
        return json
    }

    /**
     * Example: ucode "A1" at time 12345 gives "rc-biz-A1-12345".
     */
    fun createClientId(ucode: String): String {
        val timeStamp = System.currentTimeMillis()
        return String.format("rc-biz-%s-%d", ucode, timeStamp)
    }

    fun init(context: Context) {
        // The broker URL can be overridden through the linksure.lan.broker system property;
        // otherwise a fixed default is used.
        val url = System.getProperty("linksure.lan.broker", "tcp://192.168.18.1:1883")
        forceStop = false
        // A time-based id keeps successive inits from presenting the same client id, since a
        // broker drops an existing session when another connects with its id.
        clientId = "mqttx_" + System.currentTimeMillis()
        Logger.info("init clientId:$clientId", "lansaNia")
        client = MqttAndroidClient(context, url, clientId)
        client!!.setCallback(mqttCallback)
        conOpt = MqttConnectOptions()
        // 清除缓存
        conOpt.isCleanSession = true
        // 设置超时时间，单位：秒
        conOpt.connectionTimeout = 10
        // 心跳包发送间隔，单位：秒
        conOpt.keepAliveInterval = 20
        // 用户名
        conOpt.userName = "admin"
        // 密码
        conOpt.password = "<mqtt-password>".toCharArray()
        // Paho also reconnects on its own after a lost connection, alongside the delayed retry in
        // reConnect().
        conOpt.isAutomaticReconnect = true
        // The will payload names this terminal by client id, e.g. {"terminal_uid":"mqttx_12345"}.
        val message = "{\"terminal_uid\":\"$clientId\"}"
        Logger.warn("message是:$message", "lansaNia")
        var isContinueConnect = true
        try {
            // The broker publishes this will to router/iot_report at QoS 2, not retained, if the
            // client drops without a clean disconnect.
            conOpt.setWill(
                "router/iot_report",
                message.toByteArray(),
                2,
                false
            )
        } catch (e: Exception) {
            Logger.debug("Exception Occured ${e.stackTraceToString()}", "lansaNia")
            connectListener.onFailure(null, e)
            // Connecting is skipped when the will could not be set.
            isContinueConnect = false
        }
        if (isContinueConnect) {
            doClientConnection()
        }
    }

    /**
     * A missing client counts as not connected.
     */
    fun isConnected(): Boolean {
        val connected = client?.isConnected
        Logger.info("lansaNiaConnected: $connected", "lansaNia")
        return connected ?: false
    }

    /**
     * Logged before launching; the publish itself runs on the IO scope at QoS 2, not retained, and
     * is dropped when the topic is empty or no client exists.
     */
    fun publish(topic: String, msg: String) {
        Logger.info("local mqtt publish topic: $topic, msg: $msg", "lansaNia")
        scope.safeLaunch {
            if (topic.isNotEmpty()) {
                client?.publish(topic, msg.toByteArray(), 2, false)
            }
        }
    }

    private fun reConnect() {
        Logger.info("Local MQTT reconnect forceStop: $forceStop", "lansaNia")
        // Only the request following a forced stop is ignored; the flag is reset so later requests
        // retry again.
        if (!forceStop) {
            reconnectJob.cancelJob()
            // Cancelling first leaves at most one pending retry; the delayed job (delay argument
            // 5000) starts a connect and subscribes to the same three topics as onSuccess.
            reconnectJob = scope.delayLaunch(5000) {
                doClientConnection()
                client?.subscribe("router/iot_report", 2)
                client?.subscribe("router/+/cmdresp", 2)
                client?.subscribe("device/cmdresp", 2)
            }
        } else {
            forceStop = false
        }
    }
}
