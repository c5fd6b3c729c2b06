/*
 * Drives a smart socket's Wi-Fi setup screen: it publishes a ConfigDeviceState StateFlow and a
 * SharedFlow of effect lists, and takes user intents through submitEvent. On creation it fills the
 * Wi-Fi name and list from the current scan results, filtered by signal level and frequency,
 * registers for scan callbacks and fetches the socket info once. When OnPageLoaded arrives with a
 * valid name and password, it starts a 15-second timeout and config(). config() refetches the
 * socket info each second until it has it, then sends the router request and polls the socket
 * status each second until dealConfigStatus sees success or network failure. The three Job fields
 * hold these loops; the timeout and onCleared cancel them.
 */
package app.configdevice

import android.net.wifi.ScanResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.scanresult.checkFrequency
import app.scanresult.checkSignalLevel
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.getStringWidth
import app.util2.hasInvalidChar
import app.util2.safeLaunch
import app.wifi.WifiNetworks
import app.wifi.callback.WifiScanCallback
import com.melrara.base.BaseApplication
import com.melrara.base.bean.ConfigSmartSocketStatusRespBean
import com.melrara.base.bean.configSuccess
import com.melrara.base.bean.netFailed
import com.melrara.base.wifi.WiFiManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Implements WifiScanCallback so that the scan started in init later refreshes wifiList through
 * onScanResults.
 */
class ConfigDeviceViewModel : ViewModel(), WifiScanCallback {
    private val wifiManager: WiFiManager =
        WiFiManager.getInstance(BaseApplication.getAppContext())
    private val repository = ConfigDeviceRepository()

    /**
     * Every change goes through update with copy, so each setter replaces only its own fields and
     * keeps the rest of the state.
     */
    private val _uiState = MutableStateFlow(ConfigDeviceState())
    val uiState: StateFlow<ConfigDeviceState> = _uiState.asStateFlow()

    private val _eventFlow = createEventFlow<List<ConfigDeviceEffect>>()
    val eventFlow: SharedFlow<List<ConfigDeviceEffect>> = _eventFlow.asSharedFlow()

    /**
     * Holds the 15-second timer; it is cancelled on success and restarted on each OnPageLoaded.
     */
    private var timeoutJob: Job? = null
    /**
     * Holds the pending one-second status poll, which is replaced on each reschedule.
     */
    private var configStatusJob: Job? = null
    /**
     * Holds either the delayed socket-info refetch or the router-request loop started by config().
     */
    private var reFetchJob: Job? = null

    init {
        // 取扫描结果中第一个WiFi作为默认名称
        val wifiList = WifiNetworks.getStrongestUniqueResults(wifiManager.scanResults)
        val validatedList = filterScanResults(wifiList)
        // Defaults to an empty name when no scan result passes the filter, and an empty name later
        // fails validation with a toast.
        val currentWifi = if (validatedList.isNotEmpty()) validatedList[0].SSID else ""

        _uiState.update {
            it.copy(
                inputWiFiName = currentWifi,
                wifiName = currentWifi,
                wifiList = validatedList
            )
        }

        // 启动WiFi扫描
        wifiManager.setScanCallback(this)
        // Results arrive asynchronously in onScanResults; until then the list comes from the
        // cached scanResults.
        wifiManager.startScan()

        // If this single attempt fails, infoSuccess stays false and config() falls back to
        // reFetchInfo.
        fetchSmartSocketInfo()
    }

    /**
     * Keeps a result only if it passes both checkSignalLevel and checkFrequency, and keeps the
     * input order.
     */
    private fun filterScanResults(wifiList: List<ScanResult>): List<ScanResult> {
        return wifiList.filter { result ->
            result.checkSignalLevel() && result.checkFrequency()
        }
    }

    private fun updateSsid(wifiSsid: String) {
        _uiState.update { it.copy(wifiName = wifiSsid) }
    }

    private fun updatePassword(password: String) {
        _uiState.update { it.copy(wifiPsd = password) }
    }

    /**
     * Waits 1000 ms and fetches the info. On success it stores the info, sets infoSuccess and
     * re-enters config(). On null it schedules itself again, so it keeps retrying each second
     * until the job is cancelled.
     */
    private fun reFetchInfo() {
        reFetchJob.cancelJob()
        reFetchJob = viewModelScope.delayLaunch(1000) {
            // 获取插座信息
            val smartSocketInfoRespBean = repository.fetchSmartSocketInfo()
            if (smartSocketInfoRespBean != null) {
                _uiState.update {
                    it.copy(
                        smartSocketInfo = smartSocketInfoRespBean,
                        infoSuccess = true
                    )
                }
                config()
            }
            if (smartSocketInfoRespBean == null) reFetchInfo()
        }
    }

