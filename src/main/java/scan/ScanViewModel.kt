/*
 * Runs a smart socket scan screen. UI events enter through handleEvent and go to private handlers,
 * while a countdown started at construction emits a scan failure if it runs to the end. Router
 * reports are parsed and filtered, and a matching socket is emitted on deviceList, which also
 * stops the countdown. scanState's failure flag gates later reports and picks which page event is
 * tracked.
 */
package scan

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.device.datasource.DeviceRepository
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.cancelJob
import app.util2.countDownFlowWithCount
import app.util2.createEventFlow
import app.util2.createGson
import app.util2.emitArray
import app.util2.safeLaunch
import com.melrara.base.bean.isRouter
import com.melrara.bean.DeviceMqttEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.update

class ScanViewModel : ViewModel() {
    /**
     * Set only by startScanJobTimeout; cancelled when a socket is found and when the ViewModel is
     * cleared.
     */
    private var timeoutJob: Job? = null

    private val scanState = MutableStateFlow(ScanState())
    val scanStateFlow = scanState.asStateFlow()

    /**
     * One-off events for the screen: a found device or a scan failure.
     */
    private val deviceListState = createEventFlow<List<DeviceAction>>()
    val deviceList = deviceListState.asSharedFlow()

    private val deviceCache = DeviceRepository()

    init {
        // The countdown starts once per ViewModel; reportScanPageShow never restarts it.
        startScanJobTimeout()
    }

    private fun handleMqttMsg(msg: String, topic: String) {
        Logger.instance.info(
            "scan handleMqttMsg topic: $topic, msg: $msg",
            tag = "scanDevice"
        )

        // Only the router/iot_report topic is processed; messages on any other topic are logged
        // and dropped.
        when (topic) {
            "router/iot_report" -> {
                handlerMqttMsg(msg)
            }
        }
    }

    /**
     * 点击扫描，重新扫描/停止扫描
     */
    private fun reportScanPageShow() {
        // The tracked event depends on the current outcome: after a timeout the not-found page is
        // reported, otherwise the searching page.
        if (scanState.value.scanFailed) {
            DeviceEventTracker.reportNoFindSocketShow()
        } else {
            DeviceEventTracker.reportSearchSocketShow()
        }
    }

    private fun handleParseIntent(intent: Intent) {
        // Without a type extra, scanType keeps its default of -1, so later socket reports are
        // ignored.
        if (intent.hasExtra("type")) {
            val type = intent.getIntExtra("type", -1)
            scanState.update { it.copy(scanType = type) }
        }
    }

    private fun reportNoFindSocketClick() {
        DeviceEventTracker.reportNoFindSocketClick()
    }

    /**
     * 处理iot report的扫描插座响应
     */
    private fun handlerMqttMsg(msg: String) {
        // Checked before launching, so reports arriving after a timeout are discarded.
        if (scanState.value.scanFailed) {
            // 扫描失败了，不去接收设备上报添加状态
            return
        }

        safeLaunch(viewModelScope) {
            // Any scanType other than 2, including the default -1, drops the report.
            if (scanState.value.scanType != 2) {
                return@safeLaunch // 非插座的扫描
            }

            // 解析
            val iotReportBean = try {
                // Malformed JSON is logged and treated like a missing report rather than failing
                // the coroutine.
                createGson().fromJson(msg, DeviceMqttEntity::class.java)
            } catch (t: Throwable) {
                Logger.instance.info("fromJson error ${t.stackTraceToString()}", "gson")
                null
            }
            if (iotReportBean == null) {
                return@safeLaunch
            }
            // For example, productClass SmartSocket with bindState unBound passes; null params
            // make bindState null, which never equals unBound, so the report is dropped.
            if (iotReportBean.productClass != "SmartSocket" ||
                iotReportBean.params?.bindState != "unBound"
            ) {
                return@safeLaunch
            }

            var routerUcode = iotReportBean.params?.routerUcode
            if (routerUcode.isNullOrEmpty()) {
                Logger.instance.info("handlerMqttMsg routerUcode is empty", "scanDevice")
                return@safeLaunch
            }
            val cacheDeviceList = deviceCache.getCachedDeviceList()
            if (cacheDeviceList.isNullOrEmpty()) {
                Logger.instance.info("handlerMqttMsg cache device list is empty", "scanDevice")
                return@safeLaunch
            }

            // True only when the cache holds a router whose ucode equals the reported routerUcode,
            // tying the socket to a known router.
            val deviceBean = cacheDeviceList.any { deviceBean ->
                deviceBean.isRouter() && deviceBean.ucode == routerUcode
            }
            if (!deviceBean) {
                Logger.instance.info("handlerMqttMsg router is empty", "scanDevice")
                return@safeLaunch
            }
            // Emits before stopping the countdown; stopping it keeps the timeout from later
            // emitting ScanFailed.
            deviceListState.emitArray(DeviceAction.DeviceFound(iotReportBean))
            // 更新扫描结果
            scanState.update { it.copy(scanFailed = false) }
            timeoutJob.cancelJob()
        }
    }


    private fun startScanJobTimeout() {
        // The timeout runs when the countdown ends normally; a cancelled countdown (a socket found,
        // the screen gone) reports nothing.
        timeoutJob = countDownFlowWithCount(count = 10).flowOn(Dispatchers.IO)
            .onCompletion { cause ->
                if (cause != null) return@onCompletion
                // 扫描超时
                deviceListState.emitArray(DeviceAction.ScanFailed)
                // 更新扫描结果
                scanState.update { it.copy(scanFailed = true) }

                // 上报扫描失败
                DeviceEventTracker.reportNoFindSocketShow()
            }.launchIn(viewModelScope)
    }

    override fun onCleared() {
        super.onCleared()
        cancelJob(timeoutJob)
    }

    fun handleEvent(event: ScanEvent) {
        when (event) {
            is ScanEvent.HandlerMqttMsg -> handleMqttMsg(
                msg = event.msg,
                topic = event.topic
            )

            is ScanEvent.ParseIntent -> handleParseIntent(
                intent = event.intent
            )

            // ToggleScan and StopScan only report tracking events; neither restarts nor stops the
            // countdown.
            ScanEvent.ToggleScan -> reportScanPageShow()

            ScanEvent.StopScan -> reportNoFindSocketClick()
        }
    }
}
