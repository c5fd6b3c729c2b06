/*
 * Runs the bind flow for a smart socket. handleIntent fills the state with the device and where it
 * was found, and must run before binding so deviceEntity is set. An Unhandled event starts
 * binding: bindStatus goes true, the bind message is sent and resent, and a 15-second timeout is
 * armed. A matching "bindSucceed" MQTT report, confirmed through the repository, or the timeout
 * ends the attempt; each checks bindStatus first, so only the first one emits effects. Outcomes go
 * out as BindState lists on effectsFlow and to DeviceEventTracker.
 */
package feature.newdevice

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import com.melrara.base.bean.isSuccess
import com.melrara.bean.DeviceMqttEntity
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class NewDeviceViewModel : ViewModel() {

    /**
     * bindStatus here is the in-progress flag shared by handlerMqttMsg, the timeout and
     * reportBindSuccess.
     */
    private val uiState = MutableStateFlow(NewDeviceState())
    val uiStateFlow = uiState.asStateFlow()

    private val effects = createEventFlow<List<BindState>>()
    val effectsFlow = effects.asSharedFlow()

    private val repository = DeviceBindRepository()

    /**
     * Handles are kept so onCleared and the outcome paths can cancel the pending timeout and
     * resend.
     */
    private var timeoutJob: Job? = null
    private var delayBindJob: Job? = null


    /**
     * Only SmartSocket devices bind; any other product class leaves the state unchanged.
     */
    private fun bindSmartDevice() {
        val deviceEntity = uiState.value.deviceEntity
        if (deviceEntity.productClass == "SmartSocket") {
            viewModelScope.safeLaunch {
                uiState.update { it.copy(bindStatus = true) }
                effects.emitArray(BindState.Idle)
                startTimeoutJob()
                repository.sendSmartSocketBind(deviceEntity)
                delaySendBindMqttMsg(deviceEntity)
            }
        }
    }

    // Resends the bind message every 2 seconds until the job is cancelled
    fun delaySendBindMqttMsg(entity: DeviceMqttEntity) {
        // Each run schedules the next one and overwrites delayBindJob, so cancelling delayBindJob
        // reaches the latest pending resend.
        delayBindJob = viewModelScope.delayLaunch(2000) {
            repository.sendSmartSocketBind(entity)
            delaySendBindMqttMsg(entity)
        }
    }

    private fun startTimeoutJob() {
        // After 15000 ms this ends the attempt only if bindStatus is still true; if a confirmed
        // success already cleared it, it does nothing.
        timeoutJob = viewModelScope.delayLaunch(15000L) {
            if (uiState.value.bindStatus) {
                uiState.update { it.copy(bindStatus = false) }
                delayBindJob.cancelJob()
                effects.emitArray(BindState.Bound)
                reportBindResult(false, "timeout")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        timeoutJob.cancelJob()
        delayBindJob.cancelJob()
    }

    fun handlerMqttMsg(topic: String?, msg: String) {
        // Messages that arrive outside a bind attempt are dropped.
        if (!uiState.value.bindStatus) {
            Logger.info(tag = "newDevice", msg = "handlerMqttMsg unBound")
            return
        }
        val entity = uiState.value.deviceEntity
        when (topic) {
            "router/iot_report" -> {
                runCatching { createGson().fromJson(msg, DeviceMqttEntity::class.java) }
                    .onFailure {
                        Logger.info("fromJson error " + it.stackTraceToString(), "gson")
                    }
                    .getOrNull()
                    ?.let {
                        val bindState = it.params?.bindState
                        // A report counts only if it is online, has the same ucode as the device
                        // being bound and says "bindSucceed"; other reports are ignored and the
                        // resends go on.
                        if ("online" == it.params?.onlineState
                            && it.ucode == entity.ucode
                        ) {
                            if ("bindSucceed" == bindState) {
                                reportBindSuccess(it)
                                // This stops only the resend loop; the timeout stays armed until
                                // reportBindSuccess clears bindStatus.
                                delayBindJob.cancelJob()
                            }
                        }
                    }
            }
            else -> Unit
        }
    }

    /**
     * Maps the source to "1" for scan and "2" for speaker; any other source reports nothing.
     */
    fun reportFromSource() {
        val fromType = uiState.value.fromType
        val entity = uiState.value.deviceEntity
        if (fromType == "from_scan") {
            DeviceEventTracker.reportFindSocketShow(entity.ucode ?: "", "1")
        } else if (fromType == "from_speaker") {
            DeviceEventTracker.reportFindSocketShow(entity.ucode ?: "", "2")
        }
    }

    fun handleIntent(intent: Intent) {
        if (intent.hasExtra("device_data")) {
            // The !! throws if the extra key exists but holds no DeviceMqttEntity.
            val deviceEntity = intent.getParcelableExtra<DeviceMqttEntity>("device_data")!!
            uiState.update { it.copy(deviceEntity = deviceEntity) }
            val modelType = deviceEntity.params
            val productClass = deviceEntity.productClass
            // Only SmartSocket fills the display fields, so showSmartSocketIcon is always true in
            // this branch.
            when (productClass) {
                "SmartSocket" -> {
                    uiState.update {
                        it.copy(
                            showSmartSocketIcon = productClass == "SmartSocket",
                            deviceType = "智能插座",
                            deviceModelType = deviceEntity.params?.model.orEmpty(),
                            deviceSn = deviceEntity.ucode.orEmpty()
                        )
                    }
                }
            }
        }
        if (intent.hasExtra("find_device_from")) {
            val fromType = intent.getStringExtra("find_device_from").orEmpty()
            uiState.update { it.copy(fromType = fromType) }
        }
    }

    fun reportBindSuccess(entity: DeviceMqttEntity) {
        viewModelScope.safeLaunch {
            val result = repository.reportBindSuccess(entity)
            result.takeIf { it.isSuccess() }?.let { bean ->
                if (!uiState.value.bindStatus) {
                    Logger.info("reportBindSuccess timeout", "newDevice")
                    return@safeLaunch
                }
                uiState.update { it.copy(bindStatus = false) }
                effects.emitArray(BindState.Binding)
                reportBindResult(true, bean.msg)
            }
            // A failed confirmation is reported but leaves bindStatus true, so the timeout can
            // still fire later and report "timeout".
            result.takeIf { !it.isSuccess() }?.let { bean ->
                reportBindResult(false, bean.msg)
            }
        }
    }

    fun reportBindResult(isSuc: Boolean, msg: String?) {
        val deviceEntity = uiState.value.deviceEntity
        val fromType = uiState.value.fromType
        // For example, "from_speaker" gives "2" and an unknown source gives "". The message is
        // passed only for failures.
        val sourceType = when (fromType) {
            "from_scan" -> "1"
            "from_speaker" -> "2"
            else -> ""
        }
        DeviceEventTracker.reportFindSocketResult(
            deviceEntity.ucode ?: "",
            sourceType,
            if (isSuc) "suc" else "fail",
            if (isSuc) "" else msg.orEmpty()
        )
    }

    fun onEvent(event: MqttEvent) {
        when (event) {
            is MqttEvent.DealMqttMsg -> {// mqtt
                handlerMqttMsg(event.topic, event.msg)
            }
            is MqttEvent.ParseIntent -> {
                handleIntent(event.intent)
            }
            // Unhandled starts binding, and Ignored only reports where the device was found.
            MqttEvent.Unhandled -> bindSmartDevice()
            MqttEvent.Ignored -> reportFromSource()
            else -> Unit
        }
    }
}
