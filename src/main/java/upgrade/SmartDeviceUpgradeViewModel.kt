/*
 * Drives a device upgrade screen. It reads a device from the launching Intent, fetches that
 * device's upgrade list, and publishes the results as a state flow plus a flow of UI events. A
 * refresh emits Refresh and Dismiss events around the fetch, then switches the state between the
 * list view and the empty view. Starting an upgrade for a list position calls the repository, then
 * polls the upgrade status about once a second until upgrade_code is "4", "7" or "10". Only one
 * poll job is kept: starting a new poll cancels the previous one, and onCleared cancels it too.
 */
package upgrade

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.cancelJob
import app.util2.createEventFlow
import app.util2.delayLaunch
import app.util2.emitArray
import app.util2.safeLaunch
import app.util2.updateState
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.SmartDeviceUpgradeRespBean
import com.melrara.base.bean.isSuccess
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class SmartDeviceUpgradeViewModel : ViewModel() {

    private val mutableState = MutableStateFlow(SmartDeviceUpgradeState())
    val state = mutableState.asStateFlow()

    private val actionChannel = createEventFlow<List<UpgradeEvent>>()
    val actionFlow = actionChannel.asSharedFlow()

    private val repository = SmartDeviceUpgradeRepository()
    /**
     * Holds the single active status poll. startRefreshStatusJob and onCleared both cancel it
     * before doing anything else.
     */
    private var pollJob: Job? = null

    fun loadDeviceFromIntent(intent: Intent) {
        // Without this extra nothing loads, and currentDeviceInfo keeps its default from
        // SmartDeviceUpgradeState.
        if (intent.hasExtra("deviceInfo")) {
            // The !! throws if the extra is present but reads back as null.
            val deviceInfo =
                intent.getParcelableExtra<DeviceRespBean>("deviceInfo")!!
            mutableState.updateState {
                copy(currentDeviceInfo = deviceInfo)
            }
            refreshUpgrade()
        }
    }

    override fun onCleared() {
        super.onCleared()
        pollJob.cancelJob()
    }

    private fun refreshUpgrade() {
        viewModelScope.safeLaunch {
            actionChannel.emitArray(UpgradeEvent.Refresh)
            // This depends on loadDeviceFromIntent having stored the device first, because the
            // fetch uses its ucode and device_id.
            val deviceInfo = mutableState.value.currentDeviceInfo
            val response =
                repository.fetchUpgrade(
                    deviceInfo.ucode,
                    deviceInfo.device_id
                )
            // Dismiss is sent even when the response is null, so the Refresh indicator closes
            // unless fetchUpgrade throws.
            actionChannel.emitArray(UpgradeEvent.Dismiss)
            val dataList = response?.data
            if (response.isSuccess() && !dataList.isNullOrEmpty()) {
                // Each item gets the device's online_status before it is put into state.
                dataList.forEach {
                    it.online_status = deviceInfo.online_status
                }
                mutableState.update {
                    it.copy(
                        upgradeList = dataList,
                        showEmptyUI = false,
                        showListUI = true
                    )
                }
            } else {
                // A failed response and an empty list both end here. The version falls back to ""
                // when there is no response.
                mutableState.update {
                    it.copy(
                        showEmptyUI = true,
                        showListUI = false,
                        emptyUICurrentVersion = response?.current_software_ver ?: ""
                    )
                }
            }
        }
    }

    fun startRefreshStatusJob(ucode: String, taskId: Int, position: Int, deviceId: Int) {
        pollJob.cancelJob()
        // Each run schedules the next one by calling this method again. For example, codes "1",
        // "1", "4" give three fetches about a second apart, and then polling stops.
        pollJob = viewModelScope.delayLaunch(1000L) {
            val response = repository.fetchUpgradeStatus(ucode, taskId, deviceId)
            if (response.isSuccess() && response?.data != null) {
                sendUpgradeAction(response.data!!, position)
                //结束点检定时器
                if (response.data?.upgrade_code != "4" && response.data?.upgrade_code != "7" && response.data?.upgrade_code != "10") {
                    startRefreshStatusJob(ucode, taskId, position, deviceId)
                }
            } else {
                // A failed or data-less response retries at the same interval with no limit.
                startRefreshStatusJob(ucode, taskId, position, deviceId)
            }
        }
    }

    fun onEvent(event: UpgradeCommand) {
        when (event) {
            is UpgradeCommand.ParseIntent -> loadDeviceFromIntent(event.intent)
            is UpgradeCommand.ImmediatelyUpgrade -> immediatelyUpgrade(event.position)
            // Cancel only re-fetches the upgrade list. It does not stop pollJob.
            UpgradeCommand.Cancel -> refreshUpgrade()
        }
    }

    private fun immediatelyUpgrade(position: Int) {
        viewModelScope.safeLaunch {
            val upgradeList = mutableState.value.upgradeList
            if (upgradeList.isEmpty()) {
                return@safeLaunch
            }
            // position is not range-checked, so an index beyond the list throws here inside
            // safeLaunch.
            val upgradeBean = upgradeList[position]
            val response =
                repository.immediatelyUpgrade(
                    upgradeBean.ucode,
                    upgradeBean.task_id,
                    upgradeBean.device_id
                )
            if (response.isSuccess() && response?.data != null) {
                sendUpgradeAction(response.data!!, position)
                //结束点检定时器
                if (response.data?.upgrade_code != "4" && response.data?.upgrade_code != "7" && response.data?.upgrade_code != "10") {
                    // Polling starts only after a successful start with a non-final code. If the
                    // start request fails, no polling begins.
                    startRefreshStatusJob(
                        upgradeBean.ucode,
                        upgradeBean.task_id,
                        position,
                        upgradeBean.device_id
                    )
                }
            }
        }
    }

    private suspend fun sendUpgradeAction(data: SmartDeviceUpgradeRespBean, position: Int) {
        // The response bean is changed in place so that the updated item carries the device's
        // online status.
        data.online_status = mutableState.value.currentDeviceInfo.online_status
        actionChannel.emitArray(UpgradeEvent.UpdateItem(data, position))
    }
}
