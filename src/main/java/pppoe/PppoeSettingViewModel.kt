/*
 * Drives the PPPoE dial-up setup screen. UI events enter through onEvent, field edits update a
 * StateFlow of PppoeSettingState, and progress goes out as lists of PppoeEffect on a shared flow.
 * Pressing next sends the account and password, then polls router status until it is available or
 * ten attempts have run, and then signals RouterReady and later Succeeded. goNext and the polling
 * loop share retryCount and fetchJob, and goNext resets the count before each run.
 */
package pppoe

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.DeviceEventTracker
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import com.melrara.base.bean.ConfigRouterParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * PPPoE 拨号设置
 */
internal class PppoeSettingViewModel : ViewModel() {
    private val mutableState = MutableStateFlow(PppoeSettingState())
    val state: StateFlow<PppoeSettingState> = mutableState.asStateFlow()

    private val mutableEffects = createEventFlow<List<PppoeEffect>>()
    val effects: SharedFlow<List<PppoeEffect>> = mutableEffects.asSharedFlow()

    private val repository = PppoeRepository()

    fun onEvent(event: PppoeEvent) {
        when (event) {
            is PppoeEvent.UpdateAccount -> updateAccount(event.account)
            is PppoeEvent.UpdatePsd -> updatePsd(event.psd)
            is PppoeEvent.LoadParams -> loadRouterParams(event.intent)
            PppoeEvent.Next -> goNext()
            PppoeEvent.ShowHelp -> reportPageShow()
        }
    }

    private fun updateAccount(account: String) {
        mutableState.update { it.copy(account = account) }
        updateNextEnabled()
    }

    private fun updatePsd(psd: String) {
        mutableState.update { it.copy(psd = psd) }
        updateNextEnabled()
    }

    /**
     * The button is enabled only when both fields are non-empty; for example, account "a" with an
     * empty psd gives false.
     */
    private fun updateNextEnabled() {
        mutableState.update {
            val current = mutableState.value
            it.copy(nextBtnEnable = current.account.isNotEmpty() && current.psd.isNotEmpty())
        }
    }

    private fun loadRouterParams(intent: Intent) {
        // Without this extra, the state keeps its default params or the ones from an earlier load.
        if (intent.hasExtra("config_router_params")) {
            val routerParams =
                intent.getParcelableExtra<ConfigRouterParams>("config_router_params")!!
            mutableState.update { it.copy(configRouterParams = routerParams) }
        }
    }

    private fun goNext() {
        retryCount = 0
        viewModelScope.safeLaunch {
            mutableEffects.emitArray(PppoeEffect.ShowLoading)
            // 配置账号密码
            val current = mutableState.value
            val respBean = repository.configAccount(current.account, current.psd)
            // A null response or any non-zero code ends the flow here. Loading is hidden and the
            // failure is reported with the server message, or with an empty string when there is
            // none.
            if (respBean == null || respBean.code != 0) {
                mutableEffects.emitArray(PppoeEffect.HideLoading)
                DeviceEventTracker.reportBroadbandLoginClick("fail", respBean?.msg ?: "")
                return@safeLaunch
            }
            fetchRouterStatus()
        }
    }

    private fun reportPageShow() {
        DeviceEventTracker.reportBroadbandLoginShow()
    }

    private var fetchJob: Job? = null
    private var retryCount = 0

    private fun fetchRouterStatus() {
        viewModelScope.safeLaunch {
            // The count rises before each query, so the first attempt makes it 1. Failures 1 to 9
            // schedule another try and the tenth gives up, which caps one run at ten queries.
            retryCount++

            // 路由器状态
            val status = repository.fetchRouterStatus()
            if (status == null || !status.available) {
                // Any pending scheduled retry is cancelled before a new one is stored, so at most
                // one waits at a time.
                fetchJob.cancelJob()
                if (retryCount < 10) { // 延迟轮询
                    fetchJob = viewModelScope.delayLaunch(2000) { fetchRouterStatus() }
                } else { // 路由器初始化失败
                    mutableEffects.emitArray(PppoeEffect.HideLoading)
                    DeviceEventTracker.reportBroadbandLoginClick("fail", "")
                }
                return@safeLaunch
            }
            mutableEffects.emitArray(PppoeEffect.RouterReady)

            // This pause keeps the RouterReady and Succeeded signals three seconds apart.
            delay(3 * 1000L)

            mutableEffects.emitArray(PppoeEffect.Succeeded)
            DeviceEventTracker.reportBroadbandLoginClick("suc", "")
        }
    }

    // 页面销毁
    override fun onCleared() {
        super.onCleared()
        // fetchJob tracks only the scheduled retry; the other launched coroutines end when
        // viewModelScope itself is cancelled.
        fetchJob.cancelJob()
    }
}
