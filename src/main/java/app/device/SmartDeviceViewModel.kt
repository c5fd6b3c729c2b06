package app.device

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.isNewVersion
import com.melrara.base.bean.isOnline
import com.melrara.base.bean.isSuccess
import com.melrara.base.bean.isSwitchOn
import com.melrara.bean.BasicRemoteMqttBean
import com.melrara.bean.DeviceMqttEntity
import com.melrara.bean.SmartDeviceInfoParams
import app.analytics.AnalyticsTracker
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.countDownFlow
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

class SmartDeviceViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(SmartDeviceState())
    val state: StateFlow<SmartDeviceState> = mutableState.asStateFlow()

    private val mutableEvents = createEventFlow<List<DialogEvent>>()
    val events = mutableEvents.asSharedFlow()

    private val repository = SmartDeviceRepository()

    private var timeoutJob: Job? = null
    private var retryJob: Job? = null
    private var pendingJob: Job? = null
    private var fetchJob: Job? = null

    fun handleEvent(event: DeviceEvent) {
        when (event) {
            is DeviceEvent.ParseIntent -> parseIntent(event.intent)
            is DeviceEvent.UpdateRoom -> updateRoom(event.roomRespBean)
            DeviceEvent.ClearCache -> chooseRoom()
            DeviceEvent.StopPolling -> updateDeviceInfo()
            DeviceEvent.StartPolling -> unbind()
            DeviceEvent.ReloadDevices -> switchDevice()
            is DeviceEvent.DealMqttMsg -> handleLansaNiaMsg(event.topic, event.msg)
            is DeviceEvent.DealRemoteMqttMsg -> handleRemoteMqttMsg(event.topic, event.msg)
            DeviceEvent.ShowLoading -> onDeviceOpened()
            DeviceEvent.RefreshRooms -> resetSwitchState()
            DeviceEvent.HideLoading -> stopFetchDeviceInfoJob()
        }
    }

    private fun parseIntent(intent: Intent) {
        if (intent.hasExtra("device_params")) {
            // hasExtra only proves the key exists. A null or wrongly typed value still throws
            // here.
            val respBean = intent.getParcelableExtra<DeviceRespBean>("device_params")!!
            mutableState.update {
                it.copy(
                    deviceRespBean = respBean,
                    deviceName = respBean.device_name,
                    roomName = respBean.room_name,
                    deviceCode = respBean.ucode,
                    online = respBean.isOnline(),
                    switchStatus = respBean.isSwitchOn()
                )
            }
            applyOnlineStatus(respBean)
            subscribeDeviceInfo()
            startFetchDeviceInfoJob()
        }
        if (intent.hasExtra("familyId")) {
            // Falls back to 0 when the extra is not an int.
            val id = intent.getIntExtra("familyId", 0)
            mutableState.update { it.copy(familyId = id) }
        }
        // The room list is fetched even without extras; then it uses the familyId already in
        // state.
        safeLaunch { fetchRoomList() }
    }

    private fun onDeviceOpened() {
        DeviceEventTracker.reportSocketDetailShow(mutableState.value.deviceRespBean.ucode)
        startFetchDeviceInfoJob()
    }

    private fun updateDevice(respBean: DeviceRespBean) {
        mutableState.update {
            it.copy(
                deviceRespBean = respBean,
                online = respBean.isOnline(),
                switchStatus = respBean.isSwitchOn()
            )
        }
        applyOnlineStatus(respBean)
    }

    fun reportSwitchResult(success: Boolean, msg: String) {
        // Reads switchStatus at call time. From reportSwitchSuccess it runs before
        // showSwitchSuccess flips the value, so it reports the state before the switch.
        val status = if (mutableState.value.switchStatus) "2" else "1"
        val result = if (success) "suc" else "fail"
        DeviceEventTracker.reportSocketSwitchDetailClick(
            mutableState.value.deviceRespBean.ucode,
            status,
            result,
            msg
        )
    }

    private fun subscribeDeviceInfo() {
        val respBean = mutableState.value.deviceRespBean
        // This topic string is rebuilt in handleRemoteMqttMsg and onCleared. All three must match,
        // or messages are missed and the subscription and pendingNames entry are never removed.
        val topic = "router/${respBean.ucode}/deviceInfo"
        RemoteMqttManager.instance.subscribeTopic(topic)
        AppState.instance.pendingNames.add(topic)
    }

    private fun applyOnlineStatus(respBean: DeviceRespBean) {
        val icon = respBean.isOnline()
        // The switch icon is shown only while the device reports online.
        mutableState.update { it.copy(showSwitchIcon = icon) }
    }

    private fun switchDevice() {
        // switchOn is a busy flag for one in-flight switch: it is set inside the launch below and
        // cleared by resetSwitchState or showSwitchFailed. While it is set, further switch
        // requests are dropped.
        if (mutableState.value.switchOn) {
            Logger.instance.info("switch task running", "smartDevice")
            return
        }
        safeLaunch {
            startSwitchTimeout()
            val respBean = mutableState.value.deviceRespBean
            // Maps the current state to the command value: on gives 2 and off gives 1. This
            // matches the "2"/"1" mapping in reportSwitchResult.
            val powerStatus = if (mutableState.value.switchStatus) 2 else 1
            // Records which device the command targeted. Later result handling reads switchDevice,
            // not deviceRespBean, so a refresh in between does not change the target.
            mutableState.update { it.copy(switchDevice = respBean, switchOn = true) }
            // Commands go over the local broker only when it is connected and the device has a
            // router_ucode. Otherwise the last argument selects the remote path.
            if (LansaNiaManager.isConnected() && respBean.router_ucode.isNotEmpty()) {
                repository.sendSwitchCommand(respBean, powerStatus, false)
            } else {
                repository.sendSwitchCommand(respBean, powerStatus, true)
            }
            reportSwitchSuccess()
        }
    }

    private fun reportSwitchSuccess() {
        safeLaunch {
            reportSwitchResult(true, "")
            showSwitchSuccess()
            val respBean = mutableState.value.switchDevice
            val result = repository.reportSwitchSuccess(respBean)
            if (result.isSuccess()) {
                AnalyticsTracker.instance.notifyDeviceListChanged()
            }
        }
    }

    private fun resetSwitchState() {
        mutableState.update { it.copy(switchOn = false) }
    }

    private fun unbind() {
        safeLaunch {
            val respBean = mutableState.value.deviceRespBean
            val result = repository.unBindDevice(respBean.ucode, respBean.device_id)
            if (result.isSuccess()) {
                mutableEvents.emitArray(DialogEvent.ClearToast)
                AnalyticsTracker.instance.notifyDeviceListChanged()
            }
        }
    }

    private fun updateRoom(roomRespBean: RoomRespBean) {
        safeLaunch {
            val currentBean = mutableState.value
            val result = repository.modifyDeviceRoom(
                currentBean.deviceRespBean.ucode,
                currentBean.deviceRespBean.device_id,
                roomRespBean.room_id
            )
            if (result.isSuccess()) {
                mutableState.update { it.copy(roomName = roomRespBean.room_name) }
                AnalyticsTracker.instance.notifyDeviceListChanged()
            }
        }
    }

    private fun updateDeviceInfo() {
        safeLaunch {
            val currentBean = mutableState.value.deviceRespBean
            val resultData = repository.fetchDeviceDetail(currentBean.ucode, currentBean.device_id)
            if (resultData != null) {
                mutableState.update {
                    it.copy(
                        deviceName = resultData.device_name,
                        deviceCode = resultData.ucode,
                        roomName = resultData.room_name,
                        online = resultData.isOnline(),
                        switchStatus = resultData.isSwitchOn(),
                        newVersion = resultData.isNewVersion()
                    )
                }
                applyOnlineStatus(resultData)
            }
        }
    }

    private fun startSwitchTimeout() {
        // Cancels any earlier timer so only one timeout is pending.
        timeoutJob.cancelJob()
        // After 10000 ms, failure is reported with "timeout" only if switchOn is still set.
        // showSwitchFailed then clears the flag.
        timeoutJob = delayLaunch(10000) {
            val switchOn = mutableState.value.switchOn
            if (switchOn) {
                reportSwitchResult(false, "timeout")
                showSwitchFailed()
            }
        }
    }

    private suspend fun showSwitchSuccess() {
        // Flips switchStatus before the server report completes. The dialog gets the new value, so
        // on→off shows false.
        val switchedOn = mutableState.value.switchStatus
        mutableState.update { it.copy(switchStatus = !switchedOn) }
        mutableEvents.emitArray(DialogEvent.ShowSwitchSuccessDialog(!switchedOn))
        retryJob = delayLaunch(1000) {
            mutableEvents.emitArray(DialogEvent.HideDialog)
        }
    }

    private suspend fun showSwitchFailed() {
        mutableState.update { it.copy(switchOn = false) }
        mutableEvents.emitArray(DialogEvent.RefreshDialog)
        retryJob = delayLaunch(1000) {
            mutableEvents.emitArray(DialogEvent.HideDialog)
        }
    }

    private fun startFetchDeviceInfoJob() {
        // Both parseIntent and onDeviceOpened start polling, so the old loop is cancelled first to
        // keep a single one running.
        fetchJob.cancelJob()
        fetchJob = countDownFlow(10000L).onEach {
            // Each tick asks the device to push its info, then re-reads the detail from the
            // repository.
            repository.sendFetchDeviceInfo(mutableState.value.deviceRespBean)
            updateDeviceInfo()
        }.launchIn(viewModelScope)
    }

    private fun chooseRoom() {
        safeLaunch {
            // Rooms are fetched on demand. If that fetch yields null, the dialog is shown with an
            // empty list.
            if (mutableState.value.roomList.isEmpty()) {
                fetchRoomList()
            }
            mutableEvents.emitArray(DialogEvent.ShowChooseRoomDialog(mutableState.value.roomList))
        }
    }

    private suspend fun fetchRoomList() {
        val familyId = mutableState.value.familyId
        val resultData = repository.fetchRoomList(familyId)
        // A null result keeps the previous list.
        if (resultData != null) {
            mutableState.update { it.copy(roomList = resultData) }
        }
    }

    private fun handleLansaNiaMsg(topic: String, msg: String) {
        if (topic != "device/cmdresp") {
            return
        }
        val switchDevice = mutableState.value.switchDevice
        val bean = try {
            createGson().fromJson(msg, DeviceMqttEntity::class.java)
        } catch (throwable: Throwable) {
            Logger.instance.info("fromJson error ${throwable.stackTraceToString()}", "gson")
            null
        } ?: return
        // Only responses for the device of the last switch command are handled; others are
        // ignored.
        if (bean.ucode == switchDevice.ucode) {
            when (bean.method) {
                "IotAction.set_device_on_l", "IotAction.set_device_off_l" -> {
                    // Only a result code of 0 is treated as success.
                    if (bean.result?.code == 0) {
                        safeLaunch {}
                    }
                }
            }
        }
    }

    private fun handleRemoteMqttMsg(topic: String, msg: String) {
        // Parse errors or missing fields throw and are swallowed. State is only changed once
        // parsing succeeded.
        try {
            val respBean = mutableState.value.deviceRespBean
            val deviceInfoTopic = "router/${respBean.ucode}/deviceInfo"
            if (topic == deviceInfoTopic) {
                val bean: BasicRemoteMqttBean<SmartDeviceInfoParams> =
                    createGson().fromJson(msg, RemoteMqttBeanType().type)
                // Payloads whose ucode differs from the current device are ignored even on the
                // matching topic.
                if (bean.ucode != respBean.ucode) {
                    return
                }
                // Any deviceInfo message marks the device online and stamps it with the local
                // receive time.
                val newRespData = respBean.copy(
                    switch_on = bean.params.switchStatus,
                    online = 1,
                    timestamp = System.currentTimeMillis()
                )
                updateDevice(newRespData)
                safeLaunch {
                    repository.queryDeviceStatus(newRespData)
                }
            }
        } catch (throwable: Throwable) {
            // Malformed remote messages are ignored
        }
    }

    override fun onCleared() {
        // Uses the ucode held at clear time to undo subscribeDeviceInfo.
        val respBean = mutableState.value.deviceRespBean
        val deviceInfoTopic = "router/${respBean.ucode}/deviceInfo"
        RemoteMqttManager.instance.unsubscribeTopic(deviceInfoTopic)
        AppState.instance.pendingNames.remove(deviceInfoTopic)
        timeoutJob.cancelJob()
        retryJob.cancelJob()
        pendingJob.cancelJob()
        fetchJob.cancelJob()
        super.onCleared()
    }

    private fun stopFetchDeviceInfoJob() {
        fetchJob.cancelJob()
    }

    private class RemoteMqttBeanType :
        TypeToken<BasicRemoteMqttBean<SmartDeviceInfoParams>>()
}
