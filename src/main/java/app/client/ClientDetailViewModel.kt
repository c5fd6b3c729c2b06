/*
 * Drives a client detail screen by reading launch Intent extras into one state flow, then keeping
 * that client's data current in two ways: a repository fetch repeated by a poll, and MQTT messages
 * on the router's clientInfo topic. Both ways need a live MQTT connection. initRemoteMqtt first
 * uses a stored certificate and key, or fetches them with retries, before it initialises the
 * manager, subscribes and starts polling. Intent params and MQTT payloads both pass through
 * updateFromParams. Running jobs are kept in fields so that stopPolling and onCleared can cancel
 * them.
 */
package app.client

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.cancelJob
import app.util2.delayLaunch
import app.util2.safeLaunch
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.KvStore
import app.util2.Logger
import app.util2.TrafficFormatter
import app.util2.countDownFlow
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.emitArray
import app.util2.getSignalLevel
import com.google.gson.reflect.TypeToken
import com.melrara.base.bean.isSuccess
import com.melrara.bean.BasicRemoteMqttBean
import com.melrara.bean.ClientInfoParams
import com.melrara.bean.ClientListParams
import com.melrara.bean.inValidName
import com.melrara.bean.transformName
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.flow.update

class ClientDetailViewModel : ViewModel() {

    /**
     * All writes go through update with copy, so coroutines that set different fields do not
     * overwrite each other's changes.
     */
    private val mutableUiState = MutableStateFlow(ClientDetailState())
    val uiState = mutableUiState.asStateFlow()

    /**
     * One-shot UI actions go out on this separate flow instead of being stored in state.
     */
    private val mutableEvents = createEventFlow<List<Actions>>()
    val events = mutableEvents.asSharedFlow()

    private val repository = ClientDetailRepository()

    /**
     * Holds the running poll; fetchClientDetail cancels it before starting a new one.
     */
    private var pollJob: Job? = null
    private var mqttSslJob: Job? = null
    /**
     * Holds the one-second retry that fetchClientDetail schedules while MQTT is disconnected.
     */
    private var fetchJob: Job? = null

    fun onEvent(event: IntentSet) {
        when (event) {
            is IntentSet.ParseIntent -> handleIntent(event.intent)
            IntentSet.ReloadAction -> changeOnlineTip()
            IntentSet.RebootAction -> refresh()
            IntentSet.SyncAction -> stopPolling()
            IntentSet.ClearAction -> onNoop()
            IntentSet.FetchAction -> reportClick()
            is IntentSet.ModifyName -> modifyName(event.content)
            is IntentSet.HandlerRemoteMqttMsg -> onMqttMessage(event.topic, event.msg)

            IntentSet.NoopIntent -> fetchClientDetail(true)
            else ->{}
        }
    }

    /**
     * 轮询客户端详情
     */
    fun fetchClientDetail(force: Boolean = false) {

        // With no connection, polling does not start; the method schedules itself again after
        // 1,000 ms and returns, leaving pollJob alone.
        val mqttConnected = RemoteMqttManager.instance.isConnected()
        if (!mqttConnected) {
            fetchJob = viewModelScope.delayLaunch(1_000) {
                fetchClientDetail()
            }
            return
        }

        cancelJob(pollJob)
        // mapLatest cancels a fetch that is still running when the next value arrives, so slow
        // requests never pile up.
        pollJob = countDownFlow(5_000)
            .mapLatest {
                // Ticks before the client's MAC has been parsed do nothing, so polling can start
                // early and stay idle until the MAC is known.
                if (uiState.value.initParseIntent) {
                    repository.fetchClientInfo(uiState.value.routerUcode, uiState.value.clientMac)
                }
            }.launchIn(viewModelScope)
    }

