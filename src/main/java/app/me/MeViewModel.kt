/*
 * Turns MeEvent values from the screen into repository calls, each started with safeLaunch in
 * viewModelScope. Results reach the UI in one of two ways: as copies of MeState in uiState, or as
 * lists of MeNavigation sent through an event flow from createEventFlow. The device count and user
 * name are the only state fields written here.
 */
package app.me

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.createEventFlow
import app.util2.emitArray
import app.util2.safeLaunch
import com.melrara.base.bean.isSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class MeViewModel(
    private val repository: MeRepository = MeRepository()
) : ViewModel() {
    private val _uiState = MutableStateFlow(MeState())
    val uiState = _uiState.asStateFlow()

    private val _navigationChannel = createEventFlow<List<MeNavigation>>()
    val navigationEvent = _navigationChannel.asSharedFlow()

    /**
     * Each event branch returns at once and does its work in its own coroutine, so results can
     * arrive in any order.
     */
    fun handleEvent(event: MeEvent) {
        when (event) {
            is MeEvent.FetchDeviceEvent -> fetchDevice()
            is MeEvent.FetchLoginEvent -> fetchLogin()
            is MeEvent.CheckVersionEvent -> checkVersion()
            is MeEvent.LogoutEvent -> logout()
            MeEvent.RefreshDeviceNumEvent -> refreshDeviceNum()
            MeEvent.RefreshHomeNameEvent -> refreshHomeName()
        }
    }

    private fun fetchDevice() {
        viewModelScope.safeLaunch {
            repository.getDeviceList().also {
                // A null or empty list resets the count to 0; otherwise, for example, three
                // devices give deviceNum 3.
                if (it.isNullOrEmpty()) {
                    _uiState.update { state -> state.copy(deviceNum = 0) }
                } else {
                    _uiState.update { state -> state.copy(deviceNum = it.size) }
                }
            }
        }
    }

    private fun fetchLogin() {
        viewModelScope.safeLaunch {
            val userName = repository.fetchFamilyName()
            // Navigation is emitted after the name fetch returns and before that name is stored in
            // state.
            _navigationChannel.emitArray(MeNavigation.NavigateToLogin)
            _uiState.update { state -> state.copy(userName = userName) }
        }
    }

    private fun logout() {
        viewModelScope.safeLaunch {
            repository.logout().also {
                // Logout navigation is sent only when isSuccess holds; otherwise nothing is
                // emitted and state stays as it was.
                if (it.isSuccess()) {
                    _navigationChannel.emitArray(MeNavigation.NavigateToLogout)
                }
            }
        }
    }

    private fun refreshDeviceNum() {
        viewModelScope.safeLaunch {
            repository.fetchDeviceListByRoomId().also {
                // Unlike fetchDevice, a null or empty list keeps the previous count.
                if (!it.isNullOrEmpty()) {
                    _uiState.update { state -> state.copy(deviceNum = it.size) }
                }
            }
        }
    }

    private fun refreshHomeName() {
        viewModelScope.safeLaunch {
            repository.fetchHomeName4Api().also {
                // Only the first family's name is used; a null result or empty list keeps the
                // current userName.
                if (it != null && it.family_info_details.isNotEmpty()) {
                    _uiState.update { state -> state.copy(userName = it.family_info_details[0].family_name) }
                }
            }
        }
    }

    private fun checkVersion() {
        viewModelScope.safeLaunch {
            // The result is discarded and no state or navigation changes.
            repository.syncRemoteData()
        }
    }
}
