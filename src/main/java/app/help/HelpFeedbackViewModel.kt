/*
 * Exposes the help screen's state as a read-only StateFlow backed by a private MutableStateFlow.
 */
package app.help

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class HelpFeedbackViewModel : ViewModel() {

    private val _state = MutableStateFlow(HelpFeedbackState())

    val state: StateFlow<HelpFeedbackState> = _state.asStateFlow()

    private val repository = HelpFeedbackRepository()

    init {
        // Runs once at construction; this works only because repository is declared above init,
        // since initializers and init blocks run in declaration order.
        _state.update { it.copy(serviceTel = repository.serviceTel) }
    }

}
