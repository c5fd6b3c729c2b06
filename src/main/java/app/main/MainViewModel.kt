/*
 * Runs the main screen's background work, with handleEvent sending each MainEvent to one private
 * routine. Start fetches a config whose retry_time sets the period of a repeating app-open report;
 * notifyOpenJob holds that loop until the close report or onCleared cancels it. Parsing an intent
 * first sets up the remote MQTT client, using a certificate and key from KvStore or fetching them
 * with a five-second retry, then may open a client detail screen from a link. A stored back-press
 * time decides what exitPrompt gets.
 */
package app.main

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.KvStore
import app.util2.Logger
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.delayLaunch
import app.util2.safeLaunch
import com.melrara.base.BaseApplication
import com.melrara.base.bean.isSuccess
import com.melrara.feature.client_detail.ClientDetailActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

class MainViewModel : ViewModel() {

    /**
     * Zero means no press has been recorded yet; it is only updated when exitPrompt becomes true.
     */
    private var lastBackPressedAt: Long = 0L
    private var notifyOpenJob: Job? = null
    private var mqttSslJob: Job? = null
    private val mutableExitPrompt: MutableLiveData<Boolean> = MutableLiveData()
    val exitPrompt: MutableLiveData<Boolean> = mutableExitPrompt

    private val mutableDevices: MutableSharedFlow<List<DeviceItem>> = createEventFlow()
    val devices: SharedFlow<List<DeviceItem>> = mutableDevices.asSharedFlow()

    private val repository = MainRepository()

    /**
     * The event-to-routine mapping is fixed here: Back sends the close report, Stop runs the
     * back-press check, and Refresh runs onResume.
     */
    fun handleEvent(event: MainEvent) {
        when (event) {
            MainEvent.Start -> fetchConfig()
            MainEvent.Back -> notifyAppClose()
            MainEvent.Stop -> onBackPressed()
            is MainEvent.ViewPageChange -> onViewPageChange(event.position)
            is MainEvent.ParseIntent -> parseIntent(event.intent)
            MainEvent.Refresh -> onResume()
        }
    }

    /**
     * If the repository returns null, retryCount is left unchanged and the open report never
     * starts.
     */
    private fun fetchConfig() = viewModelScope.safeLaunch {
        repository.fetchConfig()?.let {
            AppState.instance.retryCount = it.retry_time
            notifyAppOpen()
        }
    }

    private fun notifyAppOpen(): Unit = viewModelScope.safeLaunch {
        repository.notifyAppOpen()
        // Reschedules itself, so the report repeats every retryCount seconds; for example,
        // retry_time 30 gives 30000 ms. The job reference is replaced on each round, so cancelJob
        // stops only the pending round.
        notifyOpenJob = delayLaunch(AppState.instance.retryCount * 1000L) {
            notifyAppOpen()
        }
    }

    // Sent from onDestroy, just before viewModelScope is cancelled: a scope of its own lets the report go out.
    private fun notifyAppClose() = CoroutineScope(Dispatchers.IO).safeLaunch {
        repository.notifyAppClose()
        notifyOpenJob.cancelJob()
    }

    private fun onResume() {
        viewModelScope.safeLaunch {
            repository.checkCacheUnBindDevice()
        }
    }

    private fun onViewPageChange(position: Int) {
        Logger.instance.info("viewPageChange position: $position", "deviceTab")
        // The page position is stored as networkId; only positions 0 and 1 send a page-show event.
        AppState.instance.networkId = position
        when (position) {
            0 -> DeviceEventTracker.reportDevicePageShow("4")
            1 -> DeviceEventTracker.reportMyPageShow("5")
        }
    }

    /**
     * Trace: a press at 10000 ms gives true; one at 12000 gives false and keeps 10000; one at
     * 14500 is 4500 ms after that, so it gives true again and records 14500.
     */
    private fun onBackPressed() {
        val now = System.currentTimeMillis()
        val last = lastBackPressedAt
        if (last == 0L) {
            lastBackPressedAt = now
            mutableExitPrompt.value = true
            return
        }
        if (now - last > 3000L) {
            lastBackPressedAt = now
            mutableExitPrompt.value = true
            return
        }
        mutableExitPrompt.value = false
    }

