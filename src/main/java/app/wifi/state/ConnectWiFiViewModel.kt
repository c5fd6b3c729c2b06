/*
 * Drives a Wi-Fi picker screen in one of three modes held in connectType (1, 2 or 3). It filters
 * scan results for that mode, connects to the tapped network and then runs a follow-up that
 * depends on the mode. The screen sends UiAction values into onEvent, and the view model answers
 * on two channels: uiStateFlow for lasting screen state and eventFlow for one-off lists of
 * UiEvent. Connection tracking is shared by three places: onItemClick sets connecting and
 * connectingSsid, onWiFiConnectSuccess matches and clears them, and a 15-second timeout clears
 * them on failure. ParseIntent has to arrive before the other actions, because every mode branch
 * reads connectType, which stays -1 until then.
 */
package app.wifi.state

import android.content.Intent
import android.net.wifi.ScanResult
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import app.router2.RouterRemoteDataSource
import app.wifi.WifiNetworks
import app.wifi.adapter.WifiAdapterType
import app.wifi.callback.WifiConnectCallback
import app.wifi.callback.WifiScanCallback
import app.wifi.callback.WifiStateCallback
import app.wifi.util.WifiUtils
import com.melrara.base.BaseApplication
import com.melrara.base.bean.ConfigRouterParams
import com.melrara.base.wifi.WiFiManager
import com.melrara.base.wifi.SecurityType
import com.melrara.feature.connect_wifi.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class ConnectWiFiViewModel : ViewModel(), WifiScanCallback, WifiConnectCallback,
    WifiStateCallback {
    /**
     * Single holder of screen state; every change goes through update with copy, so collectors of
     * uiStateFlow receive whole new snapshots.
     */
    private val uiState = MutableStateFlow(ConnectWiFiState())

    val uiStateFlow = uiState.asStateFlow()

    /**
     * One-off events travel as lists, so one emission can carry several UiEvents, as the type 2
     * success path does.
     */
    private val events = createEventFlow<List<UiEvent>>()

    val eventFlow = events.asSharedFlow()

    private val wifiManager = WiFiManager.getInstance(BaseApplication.app)

    /**
     * Counts rescheduled WAN checks; only a type 3 connection success sets it back to 0, and
     * againCheckWan leaves it as it is.
     */
    private var retryCount: Int = 0

    /**
     * True from a tap in onItemClick until the matching success callback or the 15-second timeout
     * clears it; both also clear connectingSsid.
     */
    private var connecting = false

    /**
     * Holds the SSID exactly as ScanResult gives it; onWiFiConnectSuccess compares it with the
     * callback SSID after trimming surrounding quotes.
     */
    private var connectingSsid = ""

    private val apiRepository = RouterRemoteDataSource()

    /**
     * Stays -1 until initFromIntent reads the extra; with -1 or any value other than 1, 2 or 3,
     * the filters yield an empty list and taps start no connection.
     */
    private var connectType = -1

    /**
     * Each Job field keeps the latest scheduled task of its kind; the previous one is passed to
     * cancelJob before the field is reassigned, and onCleared cancels all five.
     */
    private var cancelConnectingJob: Job? = null

    private var delayCheckWanPortJob: Job? = null

    private var checkUnBindJob: Job? = null

    private var scanJob: Job? = null

    private var connectSuccessJob: Job? = null

    private val unBindChecker = ConnectWiFiRepository()

    init {
        // Scan results, connections and Wi-Fi on/off reach this view model until it is cleared.
        wifiManager.addWifiScanCallback(this)
        wifiManager.addWifiConnectCallback(this)
        wifiManager.addWifiStateCallback(this)
    }

    /**
     * Routes each screen action to its handler; ParseIntent should come first because the other
     * handlers depend on connectType.
     */
    fun onEvent(event : UiAction) {
        when(event) {
            is UiAction.ParseIntent -> initFromIntent(event.intent)
            is UiAction.RefreshWiFiList -> refreshWiFiList()
            is UiAction.AdapterItemClick -> onItemClick(event.position)
            is UiAction.AgainCheckWan -> againCheckWan()
            is UiAction.ChangeLocationPermission -> setLocationPermission(event.has)
            UiAction.DestroyPage -> onDestroyPage()
            UiAction.ResumePage -> onResumePage()
            UiAction.StopWifiScan -> onStopWifiScan()
            UiAction.ContinueScan -> continueScan()
        }
    }

    /**
     * Runs once the WAN port reports connected in type 3. A PPPoE-mode reply, an unavailable reply
     * or no reply falls through to checkNetType for a finer answer; only an available connection
     * in another mode is reported directly as DhcpNetwork.
     */
    private fun checkNetAvailable() {
        viewModelScope.safeLaunch {
            val response = apiRepository.checkNetAvailable()
            if (response != null) {
                if (response.available) {
                    if (response.wan_mode == "PPPoE上网") {
                        checkNetType()
                    } else {
                        events.emitArray(UiEvent.DhcpNetwork)
                    }
                } else {
                    checkNetType()
                }
            } else {
                checkNetType()
            }
        }
    }

    /**
     * Turns the router's type string into one event: "dhcp" gives DhcpNetwork, "pppoe" gives
     * PppoeNetwork, and any other string or a null response gives OtherNetwork.
     */
    private fun checkNetType() {
        viewModelScope.safeLaunch {
            val response = apiRepository.checkNetType()
            if (response != null) {
                if (response.msg == "dhcp") {
                    events.emitArray(UiEvent.DhcpNetwork)
                } else if (response.msg == "pppoe") {
                    events.emitArray(UiEvent.PppoeNetwork)
                } else {
                    events.emitArray(UiEvent.OtherNetwork)
                }
            } else {
                events.emitArray(UiEvent.OtherNetwork)
            }
        }
    }



    /**
     * Runs after a type 1 success. Each pass checks cached devices through unBindChecker and then
     * schedules itself again, so the loop repeats every two seconds until onCleared cancels
     * checkUnBindJob.
     */
    private fun checkUnBindDevice() {
        viewModelScope.safeLaunch {
            unBindChecker.checkCacheUnBindDevice()
            // Drops any pass still pending before the next one is scheduled, so only one chain of
            // passes runs.
            cancelJob(checkUnBindJob)
            // poll again after two seconds, within this coroutine's scope
            checkUnBindJob = delayLaunch(2000) { checkUnBindDevice() }
        }
    }

    /**
     * Asks the router once for WAN status. connected == 1 moves on to checkNetAvailable; any other
     * value or a null response goes to delayCheckWanPort, which decides whether to try again.
     */
    private suspend fun checkWanPort() {
        val response = apiRepository.checkWan()
        when {
            response != null -> {
                if (response.connected == 1) {
                    // 上网成功
                    checkNetAvailable()
                } else {
                    // 上网失败，继续检测
                    delayCheckWanPort()
                }
            }
            else -> {
                delayCheckWanPort()
                // 上网失败，继续检测
            }
        }
    }

    /**
     * Arms the connection timeout after a connect request. If the success callback has not cleared
     * connecting within 15 seconds, the job clears the tracking fields, dismisses the connecting
     * dialog and sets connectFailed.
     */
    private suspend fun delayCancelConnecting() {
        cancelJob(cancelConnectingJob)
        cancelConnectingJob = viewModelScope.delayLaunch(15000) {
            // A success that arrived in time has already reset connecting, so a late timeout
            // changes nothing.
            if (!connecting) return@delayLaunch
            connecting = false
            connectingSsid = ""
            events.emitArray(UiEvent.DismissConnecting)
            uiState.update { it.copy(connectFailed = true) }
        }
    }

    /**
     * Unregisters the three callbacks and reports a page-shown event for the current mode; it runs
     * on DestroyPage and again from onCleared.
     */
    private fun onDestroyPage() {
        wifiManager.removeWifiScanCallback(this)
        wifiManager.removeWifiConnectCallback(this)
        wifiManager.removeWifiStateCallback(this)
        when(connectType) {
            1 -> {
                DeviceEventTracker.reportSettedWifiShow()
            }
            2 -> {
                DeviceEventTracker.reportConnectWifiShow()
            }
            3 -> {
                DeviceEventTracker.reportNewRouterWifiShow()
            }
        }
    }

    private fun onStopWifiScan() {
        wifiManager.stopScan()
    }

    /**
     * Worked example: connectSuccess sets retryCount to 0 and runs the first check. Each failure
     * while retryCount is 0 to 5 raises it by one and schedules another check one second later, so
     * up to seven checks run before a failure at 6 emits WanPortUnavailable. Because againCheckWan
     * keeps the counter, a manual retry after that gets a single check.
     */
    private suspend fun delayCheckWanPort() {
        if (retryCount <= 5) {
            ++retryCount
            cancelJob(delayCheckWanPortJob)
            delayCheckWanPortJob = viewModelScope.delayLaunch(1000) { checkWanPort() }
        } else {
            events.emitArray(UiEvent.WanPortUnavailable)
        }
    }

    /**
     * Manual retry from the screen: shows the checking state and runs one WAN check, whose
     * failures use the remaining retry budget.
     */
    private fun againCheckWan() {
        viewModelScope.safeLaunch {
            events.emitArray(UiEvent.ShowCheckingWan)
            checkWanPort()
        }
    }

    /**
     * Sets connectSuccess in state and then runs the follow-up for the mode. Type 1 shows success,
     * starts unbind polling and sends RouterConnected 1.5 seconds later. Type 2 dismisses the
     * dialog and sends SocketConnected in one emission. Type 3 starts WAN checking with a fresh
     * retry budget.
     */
    private fun connectSuccess() {
        Logger.info("connectSuccess type: $connectType", "connectWifi")
        uiState.update { it.copy(connectSuccess = true) }
        viewModelScope.safeLaunch {
            when (connectType) {
                1 -> {
                    events.emitArray(UiEvent.ShowConnectSuccess)
                    checkUnBindDevice()
                    cancelJob(connectSuccessJob)
                    connectSuccessJob = viewModelScope.delayLaunch(1500) {
                        AnalyticsTracker.reportRouterConnectSuccess()
                        AnalyticsTracker.reportRouterConnectTime()
                        events.emitArray(UiEvent.RouterConnected)
                    }
                }
                2 -> {
                    events.emitArray(UiEvent.DismissConnecting, UiEvent.SocketConnected)
                }
                3 -> {
                    events.emitArray(UiEvent.ShowCheckingWan)
                    retryCount = 0
                    checkWanPort()
                }
            }
        }
    }

    /**
     * Turning Wi-Fi on starts a new scan; turning it off empties the list and shows the empty view
     * at once, without waiting for scan results.
     */
    override fun onWifiEnabled(enabled: Boolean) {
        Logger.info("onWifiEnabled: $enabled", "connectWifi")
        uiState.update { it.copy(wifiEnable = enabled) }
        if (enabled) {
            wifiManager.startScan()
        } else {
            uiState.update { it.copy(wifiList = listOf(), showEmptyView = true) }
        }
    }

    /**
     * Calls with complete == 0 are ignored. Otherwise the scan window is cancelled and refresh is
     * stopped, and the list is emptied if Wi-Fi is off. With Wi-Fi on, the results pass through
     * WifiNetworks.getStrongestUniqueResults and then the filter for the mode. A null list leaves
     * the current list unchanged.
     */
    override fun onScanResults(list: List<ScanResult>?, complete: Int) {
        Logger.info("onScanResults size: ${list?.size}, complete: $complete", "connectWifi")
        if (complete != 0) {
            cancelJob(scanJob)
            viewModelScope.safeLaunch {
                events.emitArray(UiEvent.StopRefresh)
            }
            if (!uiState.value.wifiEnable) {
                uiState.update { it.copy(wifiList = listOf(), showEmptyView = true) }
                return
            }
            if (uiState.value.scaning) {
                uiState.update { it.copy(scaning = false) }
            }
            list?.let {
                val resultList = when (connectType) {
                    1 -> {
                        filterPsdWiFi(WifiNetworks.getStrongestUniqueResults(it))
                    }
                    2 -> {
                        filterSgSocketWiFi(WifiNetworks.getStrongestUniqueResults(it))
                    }
                    3 -> {
                        filterNewRouterWiFi(WifiNetworks.getStrongestUniqueResults(it))
                    }
                    else -> listOf()
                }
                uiState.update { state -> state.copy(wifiList = resultList, showEmptyView = resultList.isEmpty()) }
            }
        }
    }

    override fun onWiFiConnecting(ssid: String?) {
    }

    /**
     * Acts only on the network tapped last; the placeholder "<unknown ssid>" is ignored. Quotes
     * are trimmed because the callback SSID may arrive quoted, so "\"Home\"" matches a
     * connectingSsid of Home. The timeout is cancelled before connectSuccess runs, so it cannot
     * report failure afterwards.
     */
    override fun onWiFiConnectSuccess(ssid: String?) {
        Logger.info("onWiFiConnectSuccess ssid: $ssid", "connectWifi")
        if ("<unknown ssid>" == ssid) {
            return
        }
        Logger.info("onWiFiConnectSuccess connectingWiFi: $connecting, connectingWiFiSsid: ${connectingSsid}" , "connectWifi")
        if (connecting && ssid?.trim('"') == connectingSsid) {
            connecting = false
            connectingSsid = ""
            cancelJob(cancelConnectingJob)
            connectSuccess()
        }
    }

    override fun onWiFiConnectFailed(ssid: String?) {

    }

    override fun onWiFiDisconnected(ssid: String?) {

    }

    /**
     * Pull-to-refresh entry. It reports a refresh, then returns quietly if location permission is
     * missing, Wi-Fi is off or a scan window is still open. Otherwise it starts a scan and a
     * 10-second window that emits StopRefresh even if no results arrive; a completed onScanResults
     * cancels the window sooner.
     */
    fun refreshWiFiList() {
        reportPageShow()
        if (!uiState.value.hasLocationPermission) {
            Logger.info("refreshWiFiList location permission denied", "connectWifi")
            return
        }
        if (!uiState.value.wifiEnable) {
            Logger.info("refreshWiFiList wifiEnable is false", "connectWifi")
            return
        }
        if (scanJob?.isActive == true) {
            Logger.info("refreshWiFiList is refreshing", "connectWifi")
            return
        }
        wifiManager.startScan()
        viewModelScope.safeLaunch {
            events.emitArray(UiEvent.StartRefresh)
        }
        cancelJob(scanJob)
        scanJob = viewModelScope.delayLaunch(10000) {
            events.emitArray(UiEvent.StopRefresh)
        }
    }

    /**
     * Like refreshWiFiList, but it skips the permission check, the Wi-Fi check and the report. It
     * sets scaning while it runs and uses a 15-second window that also clears scaning.
     */
    private fun continueScan() {
        if (scanJob?.isActive == true) {
            Logger.info("continueScan is refreshing", "connectWifi")
            return
        }
        uiState.update {
            it.copy(scaning = true)
        }
        wifiManager.startScan()
        viewModelScope.safeLaunch {
            events.emitArray(UiEvent.StartRefresh)
        }
        cancelJob(scanJob)
        scanJob = viewModelScope.delayLaunch(15000) {
            events.emitArray(UiEvent.StopRefresh)
            uiState.update { state -> state.copy(scaning = false) }
        }
    }

    /**
     * Reads the mode from the "connect_type_tag" extra and sets the texts and adapter type for
     * that mode. It fills the list from the cached scanResults, filtered by the mode's rule,
     * before any fresh scan. For type 1 the router parameters are stored before filtering, because
     * filterPsdWiFi reads psdWiFiName from state.
     */
    private fun initFromIntent(intent: Intent) {
        connectType = intent.getIntExtra("connect_type_tag", -1)
        uiState.update {
            it.copy(connectType = connectType)
        }
        val list = when(connectType) {
            1 -> {
                uiState.update {
                    it.copy(
                        showTitle = false,
                        subTitleTextId = R.string.wifi_connect_sub_text,
                        showConnectWiFiTips = true,
                        showConnectSocketWiFiTips = false,
                        wifiAdapterType = WifiAdapterType.RouterWiFi
                    )
                }
                // When the extra is present it must be non-null, since the !! throws on a null
                // value.
                if (intent.hasExtra("config_router_params")) {
                    val mConfigRouterParams =
                        intent.getParcelableExtra<ConfigRouterParams>("config_router_params")!!
                    uiState.update {
                        it.copy(
                            configRouterParams = mConfigRouterParams
                        )
                    }
                }
                filterPsdWiFi(WifiNetworks.getStrongestUniqueResults(wifiManager.scanResults))
            }
            2 -> {
                uiState.update {
                    it.copy(
                        showTitle = true,
                        subTitleTextId = R.string.quick_connect_sub_text,
                        showConnectWiFiTips = false,
                        showConnectSocketWiFiTips = true,
                        wifiAdapterType = WifiAdapterType.SocketWiFi
                    )
                }
                filterSgSocketWiFi(WifiNetworks.getStrongestUniqueResults(wifiManager.scanResults))
            }
            3 -> {
                uiState.update {
                    it.copy(
                        showTitle = false,
                        subTitleTextId = R.string.change_router_sub_text,
                        showConnectWiFiTips = false,
                        showConnectSocketWiFiTips = false,
                        wifiAdapterType = WifiAdapterType.NewRouterWiFi
                    )
                }
                filterNewRouterWiFi(WifiNetworks.getStrongestUniqueResults(wifiManager.scanResults))
            }
            else -> listOf()
        }
        uiState.update {
            it.copy(
                wifiList = list,
                showEmptyView = list.isEmpty()
            )
        }
    }

    /**
     * Type 2 rule: keeps connectable networks whose SSID starts with "SG-SOCKET"; the prefix match
     * is case-sensitive.
     */
    private fun filterSgSocketWiFi(list: List<ScanResult>): List<ScanResult> {
        val resultList = mutableListOf<ScanResult>()
        list.forEach {
            if (WifiUtils.isConnectable(it) && it.SSID.startsWith("SG-SOCKET")) {
                resultList.add(it)
            }
        }
        return resultList
    }

    /**
     * Type 3 rule: the same check with the "ExampleRouter-" prefix.
     */
    private fun filterNewRouterWiFi(list: List<ScanResult>): List<ScanResult> {
        val resultList = mutableListOf<ScanResult>()
        list.forEach {
            if (WifiUtils.isConnectable(it) && it.SSID.startsWith("ExampleRouter-")) {
                resultList.add(it)
            }
        }
        return resultList
    }

    /**
     * Type 1 rule: keeps only PSK networks whose SSID equals psdWiFiName exactly; when nothing
     * matches, the list is empty and the empty view shows.
     */
    private fun filterPsdWiFi(list: List<ScanResult>): List<ScanResult> {
        val resultList = mutableListOf<ScanResult>()
        val mConfigRouterParams = uiState.value.configRouterParams
        list.forEach {
            if (WifiUtils.isPskWiFi(it)) {
                if (it.SSID == mConfigRouterParams.psdWiFiName) {
                    resultList.add(it)
                }
            }
        }
        return resultList
    }

    private fun setLocationPermission(has: Boolean) {
        uiState.update {
            it.copy(
                hasLocationPermission = has
            )
        }
    }

    /**
     * Starts a connection for the tapped row. Type 1 needs a PSK result and uses the configured
     * password, picking the WiFiManager call by security type. Types 2 and 3 need a connectable
     * result, connect by SSID and BSSID and store a new ConfigRouterParams built from the SSID.
     * Both paths reset the success and failure flags and arm the timeout after the connect call.
     */
    private fun onItemClick(position: Int) {
        // position indexes the list as it stands now. A scan can replace the list, and an index
        // outside it is ignored.
        val mScanResult = uiState.value.wifiList.getOrNull(position) ?: return
        Logger.info("connect wifi: $mScanResult", "connectWifi")
        reportConnecting()
        when (connectType) {
            1 -> {
                if (WifiUtils.isPskWiFi(mScanResult)) {
                    connecting = true
                    connectingSsid = mScanResult.SSID
                    uiState.update {
                        it.copy(
                            connectSuccess = false,
                            connectFailed = false,
                        )
                    }

                    viewModelScope.safeLaunch {
                        events.emitArray(UiEvent.ShowConnecting)
                        val wiFiPsd = uiState.value.configRouterParams.wiFiPsd
                        Logger.info("connect wifi psd: ******", "connectWifi")
                        // A security type other than WEP, PSK or EAP makes no connect call, but
                        // the timeout still runs, so the screen reports failure after 15 seconds.
                        when (WifiUtils.getSecurityType(mScanResult)) {
                            SecurityType.WEP -> {
                                wifiManager.connectWepWiFi(mScanResult, wiFiPsd)
                            }
                            SecurityType.PSK -> {
                                wifiManager.connectPskWiFi(mScanResult, wiFiPsd)
                            }
                            SecurityType.EAP -> {
                                wifiManager.connectEapWiFi(mScanResult, wiFiPsd)
                            }
                            else -> { }
                        }
                        delayCancelConnecting()
                    }
                }
            }
            2, 3 -> {
                if (WifiUtils.isConnectable(mScanResult)) {
                    connecting = true
                    connectingSsid = mScanResult.SSID
                    uiState.update {
                        it.copy(
                            connectSuccess = false,
                            connectFailed = false,
                            configRouterParams = ConfigRouterParams(connectingSsid)
                        )
                    }
                    viewModelScope.safeLaunch {
                        events.emitArray(UiEvent.ShowConnecting)
                        wifiManager.connectWiFi(mScanResult.SSID, mScanResult.BSSID)
                        delayCancelConnecting()
                    }
                }
            }
        }
    }

    /**
     * Reports a refresh for the mode; it runs on every refreshWiFiList call, including calls that
     * then return early.
     */
    private fun reportPageShow() {
        when(connectType) {
            1 -> {
                DeviceEventTracker.reportSettedWifiRefresh()
            }
            2 -> {
                DeviceEventTracker.reportConnectWifiRefresh()
            }
            3 -> {
                DeviceEventTracker.reportNewRouterWifiRefresh()
            }
        }
    }

    /**
     * Reports the tap for the current mode before any connection checks run.
     */
    private fun reportConnecting() {
        when(connectType) {
            1 -> {
                DeviceEventTracker.reportSettedWifiClickWifi()
            }
            2 -> {
                DeviceEventTracker.reportConnectWifiClickWifi()
            }
            3 -> {
                DeviceEventTracker.reportNewRouterWifiClickWifi()
            }
        }
    }

    /**
     * Sends the same return report whatever the mode is.
     */
    fun onResumePage() {
        DeviceEventTracker.reportSettedWifiReturn()
    }

    /**
     * Unregisters the callbacks and cancels every pending job, so no delayed task touches state
     * after the view model is gone; because onDestroyPage runs here too, its page-shown report can
     * fire a second time.
     */
    override fun onCleared() {
        super.onCleared()
        onDestroyPage()
        cancelJob(cancelConnectingJob)
        cancelJob(delayCheckWanPortJob)
        cancelJob(checkUnBindJob)
        cancelJob(scanJob)
        cancelJob(connectSuccessJob)
    }
}