    fun handleIntent(intent: Intent) {
        // Each extra is optional and handled on its own; router_ucode is stored before client_mac
        // calls initRemoteMqtt, which builds its topic from routerUcode.
        if (intent.hasExtra("router_ucode")) {
            val routerUcode = intent.getStringExtra("router_ucode").orEmpty()
            mutableUiState.update {
                it.copy(routerUcode = routerUcode)
            }
        }
        if (intent.hasExtra("client_id")) {
            mutableUiState.update { it.copy(clientId = intent.getIntExtra("client_id", 0)) }
        }
        // Params fill state and set initParseIntent, so the poll started right after this can
        // fetch straight away.
        if (intent.hasExtra("client_params_tag")) {
            val clientParams = intent.getParcelableExtra<ClientInfoParams>("client_params_tag")!!
            updateFromParams(clientParams)
            fetchClientDetail()
        }
        // client_mac (like client_params_tag) enables polling; initRemoteMqtt runs only after it is
        // stored in state.
        if (intent.hasExtra("client_mac")) {
            val clientMac = intent.getStringExtra("client_mac").orEmpty()
            mutableUiState.update {
                it.copy(
                    clientMac = clientMac,
                    initParseIntent = true
                )
            }
            initRemoteMqtt()
        }
    }

    /**
     * Toggles the online reminder. For example, if currentStatus is true, the request is made with
     * true, state becomes false, status is "2" and NoOpAction is emitted.
     */
    fun changeOnlineTip() {
        safeLaunch(viewModelScope) {

            val currentStatus = uiState.value.onlineTipOpen

            // The value is read once before this call, so the request, the flipped state and the
            // tracked status all come from the same snapshot.
            repository.setOnlineReminder(uiState.value.routerUcode, uiState.value.clientMac, currentStatus)

            mutableUiState.update {
                it.copy(onlineTipOpen = !currentStatus)
            }

            val status = if (currentStatus) "2" else "1" // 1: 打开 2: 关闭

            if (currentStatus) {
                mutableEvents.emitArray(Actions.NoOpAction)
            } else {
                mutableEvents.emitArray(Actions.DefaultAction)
            }

            DeviceEventTracker.reportOnlineReminderSwitch(uiState.value.routerUcode, status, "suc", "")
        }
    }

    /**
     * State changes only after modifyClientName returns; showMac is then forced to true regardless
     * of the new name.
     */
    private fun modifyName(content: String) {
        safeLaunch(viewModelScope) {
            repository.modifyClientName(uiState.value.routerUcode, uiState.value.clientMac, content)
            mutableUiState.update {
                it.copy(title = content, showMac = true)
            }
        }
    }

    /**
     * 停止轮询
     */
    fun stopPolling() {
        // Stops both update paths: the timed fetch and the MQTT subscription.
        cancelJob(pollJob)
        unsubscribeDeviceInfo()
    }

    private fun subscribeClientInfo() {
        Logger.info("subscribeTopic", "clientDetail")
        // For routerUcode "abc" the topic is "router/abc/clientInfo", the same format used by
        // unsubscribe and by onMqttMessage.
        val topic = String.format("router/%s/clientInfo", uiState.value.routerUcode)
        if (RemoteMqttManager.instance.isConnected()) {
            RemoteMqttManager.instance.subscribeTopic(topic)
        }
        // The topic is recorded even when not connected; unsubscribeDeviceInfo removes it again.
        AppState.pendingNames.add(topic)
    }

    private fun unsubscribeDeviceInfo() {
        val topic = String.format("router/%s/clientInfo", uiState.value.routerUcode)
        RemoteMqttManager.instance.unsubscribeTopic(topic)
        AppState.pendingNames.remove(topic)
    }

    /**
     * Converts raw speeds and today's flow into display strings. Empty results fall back to "0.0"
     * for speeds and "0" for flow, and showMac is the opposite of inValidName.
     */
    private fun updateFromParams(params: ClientInfoParams) {
        val (upSpeed, upSpeedUnit) = TrafficFormatter.formatTrafficFlow(params.uploadSpeed)
        val (downSpeed, downSpeedUnit) = TrafficFormatter.formatTrafficFlow(params.downloadSpeed)

        mutableUiState.update {
            it.copy(
                clientInfo = params,
                title = params.transformName(),
                timeOnlineOpen = params.networkTimeReminder,
                onlineTipOpen = params.onlineReminder,
                clientMac = params.clientMac,
                uploadSpeed = upSpeed.ifEmpty { "0.0" },
                downloadSpeed = downSpeed.ifEmpty { "0.0" },
                uploadUnit = upSpeedUnit,
                downloadUnit = downSpeedUnit,
                sign = params.rssi.getSignalLevel(),
                showMac = !params.inValidName(),
                useFlowToday = TrafficFormatter.formatFlowInKb(params.useFlowToday).ifEmpty { "0" },
                initParseIntent = true
            )
        }
    }

