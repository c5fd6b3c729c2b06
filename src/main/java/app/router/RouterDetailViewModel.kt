/*
 * Runs the router detail screen. onEvent is the single entry point: it seeds state from the
 * launching Intent, starts and stops background jobs and MQTT subscriptions, and routes incoming
 * MQTT messages. Router details from the database and from deviceInfo messages both go through
 * applyDeviceDetail. That method marks the router online, saves it and rebuilds speeds and clients
 * in the one state flow. A job built on countDownFlow(5000L) sends a fetch request each time it
 * emits, and a second job marks the router offline when update_time goes stale. Topic names and
 * message checks all use routerInfo.ucode, so ParseIntent must run before resume for them to name
 * the real router.
 */
package app.router

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.TrafficFormatter
import app.util2.cancelJob
import app.util2.countDownFlow
import app.util2.countDownFlowDelay
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.emitArray
import app.util2.safeLaunch
import app.util2.toLongSafe
import com.google.gson.reflect.TypeToken
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RouterWiFiNamePsdInfo
import com.melrara.base.bean.isOnline
import com.melrara.bean.FetchWiFiInfoMqttEntity
import com.melrara.bean.SmartDeviceDetailMqttEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

/**
 * MVI ViewModel for Smart Router Detail page.
 */
class RouterDetailViewModel : ViewModel() {

    /**
     * Every change goes through update with copy, so fields set by other handlers are kept.
     */
    private val _uiState = MutableStateFlow(RouterDetailState())
    val uiStateFlow: StateFlow<RouterDetailState> = _uiState.asStateFlow()

    /**
     * Carries one-time navigation commands, always emitted as lists through emitArray.
     */
    private val _actions = createEventFlow<List<RouterNavAction>>()
    val actions = _actions.asSharedFlow()

    /**
     * Kept so that each restart can cancel the previous job first; stopPolling and onCleared
     * cancel both jobs.
     */
    private var routerInfoJob: Job? = null
    private var offlineCheckJob: Job? = null

    private val repository = RouterRepository()

    fun onEvent(event: RouterEvent) {
        when (event) {
            is RouterEvent.ParseIntent -> parseIntent(event.intent)
            RouterEvent.EventStart -> fetchRouterInfo(dismissNavigation = true)
            RouterEvent.EventResume -> startMonitoring()
            RouterEvent.EventStop -> stopPolling()
            RouterEvent.EventCreate -> onRouterDetailOpened()
            is RouterEvent.ClientItemClick -> onClientItemClick(event.position)
            is RouterEvent.HandlerLansaNiaMsg -> handleCommandResponse(event.topic, event.msg)
            is RouterEvent.HandlerRemoteMqttMsg -> handleDeviceInfoMessage(event.topic, event.msg)
            // The Refresh event only writes a log line.
            RouterEvent.EventRefresh -> logOnDestroy()
        }
    }

    private fun parseIntent(intent: Intent) {
        Logger.info(tag = "routerDetail", msg = "parseIntent $this")
        // If the extra is missing, the state keeps the default routerInfo, and topic names are
        // built from that default ucode.
        if (intent.hasExtra("router_params_tag")) {
            val routerInfo = intent.getParcelableExtra<DeviceRespBean>("router_params_tag")
            viewModelScope.safeLaunch {
                routerInfo?.let { router ->
                    _uiState.update { it.copy(routerInfo = router, routerOnlineStatus = router.isOnline()) }
                    // Cached details load only for a router that is online; an offline router
                    // shows only the values from the Intent.
                    if (router.isOnline()) {
                        fetchDetail4Database(router.ucode)
                    }
                }
            }
        }
    }

    private fun stopPolling() {
        unsubscribeDeviceTopic()
        routerInfoJob.cancelJob()
        offlineCheckJob.cancelJob()
    }