    private fun reportSetWifiShow() {
        DeviceEventTracker.reportSetWifiShowSocket()
    }

    /**
     * 保存插座信息
     */
    private suspend fun saveSocketInfo() {
        // Saves whatever info is in the state at call time, which is the bean fetched earlier.
        val socketInfo = _uiState.value.smartSocketInfo
        repository.save2Cache(socketInfo)
    }

    /**
     * 启动定时器获取配网状态
     */
    private fun startFetchConfigStatusJob() {
        // Polling only continues while bindStatus is true; the timeout and network failure set it
        // false, which ends the chain at the next reschedule.
        if (!_uiState.value.bindStatus) {
            return
        }
        configStatusJob.cancelJob()
        // A null status leads to a new poll one second later, so with two nulls the third request
        // goes out at about 3 s.
        configStatusJob = viewModelScope.delayLaunch(1000) {
            val socketStatus = repository.fetchSocketStatus()
            if (socketStatus != null) {
                dealConfigStatus(socketStatus)
            }
            if (socketStatus == null) startFetchConfigStatusJob()
        }
    }

    /**
     * 启动超时任务
     */
    private fun startTimeoutJob() {
        timeoutJob.cancelJob()
        // Fires only if nothing cancels it first within 15000 ms; it then clears bindStatus and
        // stops both the polling and the refetch loops.
        timeoutJob = viewModelScope.delayLaunch(15000) {
            _uiState.update { it.copy(bindStatus = false) }
            _eventFlow.emitArray(ConfigDeviceEffect.ShowLoading)
            DeviceEventTracker.reportSocketSetWifiFinish("fail", "timeout")
            configStatusJob.cancelJob()
            reFetchJob.cancelJob()
        }
    }

    /**
     * Cancels all three loops so that no delayed launch outlives the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        timeoutJob.cancelJob()
        configStatusJob.cancelJob()
        reFetchJob.cancelJob()
    }

    fun submitEvent(event: ConfigDeviceIntent) {
        when (event) {
            is ConfigDeviceIntent.WifiNameChanged -> updateSsid(event.wifiName)
            is ConfigDeviceIntent.WifiPsdChanged -> updatePassword(event.wifiPsd)
            is ConfigDeviceIntent.ChooseWifiNameUpdated -> updateWifiInfo(event.wifiName)
            ConfigDeviceIntent.OnPageLoaded -> {
                // Nothing happens unless the name and password pass validation. The timeout starts
                // before config(), so the 15 s also covers the refetch and the send.
                if (!uiState.value.wifiName.verifyNameAndPsd(uiState.value.wifiPsd)) return
                viewModelScope.safeLaunch {
                    _eventFlow.emitArray(ConfigDeviceEffect.NavigateBack)
                }
                startTimeoutJob()
                config()
            }
            ConfigDeviceIntent.RefreshWifiList -> {
                reportSetWifiShow()
            }
            else -> {}
        }
    }

    private fun config() {
        // Reads the name and password on every call, so edits made while retrying are used on the
        // next attempt.
        val wifiName = uiState.value.wifiName
        val wifiPsd = uiState.value.wifiPsd
        if (!wifiName.verifyNameAndPsd(wifiPsd)) return
        //如果未获取到插座信息则重试
        if (!uiState.value.infoSuccess) {
            Logger.instance.info("fetch smartSocket info failed", "configDevice")
            reFetchInfo()
            return
        }
        reFetchJob = viewModelScope.launch {
            // Sets bindStatus before sending, which is what lets startFetchConfigStatusJob begin
            // polling.
            _uiState.update { it.copy(bindStatus = true) }
            val response = repository.sendRouterRequest(wifiName, wifiPsd)
            // Only code 0 starts status polling; a null response or any other code retries
            // config() after 1000 ms, re-validating name and password each time, until the
            // timeout or onCleared cancels reFetchJob.
            if (response?.code == 0) {
                //开始轮询联网状态
                startFetchConfigStatusJob()
            } else {
                delay(1000L)
                config()
            }
        }
    }

    private fun updateWifiInfo(wifiName: String) {
        // Passes through an empty name before both fields take the chosen name.
        _uiState.update { it.copy(inputWiFiName = "", wifiName = "") }
        _uiState.update { it.copy(inputWiFiName = wifiName, wifiName = wifiName) }
    }

    /**
     * 校验用户名和密码
     */
    private fun String.verifyNameAndPsd(wifiPsd: String): Boolean {
        var verifyName = false
        var verifyPsd = false
        viewModelScope.safeLaunch {
            verifyName = if (this@verifyNameAndPsd.isEmpty()) {
                _eventFlow.emitArray(ConfigDeviceEffect.ShowToast("请输入WiFi名称"))
                false
            } else if (this@verifyNameAndPsd.hasInvalidChar()) {
                _eventFlow.emitArray(ConfigDeviceEffect.ShowToast("不支持表情符号"))
                false
            } else if (getStringWidth(this@verifyNameAndPsd) <= 32) {
                true
            } else {
                _eventFlow.emitArray(ConfigDeviceEffect.ShowToast("请输入1~32个字符，1个中文字符长度占三位"))
                false
            }

            //校验密码
            verifyPsd = if (wifiPsd.isEmpty()) {
                _eventFlow.emitArray(ConfigDeviceEffect.ShowToast("请输WiFi入密码"))
                false
            } else if (wifiPsd.length in 1..7 || wifiPsd.length > 63) {
                _eventFlow.emitArray(ConfigDeviceEffect.ShowToast("请输入8~63个字符的密码"))
                false
            } else {
                true
            }
        }
        return verifyName && verifyPsd
    }

