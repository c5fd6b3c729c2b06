/*
 * Drives the router management screen, with onEvent dispatching each ManagerEvent. A ParseIntent
 * that carries a router bean stores it in the state, subscribes to that router's cmdresp topic and
 * sends a Wi-Fi info query. Refresh and Reset only report tracking events for the stored router's
 * ucode, so before the intent arrives they report the default bean's ucode. onCleared undoes the
 * subscription using the ucode held in the state at that moment.
 */
package app.routermanager

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.AppState
import app.util2.DeviceEventTracker
import app.util2.safeLaunch
import com.melrara.base.bean.DeviceRespBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class ManagerViewModel(
  private val repository: FetchRouterWiFiRepository = FetchRouterWiFiRepository()
) : ViewModel() {

  private val stateFlow: MutableStateFlow<ManagerState> = MutableStateFlow(ManagerState())
  val state: StateFlow<ManagerState> = stateFlow.asStateFlow()

  fun onEvent(event: ManagerEvent) {
    when (event) {
      ManagerEvent.Refresh -> reportManagementClick()
      is ManagerEvent.ParseIntent -> parseIntent(event.intent)
      ManagerEvent.Reset -> reportManagementShow()
      is ManagerEvent.HandlerLansaNiaMsg -> handleLansaNiaMsg(event.topic, event.msg)
      is ManagerEvent.HandlerRemoteMqttMsg -> handleRemoteMqttMsg(event.topic, event.msg)
    }
  }

  private fun reportManagementClick() {
    DeviceEventTracker.reportRouterManagementClick(stateFlow.value.routerInfoBean.ucode)
  }

  private fun reportManagementShow() {
    DeviceEventTracker.reportRouterManagementShow(stateFlow.value.routerInfoBean.ucode)
  }

  private fun parseIntent(intent: Intent) {
    // A bean is taken only from the router_params_tag extra, and a missing or null extra leaves
    // the state untouched and sends nothing.
    val routerBean = if (intent.hasExtra("router_params_tag")) {
      intent.getParcelableExtra<DeviceRespBean>("router_params_tag")
    } else null
    if (routerBean != null) {
      stateFlow.update { it.copy(routerInfoBean = routerBean) }
      // The state must be updated first, because both of these calls read the router's ucode from
      // stateFlow.value.
      registerResponseListener()
      fetchRouterWiFiInfo()
    }
  }

  private fun fetchRouterWiFiInfo() {
    // The bean is read before launching, so the query uses the router stored at call time.
    val routerInfoBean = stateFlow.value.routerInfoBean
    viewModelScope.safeLaunch {
      // Query over the local broker when connected, otherwise over the remote one
      if (LansaNiaManager.isConnected()) {
        repository.queryWifiInfo(routerInfoBean)
      } else {
        repository.queryWifiInfo(routerInfoBean, true)
      }
    }
  }

  fun registerResponseListener() {
    // The topic is also recorded in AppState.pendingNames, and onCleared removes the same string,
    // rebuilt from the current ucode.
    val topic = String.format("router/%s/cmdresp", stateFlow.value.routerInfoBean.ucode)
    RemoteMqttManager.subscribeTopic(topic)
    AppState.instance.pendingNames.add(topic)
  }

  override fun onCleared() {
    val topic = String.format("router/%s/cmdresp", stateFlow.value.routerInfoBean.ucode)
    RemoteMqttManager.unsubscribeTopic(topic)
    AppState.instance.pendingNames.remove(topic)
    super.onCleared()
  }

  private fun handleLansaNiaMsg(topic: String, msg: String) {

  }

  private fun handleRemoteMqttMsg(topic: String, msg: String) {

  }
}
