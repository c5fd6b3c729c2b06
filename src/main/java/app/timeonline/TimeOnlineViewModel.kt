/*
 * Drives a screen that lists, adds, modifies and deletes a client's internet time entries on a
 * router. Everything the screen shows lives in one state flow, and one-off dialog events go out as
 * lists on a shared flow. The screen sends TimeOnlineAction values to submitEvent, which routes
 * each one to a handler. handleIntent must run first: it stores the client info and router code,
 * requests the list and subscribes to the router's MQTT topic, and every later request and topic
 * match reads those stored values. In this class the list is set only by handlerRemoteMqttMsg, and
 * each edit shows a loading dialog, calls the repository, shows a success dialog and schedules a
 * refetch.
 */
package app.timeonline

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.melrara.base.bean.RequestAddInternetTimeParams
import com.melrara.bean.BasicRemoteMqttBean
import com.melrara.bean.ClientInfoParams
import com.melrara.bean.TimeOnlineListParams
import com.melrara.feature.timeonline.EditMode
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class TimeOnlineViewModel : ViewModel() {

    /**
     * Every handler reads the router code, client MAC and current list from this value, so
     * handleIntent has to fill it before edits make sense.
     */
    private val _uiState = MutableStateFlow(TimeOnlineState())
    val uiStateFlow = _uiState.asStateFlow()

    /**
     * Events are sent as lists, so one emission can carry several dialog events at once.
     */
    private val eventChannel: MutableSharedFlow<List<TimeOnlineDialogEvent>> =
        createEventFlow()
    val eventFlow = eventChannel.asSharedFlow()


    /**
     * Holds the delayed refetch scheduled after a successful edit, so onCleared can cancel it;
     * each success replaces it with the newest job.
     */
    private var refreshJob: Job? = null
    private val repository = TimeOnlineRepository()

    private val gson = Gson()

    /**
     * The edit actions pass the list position and the time params through unchanged;
     * ClearTimeOnline only reports a tracking event with the current router code.
     */
    fun submitEvent(event: TimeOnlineAction) {
        when (event) {
            is TimeOnlineAction.ParseIntent -> {
                handleIntent(event.intent)
            }

            is TimeOnlineAction.FetchTimeOnlineListData -> {
                // 是否加载更多
                val loadMore = event.loadMore
                // A loadMore of true fetches quietly, while false also turns the refreshing
                // indicator on and off around the request.
                fetchTimeOnlineList(loadMore = loadMore)
            }

            is TimeOnlineAction.DeleteTimeOnline -> {
                deleteTimeOnline(event.position)
            }

            is TimeOnlineAction.AddTimeOnline -> {
                val requestAddInternetTimeParams = event.requestAddInternetTimeParams
                addTimeOnline(params = requestAddInternetTimeParams)
            }

            is TimeOnlineAction.ModifyTimeOnline -> {
                val requestAddInternetTimeParams = event.requestAddInternetTimeParams
                val position = event.position

                modifyTimeOnline(position, requestAddInternetTimeParams)
            }

            TimeOnlineAction.RefreshTimeOnline -> {
                onRefresh()
            }

            TimeOnlineAction.StopTimeOnline -> {
                onDismiss()
            }

            is TimeOnlineAction.HandlerRemoteMqttMsg -> {
                val topic = event.topic
                val msg = event.msg
                handlerRemoteMqttMsg(topic, msg)
            }

            TimeOnlineAction.ClearTimeOnline -> {
                sendTrackingEvent()
            }
        }
    }

    /**
     * The topic is formatted only after the router code is stored, so router code ABC gives
     * router/ABC/timeOnlineList. A missing extra leaves the earlier state in place, and a
     * time_online_data extra that is present but null fails at the not-null assertion.
     */
    fun handleIntent(intent: Intent) {
        val topic = "router/%s/timeOnlineList"
        if (intent.hasExtra("time_online_data")) {
            _uiState.update {
                it.copy(
                    clientInfoParams = intent.getParcelableExtra<ClientInfoParams>("time_online_data")!!
                )
            }

        }

        if (intent.hasExtra("router_ucode")) {
            _uiState.update {
                it.copy(routerUcode = intent.getStringExtra("router_ucode").orEmpty())
            }
        }

        fetchTimeOnlineList(loadMore = true)

        val formatTopic = String.format(
            topic,
            _uiState.value.routerUcode
        )
        RemoteMqttManager.subscribeTopic(formatTopic)
        // onCleared removes the same formatted string from pendingNames, so the router code must
        // not change in between, or the removal misses this entry.
        AppState.pendingNames.add(formatTopic)

    }

    /**
     * Messages on any other topic are ignored. A matching message replaces the whole displayed
     * list, and the TypeToken keeps the generic parameter so that Gson builds TimeOnlineListParams
     * as params.
     */
    fun handlerRemoteMqttMsg(topic: String, msg: String) {
        val topicTemp = "router/%s/timeOnlineList"
        val formatTopic = String.format(
            topicTemp,
            _uiState.value.routerUcode
        )
        if (topic == formatTopic) {
            val basicRemoteMqttBean: BasicRemoteMqttBean<TimeOnlineListParams> =
                gson.fromJson(
                    msg,
                    object : TypeToken<BasicRemoteMqttBean<TimeOnlineListParams>>() {}.type
                )
            val timeOnlineListParams: TimeOnlineListParams = basicRemoteMqttBean.params

            val data = timeOnlineListParams.list
            // An empty list from the router switches on the empty view, and a non-empty list
            // switches it off.
            _uiState.update {
                it.copy(
                    timeOnlineList = data,
                    showEmptyView = data.isEmpty()
                )
            }

        }

    }

    fun sendTrackingEvent() {
        DeviceEventTracker.reportSetInternetTimeAddClick(_uiState.value.routerUcode)
    }


    fun fetchTimeOnlineList(loadMore: Boolean) {
        viewModelScope.safeLaunch {
            if (!loadMore)
                _uiState.update {
                    it.copy(isRefreshing = true)
                }
            val routerUCode = _uiState.value.routerUcode
            val clientMac = _uiState.value.clientInfoParams.clientMac
            repository.fetchTimeOnlineList(
                clientMac = clientMac,
                routerUCode = routerUCode
            )
            // isRefreshing is reset only when it was set above, so a load-more fetch never touches
            // it.
            if (!loadMore)
                _uiState.update {
                    it.copy(isRefreshing = false)
                }
        }
    }

    /// 删除互联网时间
    fun deleteTimeOnline(position: Int) {
        // The loading dialog comes first, then DELETE is recorded so that
        // operationTimeOnlineSuccess can report which kind of edit succeeded. position must be a
        // valid index into the current timeOnlineList.
        viewModelScope.safeLaunch {
            eventChannel.emitArray(
                TimeOnlineDialogEvent.ShowLoadingDialog(
                    EditMode.DELETE
                )
            )

            _uiState.update {
                it.copy(operationTimeOnlineType = EditMode.DELETE)
            }
            val timeOnline = _uiState.value.timeOnlineList.get(position)
            // configId names the entry for the router, and the MAC and router code limit the
            // request to this client.
            val id = timeOnline.configId
            val macAddr = _uiState.value.clientInfoParams.clientMac
            val routerUCode = _uiState.value.routerUcode
            repository.deleteTimeOnline(
                id,
                macAddr, routerUCode
            )
            operationTimeOnlineSuccess()
        }
    }

    // 修改互联网时间
    fun modifyTimeOnline(position: Int, params: RequestAddInternetTimeParams) {

        // Works like delete, but the entry found at position keeps its configId and receives the
        // begin_time, end_time and week_info from params.
        viewModelScope.safeLaunch {
            eventChannel.emitArray(
                TimeOnlineDialogEvent.ShowLoadingDialog(
                    EditMode.MODIFY
                )
            )

            _uiState.update { it ->
                it.copy(operationTimeOnlineType = EditMode.MODIFY)
            }
            val timeOnline = _uiState.value.timeOnlineList.get(position)

            val id = timeOnline.configId
            val macAddr = _uiState.value.clientInfoParams.clientMac

            val startTimeMins = params.begin_time
            val endTimeMins = params.end_time

            val weekInfo = params.week_info
            val routerUCode = _uiState.value.routerUcode

            repository.modifyTimeOnline(
                id,
                macAddr,
                startTimeMins,
                endTimeMins,
                weekInfo,
                routerUCode
            )

            operationTimeOnlineSuccess()
        }
    }


    // 添加互联网时间
    fun addTimeOnline(params: RequestAddInternetTimeParams) {
        // This needs no position or configId, because the entry is created by this request.
        viewModelScope.safeLaunch {
            eventChannel.emitArray(
                TimeOnlineDialogEvent.ShowLoadingDialog(
                    EditMode.ADD
                )
            )
            _uiState.update {
                it.copy(operationTimeOnlineType = EditMode.ADD)
            }
            val clientMac = _uiState.value.clientInfoParams.clientMac
            val startTimeMins = params.begin_time
            val endTimeMins = params.end_time
            val weekInfo = params.week_info
            val routerUCode = _uiState.value.routerUcode

            repository.addTimeOnline(
                clientMac = clientMac,
                beginTime = startTimeMins,
                endTime = endTimeMins,
                weekInfo = weekInfo,
                uCode = routerUCode
            )

            operationTimeOnlineSuccess()
        }
    }


    /**
     * This must run after the caller records its operation type, because the success dialog reads
     * that type before it is reset to NO. For example, a delete that finishes shows its success
     * dialog at once, and about 1000 ms later the list is refetched and ResetDialog is sent.
     */
    private suspend fun operationTimeOnlineSuccess() {
        // 发送事件
        eventChannel.emitArray(
            TimeOnlineDialogEvent.ShowTimeOnlineSuccessDialog(
                _uiState.value.operationTimeOnlineType
            )
        )
        // 更新状态
        _uiState.update {
            it.copy(operationTimeOnlineType = EditMode.NO)
        }
        refreshJob = viewModelScope.delayLaunch(1000L) {
            // fetchTimeOnlineList starts its own coroutine, so ResetDialog is sent without waiting
            // for the fetch to finish.
            fetchTimeOnlineList(true)
            // 发送事件
            eventChannel.emitArray(TimeOnlineDialogEvent.ResetDialog)
        }
    }


    private fun onDismiss() {

    }

    private fun onRefresh() {

    }


    /**
     * The topic is rebuilt from the router code held now, which must match the code used in
     * handleIntent so that the MQTT manager and AppState.pendingNames drop the same topic.
     */
    override fun onCleared() {
        super.onCleared()
        cancelJob(refreshJob)
        val topic = "router/%s/timeOnlineList"
        val formatTopic = String.format(
            topic,
            _uiState.value.routerUcode
        )
        RemoteMqttManager.unsubscribeTopic(formatTopic)
        AppState.pendingNames.remove(formatTopic)

    }
}
