/*
 * Drives a router Wi-Fi name and password screen: it holds the form in a `StateFlow`, sends
 * one-off UI events as lists through a shared flow, and calls `WiFiSettingRepository` for the
 * network work. Intent extras set the mode ("init_setting" or "modify_setting") and the device. In
 * init mode, `save` starts a chain: router info, then the IP config, then the Wi-Fi config, with a
 * separate admin-password fetch. In modify mode, `modifyWiFiPsd` sends a command and waits for an
 * MQTT reply through `handleCmdResponse`, with a 15-second timer as the fallback.
 */
package app.wifi.event

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lansania.LansaNiaManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.getStringWidth
import app.util2.hasInvalidChar
import app.util2.safeLaunch
import com.melrara.base.bean.ConfigRouterParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RouterInfoBean
import com.melrara.base.bean.RouterWiFiNamePsdInfo
import com.melrara.base.bean.isOffline
import com.melrara.base.bean.isSuccess
import com.melrara.bean.DeviceMqttEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class WiFiSettingViewModel : ViewModel() {

    /**
     * Checked by `containsIllegalChar`; any one of these eight characters makes an SSID invalid.
     */
    private val forbiddenChars = arrayOf('$', '\\', '[', ']', '|', ';', '{', '}')

    private val uiState: MutableStateFlow<WiFiSettingState> =
        MutableStateFlow(WiFiSettingState())
    val uiStateFlow: StateFlow<WiFiSettingState> = uiState.asStateFlow()

    /**
     * Each emission is a list, so one emission can carry several events in order, such as
     * `Dismiss` followed by `Back`.
     */
    private val _effects = createEventFlow<List<UiEvent>>()
    val effects: SharedFlow<List<UiEvent>> = _effects.asSharedFlow()

    private val repository = WiFiSettingRepository()

    /**
     * Set only by `readIntentExtras`. While it is empty, `save` takes the non-init branch and the
     * modify-only checks are skipped.
     */
    private var settingType: String = ""

    /**
     * Re-armed by every `checkCommandTimeout` call. `onCleared` cancels it along with the two jobs
     * below.
     */
    private var commandTimeoutJob: Job? = null

    private var resultDelayJob: Job? = null

    private var pendingJob: Job? = null

    /**
     * Sends the `routerInfo` that `fetchRouterInfo` stored. `Dismiss` is always emitted; `Back` is
     * added only when the post succeeds.
     */
    fun bindRouter() {
        viewModelScope.safeLaunch {
            val routerInfo = uiState.value.routerInfo
            val postResp = repository.bindRouter(routerInfo)
            if (postResp.isSuccess()) {
                _effects.emitArray(UiEvent.Dismiss, UiEvent.Back)
            } else {
                _effects.emitArray(UiEvent.Dismiss)
            }
        }
    }

    /**
     * Requires `deviceRespBean` to be set, or the `!!` throws. For ucode "abc", only topic
     * "router/abc/cmdresp" is handled. The message is also ignored unless its ucode matches and a
     * change is still loading, so a reply that arrives after the timeout has cleared loading has
     * no effect.
     */
    fun handleCmdResponse(topic: String?, msg: String) {
        val deviceBean = uiState.value.deviceRespBean!!

        val finalTopic = String.format("router/%s/cmdresp", deviceBean.ucode)
        if (topic != finalTopic) return

        val baseDeviceMqttEntity =
            runCatching { createGson().fromJson(msg, DeviceMqttEntity::class.java) }
                .onFailure {
                    Logger.info("fromJson error ${it.stackTraceToString()}", "gson")
                }
                .getOrNull() ?: return

        if (baseDeviceMqttEntity.ucode == deviceBean.ucode && uiState.value.isLoading) {
            when (baseDeviceMqttEntity.method) {
                "IotAction.set_router_modify_pwd" -> {
                    // Only code 0 is handled. Any other code leaves loading set until the
                    // 15-second timeout calls `modifyFailed`.
                    when (baseDeviceMqttEntity.result?.code) {
                        0 -> viewModelScope.safeLaunch { modifySuccess() }
                    }
                }
            }
        }
    }

    /**
     * Called by the timeout. It clears loading first, so any later command reply is ignored by
     * `handleCmdResponse`.
     */
    suspend fun modifyFailed() {

        uiState.update {
            it.copy(isLoading = false)
        }
        _effects.emitArray(UiEvent.Skip)
        // Cancel follows the failure message after 1 second. The job is kept so onCleared can stop it.
        resultDelayJob = viewModelScope.delayLaunch(1000) {
            _effects.emitArray(UiEvent.Cancel)
        }

    }

    /**
     * Caches the new SSID and password under the device ucode. A later
     * `configDefaultWiFiNameAndPsd` reads this cache back as the origin values. `Pause` is sent
     * now; `Cancel` and `Retry` follow 1 second later.
     */
    suspend fun modifySuccess() {
        uiState.update {
            it.copy(isLoading = false)
        }
        val deviceBean = uiState.value.deviceRespBean!!
        AppState.routerWifiInfos[deviceBean.ucode] =
            RouterWiFiNamePsdInfo(
                uiState.value.ssid.orEmpty(),
                uiState.value.psd.orEmpty()
            )
        _effects.emitArray(UiEvent.Pause)
        resultDelayJob = viewModelScope.delayLaunch(1000) {
            _effects.emitArray(UiEvent.Cancel, UiEvent.Retry)
        }

    }

    /**
     * Loading is set and the timer is armed before the command goes out, so a command that never
     * gets a reply still ends in `modifyFailed`. The transport flag passed to the repository
     * depends on `LansaNiaManager.isConnected()`.
     */
    fun modifyWiFiPsd() {
        viewModelScope.safeLaunch {
            val ssid = uiState.value.ssid.orEmpty()
            val psd = uiState.value.psd.orEmpty()
            Logger.info("modifyWiFiPsd ssid: $ssid", "wifiSetting")

            val deviceRespBean = uiState.value.deviceRespBean
            uiState.update {
                it.copy(isLoading = true)
            }
            _effects.emitArray(UiEvent.Finish)

            checkCommandTimeout()
            if (LansaNiaManager.isConnected()) {
                repository.sendModifyWiFi(deviceRespBean, ssid, psd)
            } else {
                repository.sendModifyWiFi(deviceRespBean, ssid, psd, false)
            }
        }
    }


    fun updateSsid(ssid: String) {
        uiState.update {
            it.copy(ssid = ssid)
        }
    }

    fun reportEvent() {
        DeviceEventTracker.reportSetWifiPageShow()
    }

    /**
     * Order matters: "setting_type" is read before "router_info" so that the modify_setting check
     * below sees it. A present extra whose value is null makes `!!` throw.
     */
    fun readIntentExtras(intent: Intent) {
        if (intent.hasExtra("setting_type")) {
            settingType = intent.getStringExtra("setting_type")!!
            uiState.update {
                it.copy(settingType = settingType)
            }
        }
        if (intent.hasExtra("config_router_params")) {
            uiState.update {
                it.copy(
                    configRouterParams = intent.getParcelableExtra<ConfigRouterParams>(
                        "config_router_params"
                    )!!
                )
            }
        }
        if (intent.hasExtra("router_info")) {
            val deviceRespBean = intent.getParcelableExtra<DeviceRespBean>("router_info")!!
            uiState.update {
                it.copy(deviceRespBean = deviceRespBean)
            }
            if (settingType == "modify_setting") {
                configDefaultWiFiNameAndPsd(deviceRespBean)
            }
        }
    }


    fun updatePsd(psd: String) {
        uiState.update {
            it.copy(psd = psd)
        }
    }

    /**
     * In init mode, the two fetches run as separate coroutines, and `Confirm` is emitted without
     * waiting for either of them.
     */
    fun save() {
        if (!confirmNamePsd()) return

        if (settingType == "init_setting") {
            fetchRouterInfo()
            fetchRouterAdminPsd()

            viewModelScope.safeLaunch {
                _effects.emitArray(UiEvent.Confirm)
            }
        } else {
            viewModelScope.safeLaunch {
                _effects.emitArray(UiEvent.Clear)
            }
        }
    }

    /**
     * Maps each event to its handler exactly as named; the event names are not matched to what the
     * handlers do.
     */
    fun onEvent(event: ConfigEvent) {
        when (event) {
            is ConfigEvent.NameChange -> {
                updateSsid(event.name)
            }

            is ConfigEvent.PsdChange -> {
                updatePsd(event.psd)
            }

            is ConfigEvent.ParseIntent -> {
                readIntentExtras(event.intent)
            }

            is ConfigEvent.Reconnect -> {
                reportEvent()
            }

            is ConfigEvent.Reboot -> {
                bindRouter()
            }

            is ConfigEvent.Restore -> {
                modifyWiFiPsd()
            }

            is ConfigEvent.Logout -> {
                save()
            }

            is ConfigEvent.HandleLansaNiaMsg -> {
                handleCmdResponse(event.topic, event.msg)
            }
        }
    }

    // Treats the modification as failed if it is still loading after 15 seconds
    fun checkCommandTimeout() {
        // Cancelling first keeps only one timer alive when a new modification starts.
        commandTimeoutJob?.cancelJob()
        commandTimeoutJob = viewModelScope.delayLaunch(15_000) {
            // `modifySuccess` clears loading, so a successful reply within 15 seconds makes this
            // check a no-op.
            if (uiState.value.isLoading) {
                pendingJob.cancelJob()
                modifyFailed()
            }
        }
    }

    fun containsIllegalChar(text: String): Boolean {
        for (c in forbiddenChars) {
            if (text.contains(c)) return true
        }
        return false
    }

    /**
     * Scans the whole cache. On a ucode match, it stores the origin SSID and password that
     * `confirmNamePsd` uses to detect an unchanged form, then emits `Reset`. An empty cache only
     * logs.
     */
    fun configDefaultWiFiNameAndPsd(deviceRespBean: DeviceRespBean) {
        val map = AppState.routerWifiInfos
        if (map.isEmpty()) {
            Logger.info("configDefaultWiFiNameAndPsd is null", "wifiSetting")
            return
        }

        map.forEach { (k, v) ->
            if (deviceRespBean.ucode == k) {
                uiState.update {
                    it.copy(
                        originSsid = v.ssid,
                        originPsd = v.psd
                    )
                }
                viewModelScope.safeLaunch {
                    _effects.emitArray(UiEvent.Reset)
                }
            }
        }
    }

    fun configRouterAdminPsd(psd: String) {
        viewModelScope.safeLaunch {
            repository.configRouterAdminPsd(psd)
        }
    }

    /**
     * The entered SSID and password are copied into `configRouterParams` whatever the response; if
     * the params are null, they stay null. Code 0 emits `Refresh` and reports "suc". Otherwise it
     * reports "fail" with the response message, or an empty message when the response is null.
     */
    fun configRouterInfo(routerInfo: RouterInfoBean) {
        viewModelScope.safeLaunch {
            val ssid = uiState.value.ssid.orEmpty()
            val psd = uiState.value.psd.orEmpty()

            val response =
                repository.configRouterInfo(routerInfo = routerInfo, ssid = ssid, psd = psd)

            val configRouterParams = uiState.value.configRouterParams
            uiState.update {
                it.copy(
                    configRouterParams = configRouterParams?.copy(psdWiFiName = ssid, wiFiPsd = psd),
                )
            }
            if (response != null && response.code == 0) {
                _effects.emitArray(UiEvent.Refresh)
                DeviceEventTracker.reportSetWifiResult("suc", "")
            } else {
                DeviceEventTracker.reportSetWifiResult("fail", response?.msg.orEmpty())
            }

        }
    }

    /**
     * Middle step of the init chain. A null result or a non-zero code stops the chain before
     * `configRouterInfo`.
     */
    fun configRouterIp(routerInfo: RouterInfoBean) {
        viewModelScope.safeLaunch {

            val result = repository.configRouterIp()
            if (result?.code == 0) {
                configRouterInfo(routerInfo)

            }

        }
    }

    /**
     * The checks run in order, and the first failure emits one toast and stops. In modify mode, an
     * offline device or an unchanged SSID and password fail first. Then the SSID width must be 1
     * to 32, with no forbidden characters and no characters rejected by `hasInvalidChar`. Finally,
     * the password length must be 8 to 63: 7 or 64 characters fail, 8 and 63 pass.
     */
    fun confirmNamePsd(): Boolean {
        var isApplyName = false
        var isApplyPassword = false
        viewModelScope.safeLaunch {
            val ssid = uiState.value.ssid.orEmpty()
            val psd = uiState.value.psd.orEmpty()

            if (settingType == "modify_setting") {
                if (uiState.value.deviceRespBean?.isOffline() == true) {
                    _effects.emitArray(UiEvent.ShowToast("路由器已离线，无法修改WiFi信息"))
                    return@safeLaunch
                }
                if (ssid == uiState.value.originSsid && psd == uiState.value.originPsd) {
                    _effects.emitArray(UiEvent.ShowToast("您还未进行修改"))
                    return@safeLaunch
                }
            }

            if (getStringWidth(ssid) > 32 || ssid.isEmpty()) {
                _effects.emitArray(UiEvent.ShowToast("请输入1~32个字符，1个中文字符长度占三位"))
                return@safeLaunch
            }

            if (containsIllegalChar(ssid)) {
                _effects.emitArray(UiEvent.ShowToast("WiFi名称包含非法字符 ；$ [ ] { } \\  |"))
                return@safeLaunch
            }

            if (ssid.hasInvalidChar()) {
                _effects.emitArray(UiEvent.ShowToast("WiFi名称不能包含表情等特殊字符"))
                return@safeLaunch
            }

            // Set before the password check, so a valid name with a bad password leaves only this
            // flag true.
            isApplyName = true

            if (psd.length < 8 || psd.length > 63) {
                _effects.emitArray(UiEvent.ShowToast("请输入8~63个字符的密码"))
                return@safeLaunch
            }

            isApplyPassword = true

        }

        return isApplyName && isApplyPassword
    }

    /**
     * The fetched admin password is written back through `configRouterAdminPsd` only on code 0.
     */
    fun fetchRouterAdminPsd() {
        viewModelScope.safeLaunch {
            val response = repository.fetchRouterAdminPsd()
            if (response != null && response.code == 0) {
                configRouterAdminPsd(response.password)
            }

        }
    }

    fun fetchRouterInfo() {
        viewModelScope.safeLaunch {
            val response = repository.fetchRouterInfo()
            // The stored `routerInfo` is what `bindRouter` later sends. It is saved before the IP
            // step starts.
            if (response != null && response.code == 0) {
                uiState.update {
                    it.copy(routerInfo = response)
                }
                configRouterIp(response)
            }

        }
    }

    /**
     * Stops any pending timeout or delayed follow-up so that none fires after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        super.onCleared()
        resultDelayJob?.cancelJob()
        commandTimeoutJob?.cancelJob()
        pendingJob?.cancelJob()
    }

}