    fun parseIntent(intent: Intent) {
        Logger.instance.info("parseIntent", TAG)
        // This runs on every call, before the scheme is checked, so MQTT setup happens even for
        // intents without a link.
        initRemoteMqtt()
        viewModelScope.safeLaunch {
            val scheme = intent.scheme
            if (scheme == null || scheme.isEmpty()) {
                return@safeLaunch
            }

            Logger.instance.info("parseIntent scheme:${scheme}", TAG)

            if (SCHEME == scheme) {
                val intentData = intent.data ?: return@safeLaunch
                val host = intentData.host
                if (host.isNullOrEmpty() || host != "smarthome") {
                    Logger.instance.debug("parseIntent host: $host error", TAG)
                    return@safeLaunch
                }
                val jumpActivity = intentData.getQueryParameter("jumpActivity")
                val routerUCode = intentData.getQueryParameter("routerUcode")              //routerUcode  小写
                val clientMac = intentData.getQueryParameter("clientMac")
                Logger.instance.debug("parseIntent jumpActivity:$jumpActivity routerUCode: $routerUCode, clientMac: $clientMac", TAG)

                // The only handled jump is jumpActivity "1" with a non-empty routerUcode;
                // clientMac may still be null. Other values do nothing.
                when {
                    //终端详情
                    CLIENT == jumpActivity && !routerUCode.isNullOrEmpty() -> {
                        // The application context is not an activity, so Android requires
                        // FLAG_ACTIVITY_NEW_TASK to start an activity from it.
                        val detailIntent = Intent(BaseApplication.application, ClientDetailActivity::class.java).apply {
                            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            putExtra("router_ucode", routerUCode)
                            putExtra("client_mac", clientMac)
                        }
                        BaseApplication.application.startActivity(detailIntent)
                    }
                }
            }
        }
    }

    /**
     * The token is passed to every retry unchanged, so a retry always uses the token read when
     * setup began.
     */
    private fun fetchMqttSsl(token: String) {
        viewModelScope.safeLaunch {
            val response = repository.fetchSsl()
            val cert = response?.rcert
            val key = response?.rkey
            // A response counts only if it succeeds and holds both a non-empty cert and key.
            // Saving them lets the next initRemoteMqtt skip this fetch.
            if (response.isSuccess && !cert.isNullOrEmpty() && !key.isNullOrEmpty()){
                KvStore.instance.putString("mqttCrt", cert!!)
                KvStore.instance.putString("mqttKey", key!!)
                RemoteMqttManager.instance.init(token)
            } else {
                // The previous pending retry is cancelled first, so at most one delayed retry is
                // held in mqttSslJob.
                mqttSslJob.cancelJob()
                mqttSslJob = delayLaunch(5000L){
                    fetchMqttSsl(token)
                }
            }
        }
    }

    private fun initRemoteMqtt() = viewModelScope.safeLaunch {
        val token = repository.getToken()
        val mqttCrt = KvStore.instance.getString("mqttCrt")
        val mqttKey = KvStore.instance.getString("mqttKey")
        // Stored credentials are used only when both are non-empty; if either is missing, both are
        // fetched again.
        if (mqttCrt.isNotEmpty() && mqttKey.isNotEmpty()) {
            RemoteMqttManager.instance.init(token)
        } else {
            fetchMqttSsl(token)
        }
    }

    override fun onCleared() {
        super.onCleared()
        notifyOpenJob.cancelJob()
        mqttSslJob.cancelJob()
        // forceStop is called only while the client reports it is connected; otherwise the client
        // is left as it is.
        if (RemoteMqttManager.instance.isConnected()){
            RemoteMqttManager.instance.forceStop()
        }
    }

    companion object {
        private const val TAG = "main"
        private const val SCHEME = "sango"
        private const val CLIENT = "1"
    }
}
