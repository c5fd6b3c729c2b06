/*
 * Drives a router management screen: it takes a bound device from the launching Intent, loads its
 * details and family id over the network, and publishes them as an immutable state in stateFlow,
 * while one-shot UI effects go out as lists through eventFlow. Actions from the view enter through
 * handleEvent and are sent to private handlers, most of which launch a coroutine in
 * viewModelScope. A restart sets reboot in the state and arms a 10 second watchdog. The reboot
 * then finishes through a local message reply, the cloud call, the offline branch or the watchdog.
 * Whichever path settles it first clears reboot, so the later paths find it false and do nothing.
 */
package app.routermanager

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.device.datasource.DeviceRemoteDataSource
import app.lansania.LansaNiaManager
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.isNewVersion
import com.melrara.base.bean.isOffline
import com.melrara.base.bean.isSuccess
import com.melrara.bean.DeviceMqttEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class RouterManagerViewModel : ViewModel() {

    private val _uiState = MutableStateFlow(RouterManagerState())
    val stateFlow = _uiState.asStateFlow()

    /**
     * Effects are emitted as lists of ManagerEffect, so one emission can carry several effects for
     * the view.
     */
    private val _eventChannel = createEventFlow<List<ManagerEffect>>()
    val eventFlow = _eventChannel.asSharedFlow()

    /** 网络请求封装实现 */
    private val routerRepository = DeviceRemoteDataSource()

    /** 网络请求封装实现 */
    private val deviceRepository = RouterManagerRepository()

    /** 当前绑定设备 */
    private var bindDevice = DeviceRespBean()

    /** 房间列表数据 */
    private var roomList: List<RoomRespBean>? = emptyList()

    /**
     * refreshJob is cancelled here on clear and by the reboot watchdog. commandTimeoutJob holds
     * the 10 second reboot watchdog, and rebootJob holds the delayed Loading effect.
     */
    var refreshJob: Job? = null
    var commandTimeoutJob: Job? = null
    private var rebootJob: Job? = null

    /**
     * Cancelling the pending jobs stops a delayed watchdog or Loading emission from running after
     * the ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        cancelJob(refreshJob)
        cancelJob(commandTimeoutJob)
        cancelJob(rebootJob)
    }

    /**
     * Some action names differ from their handlers: Initialize records a restart click,
     * ConfirmRestart records a restart cancel, and RefreshDevices opens the room list dialog.
     */
    fun handleEvent(event: RouterManagerAction) {
        when (event) {
            is RouterManagerAction.ParseIntent -> loadDeviceFromIntent(event.intent)
            is RouterManagerAction.DealMqttMsg -> handleLansaNiaMsg(event.topic, event.msg)
            is RouterManagerAction.ModifyRoom -> modifyRoom(event.roomRespBean)
            RouterManagerAction.DismissDialog -> refreshIfBound()
            RouterManagerAction.FetchDetails -> refreshRouterInfo()
            RouterManagerAction.RebootDevice -> rebootDevice()
            RouterManagerAction.Initialize -> reportRestartClick()
            RouterManagerAction.ConfirmRestart -> reportRestartCancel()
            RouterManagerAction.RefreshDevices -> showRoomListDialog()
            RouterManagerAction.UnbindDevice -> unBindDevice()
        }
    }

    /**
     * On success only roomName in the state changes. bindDevice keeps its old room_id until the
     * next detail refresh replaces it.
     */
    private fun modifyRoom(bean: RoomRespBean) {
        viewModelScope.safeLaunch {
            val response =
                deviceRepository.modifyDeviceRoom(bindDevice.ucode, bindDevice.device_id, bean.room_id)
            if (response.isSuccess()) {
                _uiState.update { it.copy(roomName = bean.room_name) }
                AnalyticsTracker.onRoomModified()
            }
        }
    }

    /**
     * bindDevice starts empty, so this skips the request until an Intent has supplied a device
     * with a ucode.
     */
    private fun refreshIfBound() {
        if (bindDevice.ucode.isNotEmpty()) {
            refreshRouterInfo()
        }
    }

    /**
     * Accepts only replies on the command response topic of the device captured when the reboot
     * began; for ucode "abc" that is "router/abc/cmdresp". A message that fails to parse is logged
     * and dropped.
     */
    private fun handleLansaNiaMsg(topic: String?, msg: String) {
        val state = stateFlow.value
        if (topic != String.format("router/%s/cmdresp", state.rebootDevice.ucode)) return
        val map =
            runCatching { createGson().fromJson(msg, DeviceMqttEntity::class.java) }
                .onFailure { Logger.log("fromJson error ${it.stackTraceToString()}", "gson") }
                .getOrNull() ?: return
        // Requiring reboot to still be true drops a reply that arrives after the watchdog or
        // another branch has already ended the reboot.
        if (map.ucode == state.rebootDevice.ucode && stateFlow.value.reboot) {
            if (map.method == "IotAction.set_device_restart" && map.result?.code == 0) {
                viewModelScope.safeLaunch {
                    reportResult(true)
                    rebootSuccess()
                }
            }
        }
    }

    /**
     * Does nothing when the extra is missing. Otherwise the family id load and the detail refresh
     * are launched as separate coroutines with no ordering between them.
     */
    private fun loadDeviceFromIntent(intent: Intent) {
        if (intent.hasExtra("router_params_tag")) {
            bindDevice =
                intent.getParcelableExtra<DeviceRespBean>("router_params_tag") as DeviceRespBean
            fetchFamilyId()
            refreshRouterInfo()
        }
    }

    /**
     * A null detail leaves both bindDevice and the state unchanged. Otherwise the returned fields
     * are merged into bindDevice, and newVersion is worked out from the merged bean.
     */
    private fun refreshRouterInfo() {
        viewModelScope.safeLaunch {
            val detail = deviceRepository.fetchDeviceDetail(bindDevice.ucode, bindDevice.device_id)
            detail?.let { entity ->
                bindDevice = bindDevice.copy(
                    device_id = entity.device_id,
                    ucode = entity.ucode,
                    room_id = entity.room_id,
                    room_name = entity.room_name,
                    device_name = entity.device_name,
                    router_ucode = entity.router_ucode,
                    upgrade_flag = entity.upgrade_flag
                )
                _uiState.update {
                    it.copy(
                        deviceName = bindDevice.device_name,
                        roomName = bindDevice.room_name,
                        deviceCode = bindDevice.ucode,
                        routerInfo = bindDevice,
                        newVersion = bindDevice.isNewVersion()
                    )
                }
            }
        }
    }

    private fun unBindDevice() {
        viewModelScope.safeLaunch {
            val result = deviceRepository.unBindDevice(bindDevice.ucode, bindDevice.device_id)
            // The unbind result code is compared as the string "0". Any other result, including
            // null, emits nothing.
            if (result?.code == "0") {
                _eventChannel.emitArray(ManagerEffect.Dismiss)
            }
        }
    }

    /**
     * The watchdog is armed before the restart command is sent. routerInfo is copied into
     * rebootDevice so that later replies are matched against the device being restarted, even if
     * routerInfo is refreshed later.
     */
    private fun rebootDevice() {
        viewModelScope.safeLaunch {
            _eventChannel.emitArray(ManagerEffect.Back)
            checkCommandTimeout()
            val currentDevice = stateFlow.value.routerInfo
            _uiState.update { it.copy(rebootDevice = currentDevice, reboot = true) }
            when {
                // isLocalConnect
                LansaNiaManager.isConnected() -> {
                    // No result is reported here. It comes from handleLansaNiaMsg or from the
                    // watchdog.
                    deviceRepository.restartDevice(currentDevice)
                    // The outcome is settled by the reply handler, or by the timeout.
                }

                // not isOffline, not local
                !stateFlow.value.routerInfo.isOffline() -> {
                    // Over the cloud, success is reported as soon as the call returns.
                    // rebootSuccess clears reboot, so the armed watchdog later does nothing.
                    deviceRepository.restartDevice(currentDevice, false)
                    reportResult(true)
                    rebootSuccess()
                }

                // offline: the restart command cannot be delivered
                else -> {
                    // Clearing reboot stops the watchdog from also reporting a timeout for this
                    // attempt.
                    reportResult(false)
                    _uiState.update { it.copy(reboot = false) }
                    _eventChannel.emitArray(ManagerEffect.Retry)
                    cancelJob(rebootJob)
                    rebootJob = viewModelScope.delayLaunch(1000L) {
                        _eventChannel.emitArray(ManagerEffect.Loading)
                    }
                }
            }
        }
    }

    private fun reportRestartClick() {
        DeviceEventTracker.reportRouterRestartClick(stateFlow.value.routerInfo.ucode)
    }

    private fun reportRestartCancel() {
        DeviceEventTracker.reportRouterRestartCancel(stateFlow.value.routerInfo.ucode)
    }

    /**
     * Reports against the current routerInfo, not against rebootDevice.
     */
    private fun reportResult(success: Boolean, msg: String = "") {
        val entity = stateFlow.value
        DeviceEventTracker.reportRouterRestartOk(
            entity.routerInfo.ucode,
            if (success) "suc" else "fail",
            msg
        )
    }

    /**
     * Any earlier watchdog is cancelled first, so only one is pending. For example, a restart at
     * t=0 with no reply reports "timeout" and emits Confirm at 10 s, then Loading at 11 s.
     */
    private fun checkCommandTimeout() {
        cancelJob(commandTimeoutJob)
        commandTimeoutJob = viewModelScope.delayLaunch(10000L) {
            if (stateFlow.value.reboot) {
                reportResult(false, "timeout")
                cancelJob(refreshJob)
                rebootFailed()
            }
        }
    }

    /**
     * reboot is cleared before the effects are emitted. Cancelling the previous rebootJob keeps at
     * most one delayed Loading pending.
     */
    private suspend fun rebootSuccess() {
        _uiState.update { it.copy(reboot = false) }
        _eventChannel.emitArray(ManagerEffect.Finish)
        cancelJob(rebootJob)
        rebootJob = viewModelScope.delayLaunch(1000L) {
            _eventChannel.emitArray(ManagerEffect.Loading)
        }
    }

    /**
     * Mirrors rebootSuccess but emits Confirm instead of Finish.
     */
    private suspend fun rebootFailed() {
        _uiState.update { it.copy(reboot = false) }
        _eventChannel.emitArray(ManagerEffect.Confirm)
        cancelJob(rebootJob)
        rebootJob = viewModelScope.delayLaunch(1000L) {
            _eventChannel.emitArray(ManagerEffect.Loading)
        }
    }

    /**
     * The room list is cached after the first fetch. A null or empty cache triggers a new fetch,
     * and a null result emits no dialog. When familyId is still -1, it is loaded first so the room
     * request uses a real id.
     */
    private fun showRoomListDialog() {
        viewModelScope.safeLaunch {
            if (roomList.isNullOrEmpty()) {
                if (stateFlow.value.familyId == -1) loadFamilyId()
                roomList = routerRepository.fetchRoomInfo(stateFlow.value.familyId)
                roomList?.let { _eventChannel.emitArray(ManagerEffect.ShowRoomListDialog(roomList = it)) }
            } else {
                roomList?.let { _eventChannel.emitArray(ManagerEffect.ShowRoomListDialog(roomList = it)) }
            }
        }
    }

    private fun fetchFamilyId() {
        viewModelScope.safeLaunch {
            loadFamilyId()
        }
    }

    /**
     * Takes the first family in the user's list. With no user info or no families, familyId keeps
     * its previous value.
     */
    private suspend fun loadFamilyId() {
        val userInfo = routerRepository.fetchUserInfo()
        if (userInfo != null && userInfo.family_info_details.isNotEmpty()) {
            val familyId = userInfo.family_info_details[0].family_id
            _uiState.update { it.copy(familyId = familyId) }
        }
    }
}
