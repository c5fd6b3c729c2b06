/*
 * Holds the device-list screen state for one family and room. It loads devices from local storage
 * or the server, toggles a device's power, and merges live MQTT router reports into the list. UI
 * events enter through onEvent, which sends them to private handlers that update the single
 * DeviceListState flow and emit one-off SwitchEffect lists to actionFlow. A switchDevicePosition
 * other than -1 marks a pending switch command; list refreshes and further toggles are dropped
 * until a timeout or Retry resets it to -1. Resume starts the offline check and the router topic
 * subscriptions, and both are stopped on Start and when the view model is cleared.
 */
package app.device.action

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.countDownFlowDelay
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import com.google.gson.reflect.TypeToken
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.isOnline
import com.melrara.base.bean.isRouter
import com.melrara.base.bean.isSwitchOff
import com.melrara.base.bean.isSwitchOn
import com.melrara.bean.DeviceMqttEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class DeviceListViewModel(
    private val repository: DeviceListRepository = DeviceListRepository()
) : ViewModel() {

    /**
     * Single source of screen state; every handler reads its ids, list and pending position from
     * here.
     */
    private val _state = MutableStateFlow(DeviceListState())
    val stateFlow = _state.asStateFlow()

    /**
     * Each emission carries a list of effects, so switchSuccess can deliver the power toggle and
     * the success dialog together.
     */
    private val _actions = createEventFlow<List<SwitchEffect>>()
    val actionFlow = _actions.asSharedFlow()

    /**
     * The pending-command timeout and the periodic offline check, each cancelled before it is
     * replaced.
     */
    private var commandTimeoutJob: Job? = null
    private var offlineCheckJob: Job? = null

    fun applyBundleArguments(arguments: Bundle?) {
        // Both ids fall back to -1 only when arguments is null; a Bundle without the key gives 0
        // from getInt, and a roomId of 0 enables router topic subscription.
        val familyId = arguments?.getInt("familyId") ?: -1
        val roomId = arguments?.getInt("roomId") ?: -1
        _state.update { it.copy(familyId = familyId, roomId = roomId) }
        // Must run after the update, because fetchLocalDeviceData reads the ids back from state.
        fetchLocalDeviceData()
    }

    fun onEvent(event: DeviceAction) {
        when (event) {
            is DeviceAction.FetchDeviceList -> {
                fetchDeviceList4Server(event.loadMore)
            }

            is DeviceAction.ChangePower -> {
                changePower(event.position)
            }

            is DeviceAction.HandleLansaNiaMsg -> {
                handleLansaNiaMsg(event.topic, event.msg)
            }

            is DeviceAction.ClickItem -> {
                reportDeviceClick(event.deviceType, event.uCode)
            }

            DeviceAction.Back -> {
                checkUnBindDevice()
            }

            DeviceAction.Retry -> {
                // Clears the pending-command marker so changePower and list updates are accepted
                // again.
                _state.update { it.copy(switchDevicePosition = -1) }
            }

            is DeviceAction.ParseArgument -> {
                applyBundleArguments(event.argument)
            }

            is DeviceAction.PreLoadSmartDeviceDetail -> {
                onRoomChanged(event.position)
            }

            DeviceAction.Refresh -> {
                fetchLocalDeviceData()
            }

            is DeviceAction.HandleRemoteMqttMsg -> {
                handleRemoteMqttMsg(event.topic, event.msg)
            }

            DeviceAction.Start -> {
                stopDeviceOfflineCheck()
            }

            DeviceAction.Resume -> {
                startRefreshing()
            }

            is DeviceAction.UpdateSwitchStatus -> {
                updateSwitchStatus(event.deviceRespBean)
            }
        }
    }

    /**
     * Clears the pending marker before showing the failure dialog, so the user can retry straight
     * away.
     */
    private suspend fun emitCommandTimeout(position: Int) {
        _state.update { it.copy(switchDevicePosition = -1) }
        _actions.emitArray(SwitchEffect.ShowSwitchFailedDialog(position))
    }

    private fun fetchLocalDeviceData() {
        // The ids are captured before launching, so the coroutine uses the values current at call
        // time.
        val familyId = _state.value.familyId
        val roomId = _state.value.roomId
        viewModelScope.safeLaunch {
            val localDeviceList = repository.fetchLocalDeviceListFromRoomId(roomId, familyId)
            if (localDeviceList != null) {
                _state.update { it.copy(deviceList = localDeviceList, showEmptyView = localDeviceList.isEmpty()) }
                subscribeRouterReports(roomId, localDeviceList)
            }
            // A null result keeps the old list but shows the empty view.
            if (localDeviceList == null) {
                _state.update { it.copy(showEmptyView = true) }
            }
        }
    }

    private fun fetchDeviceList4Server(loadMore: Boolean) {
        val familyId = _state.value.familyId
        val roomId = _state.value.roomId
        viewModelScope.safeLaunch {
            val list = repository.fetchDeviceListByRoomId(familyId, roomId, loadMore)
            if (!loadMore) {
                // Emitted only on a full refresh, and before the result is applied, even when the
                // fetch returns null.
                _actions.emitArray(SwitchEffect.Empty)
            }
            list?.apply {
                updateDeviceListState(this)
            }
        }
    }

    private fun updateDeviceListState(deviceList: List<DeviceRespBean>) {
        // While a switch is pending the incoming list is thrown away, not queued, so the rows that
        // the pending position indexes into stay in place.
        if (_state.value.switchDevicePosition != -1) {
            Logger.info("update device list switch running", "deviceList")
            return
        }
        viewModelScope.safeLaunch {
            _state.update { it.copy(deviceList = deviceList, showEmptyView = deviceList.isEmpty()) }
        }
    }

    private fun updateSwitchStatus(deviceResp: DeviceRespBean) {
        val roomId = _state.value.roomId
        Logger.info("updateSwitchStatus roomId: $roomId", "deviceList")
        // Same pending-command guard as updateDeviceListState; the status update is dropped
        // silently.
        if (_state.value.switchDevicePosition != -1) return
        val originDeviceList = _state.value.deviceList
        val newList = mutableListOf<DeviceRespBean>()
        // Rows are matched by ucode; if none matches, the new list has the same content.
        originDeviceList.forEach { item ->
            if (item.ucode == deviceResp.ucode) {
                newList.add(item.copy(switch_status = deviceResp.switch_status))
            } else {
                newList.add(item.copy())
            }
        }
        _state.update { it.copy(deviceList = newList) }
    }

    private fun changePower(position: Int) {
        if (_state.value.switchDevicePosition != -1) {
            Logger.info("changePower position != -1", "deviceList")
            return
        }
        // The index is read outside safeLaunch, so an out-of-range position throws in the caller.
        val deviceBean = _state.value.deviceList[position]
        viewModelScope.safeLaunch {
            // Arms a 10-second timeout before the pending marker is set; if the marker is still
            // set when it fires, the failure dialog is shown.
            checkCommandTimeout()
            _state.update { it.copy(switchDevice = deviceBean, switchDevicePosition = position) }
            _actions.emitArray(SwitchEffect.ShowLoadingDialog(position))
            // A device that is on gets move type 2 and one that is off gets 1.
            val moveType = if (deviceBean.isSwitchOn()) {
                2
            } else {
                1
            }
            // Sends the command locally when the local connection is up and the device has a
            // router ucode, then tells the server; otherwise the server performs the switch.
            if (LansaNiaManager.isConnected() && deviceBean.router_ucode.length > 0) {
                repository.sendDeviceSwitchCommand(deviceBean, moveType)
                // Runs only after the send call returns; an exception skips it and leaves the
                // timeout to report failure.
                switchSuccess(position, moveType)
                repository.notifyServerSwitchSuccess(deviceBean, moveType)
            } else {
                repository.switchDevice(deviceBean.ucode, moveType)
                switchSuccess(position, moveType)
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Cancels both jobs and drops router topic subscriptions when the screen's view model
        // ends.
        commandTimeoutJob.cancelJob()
        offlineCheckJob.cancelJob()
        unsubscribeRouterReports()
    }


    private fun checkCommandTimeout() {
        commandTimeoutJob.cancelJob()
        // Replaces any earlier timeout, so only the latest command is timed.
        commandTimeoutJob = viewModelScope.delayLaunch(10000L) {
            val switchDevicePosition = _state.value.switchDevicePosition
            if (switchDevicePosition != -1) {
                emitCommandTimeout(switchDevicePosition)
            }
        }
    }

    private fun checkUnBindDevice() {
        viewModelScope.safeLaunch {
            repository.checkCacheUnBindDevice()
        }
    }

    private fun reportDeviceClick(deviceType: Int, uCode: String) {
        // Device types other than 1 and 2 are not reported.
        when (deviceType) {
            1 -> {
                DeviceEventTracker.reportDevicePageRouterClick(uCode)
            }

            2 -> {
                DeviceEventTracker.reportDevicePageSocketClick(uCode)
            }
        }
    }

    private suspend fun switchSuccess(position: Int, moveType: Int) {
        commandTimeoutJob.cancelJob()
        // Reads the row from state, which the switch has not changed, so isSwitchOff reflects the
        // status before the toggle.
        val deviceBean = _state.value.deviceList[position]
        _actions.emitArray(
            SwitchEffect.SwitchPowerStatus(position),
            SwitchEffect.ShowSwitchSuccessDialog(deviceBean.isSwitchOff())
        )
        // The copy with the new status is only sent to analytics; the list in state is not updated
        // here.
        AnalyticsTracker.reportSwitchSuccess(deviceBean.copy(switch_status = moveType))
    }

    private fun handleLansaNiaMsg(topic: String, msg: String) {
        when (topic) {
            "device/cmdresp" -> {
                val switchDevice = _state.value.switchDevice
                // A message that fails to parse is logged and ignored.
                val deviceMqttBean: DeviceMqttEntity = runCatching {
                    createGson().fromJson(msg, DeviceMqttEntity::class.java)
                }.onFailure {
                    Logger.info("fromJson error " + it.stackTraceToString(), "gson")
                }.getOrNull() ?: return
                val switchDevicePosition = _state.value.switchDevicePosition
                Logger.info("handleLansaNiaMsg position: $switchDevicePosition", "deviceList")
                // Only a response for the device of the pending command is considered.
                if (deviceMqttBean.ucode == switchDevice.ucode) {
                    if (switchDevicePosition != -1
                        && (deviceMqttBean.method == "IotAction.set_device_on_l" || deviceMqttBean.method == "IotAction.set_device_off_l")
                        && deviceMqttBean.result?.code == 0
                    ) {
                        viewModelScope.safeLaunch {
                        }
                    }
                }
            }
        }
    }

    private fun handleRemoteMqttMsg(topic: String, msg: String) {
        // runCatching swallows any failure here, including parse errors, without logging.
        runCatching {
            val originDeviceList = _state.value.deviceList
            val newDeviceList = mutableListOf<DeviceRespBean>()
            // A topic is accepted only if it matches the report topic of a device in the current
            // list.
            val topicList = originDeviceList.map {
                String.format("router/%s/iotReport", it.ucode)
            }
            if (topicList.toList().contains(topic)) {
                val deviceMqttBean = createGson().fromJson<DeviceMqttEntity>(
                    msg,
                    object : TypeToken<DeviceMqttEntity>() {}.type
                )
                // A report without params ends the whole function, because runCatching is inline.
                val deviceParams: DeviceMqttEntity.Params = deviceMqttBean.params ?: return
                originDeviceList.forEach { deviceBean ->
                    if (deviceBean.ucode == deviceMqttBean.ucode) {
                        // A report marks the row online and refreshes update_time, which the
                        // offline check compares against.
                        val item = deviceBean.copy(
                            switch_status = deviceParams.switchStatus,
                            online_status = 1,
                            update_time = System.currentTimeMillis()
                        )
                        newDeviceList.add(item)
                        viewModelScope.safeLaunch {
                            // Each updated row is saved in its own coroutine, whether or not the
                            // list update is dropped.
                            repository.updateDeviceInDb(item)
                        }
                    } else {
                        newDeviceList.add(deviceBean.copy())
                    }
                }
                //update new data
                updateDeviceListState(newDeviceList)
            }
        }
    }

    fun stopDeviceOfflineCheck() {
        offlineCheckJob.cancelJob()
        unsubscribeRouterReports()
    }

    /***
     * 10s check one time
     */
    private fun startCheckDeviceOfflineJob() {
        offlineCheckJob.cancelJob()
        // On each tick, a row is marked offline when it is an online router whose last report is
        // over 10 seconds old.
        offlineCheckJob = countDownFlowDelay(10000L, 10000L).onEach {
            val devices = _state.value.deviceList
            var isUpdate = false
            val checkDeviceList = arrayListOf<DeviceRespBean>()
            if (devices.isEmpty()) return@onEach
            // Example: an online router last updated 25,000 ms before nowTime is copied with
            // online_status 2.
            val nowTime = System.currentTimeMillis()
            devices.forEach { deviceBean ->
                if (nowTime - deviceBean.update_time > 10000L
                    && deviceBean.isOnline()
                    && deviceBean.isRouter()
                ) {
                    isUpdate = true
                    checkDeviceList.add(deviceBean.copy(online_status = 2))
                } else {
                    checkDeviceList.add(deviceBean)
                }
            }
            // Nothing is written when no row changed.
            if (!isUpdate) return@onEach
            // This respects the pending-command guard, but the database writes below run
            // regardless.
            updateDeviceListState(checkDeviceList)
            // Every row is written back, not only the changed ones.
            checkDeviceList.forEach { deviceBean ->
                repository.updateDeviceInDb(deviceBean)
            }
        }.launchIn(viewModelScope)
    }

    fun startRefreshing() {
        startCheckDeviceOfflineJob()
        // Passes a copy, so the subscription loop works on a snapshot of the list.
        subscribeRouterReports(_state.value.roomId, _state.value.deviceList.toMutableList())
    }

    fun onRoomChanged(position: Int) {
    }

    private fun subscribeRouterReports(roomId: Int, deviceList: List<DeviceRespBean>) {
        // Subscribes only for roomId 0, and only once until unsubscribeRouterReports clears
        // topSubscribed; each topic is recorded in pendingNames even when not connected.
        if (roomId == 0 && !_state.value.topSubscribed && deviceList.isNotEmpty()) {
            _state.update { it.copy(topSubscribed = true) }
            deviceList.forEach { deviceBean ->
                var rTopic = String.format("router/%s/iotReport", deviceBean.ucode)
                if (RemoteMqttManager.instance.isConnected()) {
                    RemoteMqttManager.instance.subscribeTopic(rTopic)
                }
                AppState.instance.pendingNames.add(rTopic)
            }
        }
    }

    private fun unsubscribeRouterReports() {
        val roomId = _state.value.roomId
        val deviceList = _state.value.deviceList
        // Mirrors the subscribe condition, so only topics added for roomId 0 are removed.
        if (roomId == 0 && _state.value.topSubscribed && deviceList.isNotEmpty()) {
            _state.update { it.copy(topSubscribed = false) }
            deviceList.forEach { deviceBean ->
                var rTopic = String.format("router/%s/iotReport", deviceBean.ucode)
                if (RemoteMqttManager.instance.isConnected()) {
                    RemoteMqttManager.instance.unsubscribeTopic(rTopic)
                }
                AppState.instance.pendingNames.remove(rTopic)
            }
        }
    }
}