    private fun startCheckOfflineJob() {
        offlineCheckJob.cancelJob()
        // Marks the router offline when no update arrived within the last 10 seconds
        offlineCheckJob = countDownFlowDelay(10000L, 10000L).onEach {
            val now = System.currentTimeMillis()
            val routerInfo = _uiState.value.routerInfo
            // For example, update_time 1,000 and now 12,500 give a gap of 11,500, which is over
            // 10,000, so online_status becomes 2. The routerOnlineStatus test stops the same
            // offline record from being saved again on every later tick.
            if (now - routerInfo.update_time > 10000L && _uiState.value.routerOnlineStatus) {
                _uiState.update { state ->
                    state.copy(
                        routerOnlineStatus = false,
                        routerInfo = routerInfo.copy(online_status = 2)
                    )
                }
                // Reads the state after the update, so the saved copy carries online_status 2.
                repository.updateDevice(_uiState.value.routerInfo)
            }
        }.launchIn(viewModelScope)
    }

    private fun startMonitoring() {
        // The topic uses the current ucode, so subscribing before the Intent is parsed would
        // subscribe to the wrong topic.
        subscribeDeviceTopic()
        fetchRouterInfo()
        startCheckOfflineJob()
        DeviceEventTracker.reportRouterManagementShow(_uiState.value.routerInfo.ucode)
    }

    private fun onClientItemClick(position: Int) {
        viewModelScope.safeLaunch {
            // A position outside clientList throws inside the launched coroutine, and then no
            // action is emitted.
            val clientInfo = _uiState.value.clientList[position]
            _actions.emitArray(RouterNavAction.GotoClientDetailActivity(clientInfo))
            DeviceEventTracker.reportLinkWifiDeviceClick(_uiState.value.routerInfo.ucode)
        }
    }

    private fun fetchDetail4Database(ucode: String) {
        viewModelScope.safeLaunch {
            val devices = repository.loadSmartDeviceDetails(ucode)
            // A null or empty result leaves the state unchanged; only the first record is used.
            if (devices.isNullOrEmpty()) return@safeLaunch
            applyDeviceDetail(devices[0].copy())
        }
    }

    private fun onRouterDetailOpened() {
        DeviceEventTracker.reportRouterDetailManagementClick(_uiState.value.routerInfo.ucode)
    }

    private fun logOnDestroy() {
        Logger.info(tag = "routerDetail", msg = "onDestroy $this")
    }

    /**
     * dismissNavigation is true only for EventStart, which also emits NavDismiss.
     */
    private fun fetchRouterInfo(dismissNavigation: Boolean = false) {
        routerInfoJob.cancelJob()
        routerInfoJob = countDownFlow(5000L).onEach {
            repository.sendFetchRouterInfo(_uiState.value.routerInfo)
        }.launchIn(viewModelScope)
        if (dismissNavigation) {
            viewModelScope.safeLaunch {
                _actions.emitArray(RouterNavAction.NavDismiss)
            }
        }
    }

    private fun subscribeDeviceTopic() {
        // Must match the strings in unsubscribeDeviceTopic and handleDeviceInfoMessage; for
        // example, ucode "abc" gives "router/abc/deviceInfo".
        val topic = String.format("router/%s/deviceInfo", _uiState.value.routerInfo.ucode)
        RemoteMqttManager.instance.subscribeTopic(topic)
        // pendingNames mirrors the subscription and loses the topic again in
        // unsubscribeDeviceTopic.
        AppState.instance.pendingNames.add(topic)
    }

    private fun unsubscribeDeviceTopic() {
        val topic = String.format("router/%s/deviceInfo", _uiState.value.routerInfo.ucode)
        RemoteMqttManager.instance.unsubscribeTopic(topic)
        AppState.instance.pendingNames.remove(topic)
    }

    override fun onCleared() {
        super.onCleared()
        Logger.info(tag = "routerDetail", msg = "onCleared $this")
        // Cancels only the jobs; the MQTT topic is unsubscribed only through stopPolling.
        routerInfoJob.cancelJob()
        offlineCheckJob.cancelJob()
    }

    /**
     * This path handles only cmdresp; a deviceInfo topic arriving here is ignored.
     */
    private fun handleCommandResponse(topic: String, msg: String) {
        val routerInfo = _uiState.value.routerInfo
        if (topic == String.format("router/%s/cmdresp", routerInfo.ucode)) {
            handleWifiInfoMessage(routerInfo, msg)
        }
    }