    /**
     * Ignores the status when the socket info was never fetched and no binding is in progress.
     */
    private fun dealConfigStatus(socketStatusRespBean: ConfigSmartSocketStatusRespBean) {
        //未获取到插座信息且不在配网中则不处理
        if (!(_uiState.value.infoSuccess || _uiState.value.bindStatus)) return
        viewModelScope.safeLaunch {
            //检查联网结果
            if (socketStatusRespBean.configSuccess()) {
                //取消超时任务
                timeoutJob.cancelJob()
                //展示联网成功，保存插座信息
                _uiState.update { it.copy(bindStatus = false) }
                // Success path: the timeout is cancelled first so it cannot report a failure,
                // bindStatus is cleared, and the info is saved before the 1500 ms pause and the
                // final effects.
                _eventFlow.emitArray(ConfigDeviceEffect.ShowBindSuccess)
                saveSocketInfo()
                delay(1500L)
                AnalyticsTracker.reportConfigSuccess()
                _eventFlow.emitArray(ConfigDeviceEffect.ShowBindFailed)
                DeviceEventTracker.reportSocketSetWifiFinish("suc", "")
            } else {
                //失败
                if (socketStatusRespBean.netFailed()) {
                    _uiState.update { it.copy(bindStatus = false) }
                    _eventFlow.emitArray(ConfigDeviceEffect.ShowLoading)
                    DeviceEventTracker.reportSocketSetWifiFinish("fail", "网络连接失败")
                    configStatusJob.cancelJob()
                } else {
                    // The status is neither success nor network failure, so it polls again, still
                    // gated by bindStatus.
                    startFetchConfigStatusJob()
                }
            }
        }
    }

    /**
     * Makes one attempt; a null response leaves the state unchanged.
     */
    fun fetchSmartSocketInfo() {
        viewModelScope.safeLaunch {
            val smartSocketInfoRespBean = repository.fetchSmartSocketInfo()
            if (smartSocketInfoRespBean != null) {
                _uiState.update {
                    it.copy(
                        smartSocketInfo = smartSocketInfoRespBean,
                        infoSuccess = true
                    )
                }
            }
        }
    }

    override fun onScanResults(list: List<ScanResult>?, resultCount: Int) {
        Logger.instance.info("onScanResults size: ${list?.size}", "configDevice")
        // A null list leaves wifiList as it is. Otherwise only the list is refreshed, with the
        // same dedupe and filter as in init, and the chosen name is kept.
        list?.let { wifiList ->
            val scanResults = WifiNetworks.getStrongestUniqueResults(wifiList)
            val validatedList = filterScanResults(scanResults)
            _uiState.update { it.copy(wifiList = validatedList) }
        }
    }
}
