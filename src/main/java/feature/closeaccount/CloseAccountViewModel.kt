/*
 * Turns close-account events into a repository call and publishes the outcome as a StateFlow.
 */
package feature.closeaccount

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.safeLaunch
import com.melrara.base.bean.isSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CloseAccountViewModel : ViewModel() {
    private val mutableApplyResult = MutableStateFlow(CloseAccountState())
    /**
     * Read-only view of the state, so only this class can change it.
     */
    val applyResultState = mutableApplyResult.asStateFlow()

    private val repository = CloseAccountRepository()

    /**
     * Launched in viewModelScope, so it is cancelled when the view model is cleared.
     */
    private fun applyCloseAccount() {
        safeLaunch(viewModelScope) {
            if (repository.applyCloseAccount().isSuccess()) {
                // Sets applyResult to true only when the response reports success; it is never
                // reset to false, and failure or null leaves the state unchanged.
                mutableApplyResult.update { origin -> origin.copy(applyResult = true) }
            }
        }
    }

    fun onEvent(event: CloseAccountEvent) {
        when (event) {
            CloseAccountEvent.ApplyEvent -> {
                applyCloseAccount()
            }
        }
    }
}
