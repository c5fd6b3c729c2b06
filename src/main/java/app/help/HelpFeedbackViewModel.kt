package app.help

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class HelpFeedbackViewModel : ViewModel() {

    private val _state = MutableStateFlow(HelpFeedbackState())

    /**
     * Exposed read-only, so only this ViewModel can change the state.
     */
    val state: StateFlow<HelpFeedbackState> = _state.asStateFlow()

    init {
        // 仓库实例只创建，未保留引用
        HelpFeedbackRepository()
    }

}