    /**
     * Cancels all three jobs. The MQTT subscription is left in place here; only stopPolling
     * removes it.
     */
    override fun onCleared() {
        super.onCleared()
        Logger.info("onCleared", "clientDetail")
        cancelJob(pollJob)
        cancelJob(mqttSslJob)
        cancelJob(fetchJob)
    }

    // Nothing to do for this action.
    private fun onNoop() {
    }

    /**
     * used for analyzing
     */
    private fun reportClick() {
        DeviceEventTracker.reportSetInternetTimeCli(uiState.value.routerUcode)
    }

    /**
     * Restarts polling and subscribes again, undoing stopPolling.
     */
    fun refresh() {
        fetchClientDetail()
        subscribeClientInfo()
    }

    /**
     * 获取Mqtt配置
     */
    private fun fetchMqttSsl(token: String) {
        safeLaunch(viewModelScope) {
            val sslData = repository.fetchSsl()
            // Both rcert and rkey must be non-empty before anything is stored; a partial response
            // counts as failure.
            if (sslData.isSuccess && !sslData?.rcert.isNullOrEmpty() && !sslData?.rkey.isNullOrEmpty()) {
                sslData?.let {
                    KvStore.putString("mqttCrt", it.rcert)
                    KvStore.putString("mqttKey", it.rkey)
                    // The manager is initialised only after the certificate and key are saved to
                    // KvStore.
                    RemoteMqttManager.instance.init(token)
                    subscribeClientInfo()
                    fetchClientDetail()
                }
            } else {
                // 失败重试
                cancelJob(mqttSslJob)
                mqttSslJob = delayLaunch(5_000) {
                    fetchMqttSsl(token)
                }
            }
        }
    }

    fun onMqttMessage(topic: String, msg: String) {
        val routerUcode = uiState.value.routerUcode
        // With no routerUcode the expected topic cannot be built, so every message is dropped.
        if (routerUcode.isNullOrEmpty()) return
        // JSON parse errors and missing fields are swallowed here; a bad message leaves state
        // unchanged.
        runCatching {
            val message = String.format("router/%s/clientInfo", routerUcode)
            if (topic == message) {
                val deviceInfo = createGson().fromJson<BasicRemoteMqttBean<ClientListParams>>(
                    msg,
                    object : TypeToken<BasicRemoteMqttBean<ClientListParams>>() {}.type
                ).params
                if (deviceInfo.clientList.isNotEmpty()) {
                    // Only the first entry in clientList is checked, and it is applied only when
                    // its MAC equals the client shown.
                    val clientParams = deviceInfo.clientList[0]
                    if (clientParams.clientMac == uiState.value.clientMac) {
                        updateFromParams(clientParams)
                    }
                }
            }
        }
    }

    /**
     * Called once client_mac is stored. If already connected, it subscribes and polls at once.
     */
    fun initRemoteMqtt() {
        val connected = RemoteMqttManager.instance.isConnected()
        Logger.debug("ClientDetail remoteMqttConnect: $connected", "clientDetail")
        if (connected) {
            subscribeClientInfo()
            fetchClientDetail()
        } else {
            safeLaunch(viewModelScope) {
                val token = repository.getToken()
                val crt = KvStore.getString("mqttCrt")
                val key = KvStore.getString("mqttKey")
                // A stored pair lets the manager start without a network round trip; if either
                // value is empty, fetchMqttSsl fetches the pair and retries until it succeeds.
                if (crt.isNotEmpty() && key.isNotEmpty()) {
                    RemoteMqttManager.instance.init(token)
                    subscribeClientInfo()
                    fetchClientDetail()
                } else {
                    fetchMqttSsl(token)
                }
            }
        }
    }
}