    private fun handleDeviceInfoMessage(topic: String, msg: String) {
        // runCatching swallows parse failures, and the inline return inside it leaves the whole
        // method.
        runCatching {
            val routerInfo = _uiState.value.routerInfo
            if (topic == String.format("router/%s/deviceInfo", routerInfo.ucode)) {
                val detail = createGson().fromJson<SmartDeviceDetailMqttEntity>(
                    msg,
                    object : TypeToken<SmartDeviceDetailMqttEntity>() {}.type
                )
                // Besides the topic, the payload's own ucode must match, or nothing is applied or
                // saved.
                if (detail.ucode != routerInfo.ucode) return
                applyDeviceDetail(detail)
                viewModelScope.safeLaunch {
                    repository.updateSmartDeviceDetail(detail)
                }
            } else if (topic == String.format("router/%s/cmdresp", routerInfo.ucode)) {
                handleWifiInfoMessage(routerInfo, msg)
            }
        }
    }

    private fun applyDeviceDetail(detail: SmartDeviceDetailMqttEntity) {
        val params = detail.params
        // An empty speed string becomes "0.0" before it is formatted.
        val rawUploadSpeed = params.routerUploadSpeed.ifEmpty { "0.0" }
        val rawDownloadSpeed = params.routerDownloadSpeed.ifEmpty { "0.0" }
        viewModelScope.safeLaunch {
            val routerInfo = _uiState.value.routerInfo
            // Any detail counts as a sign of life: online_status 1 and a fresh update_time restart
            // the offline check's 10-second window.
            val updatedRouter = routerInfo.copy(
                online_status = 1,
                update_time = System.currentTimeMillis()
            )
            repository.updateDevice(updatedRouter)

            val uploadFormatted = TrafficFormatter.formatTrafficFlow(rawUploadSpeed)
            val downloadFormatted = TrafficFormatter.formatTrafficFlow(rawDownloadSpeed)
            // Keeps the first client for each MAC address, then sorts by accessTime in ascending
            // order. For example, A(m1,300), B(m1,100), C(m2,200) become A and C, then C(200),
            // A(300), so connectClientNum is "2".
            val sortedClients = params.clientList
                .distinctBy { it.clientMac }
                .sortedBy { it.accessTime.toLongSafe() }
            // The raw list is empty exactly when the deduplicated list is, so the empty view
            // matches a count of zero.
            val showEmpty = params.clientList.isEmpty()

            _uiState.update { state ->
                state.copy(
                    routerInfo = updatedRouter,
                    routerOnlineStatus = true,
                    uploadSpeed = uploadFormatted.first,
                    downloadSpeed = downloadFormatted.first,
                    uploadUnit = uploadFormatted.second,
                    downloadUnit = downloadFormatted.second,
                    connectClientNum = sortedClients.size.toString(),
                    showEmptyView = showEmpty,
                    clientList = sortedClients
                )
            }
        }
    }

    private fun handleWifiInfoMessage(routerInfo: DeviceRespBean, msg: String) {
        // Any parse failure is logged and the method returns without changing anything.
        val wifiParams = runCatching {
            createGson().fromJson(msg, FetchWiFiInfoMqttEntity::class.java)
        }.onFailure {
            Logger.info(tag = "gson", msg = "fromJson error ${it.stackTraceToString()}")
        }.getOrNull() ?: return
        if (wifiParams.ucode != routerInfo.ucode) return
        when (wifiParams.method) {
            "IotAction.getWifiInfo" -> {
                // Only getWifiInfo is handled. A null result, a non-zero code, or an empty ssid or
                // pwd leaves the cache untouched.
                val result = wifiParams.result ?: return
                if (result.code != 0) return
                if (result.ssid.isNotEmpty() && result.pwd.isNotEmpty()) {
                    // Keyed by ucode, so a newer reply replaces the stored name and password.
                    AppState.instance.routerWifiInfos[wifiParams.ucode] =
                        RouterWiFiNamePsdInfo(result.ssid, result.pwd)
                }
            }
        }
    }
}
