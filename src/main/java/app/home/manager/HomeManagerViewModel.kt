/*
 * Keeps the home manager screen state in a StateFlow and changes it through onEvent. An intent
 * event stores the passed user info, then fills the name and room count from cache. A fetch event
 * refreshes those fields from the API using the first family ID in that user info.
 */
package app.home.manager

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.util2.safeLaunch
import com.melrara.base.bean.UserInfoRespBean
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class HomeManagerViewModel : ViewModel() {
    private val _state = MutableStateFlow(HomeManagerState())
    val state = _state.asStateFlow()

    private val repository = HomeManagerRepository()

    fun fetchHomeName() {
        val userInfo = _state.value.userInfo
        // With no family details there is no ID to query, so nothing is launched.
        if (userInfo.family_info_details.isEmpty()) return
        viewModelScope.safeLaunch {
            val familyId = userInfo.family_info_details.get(0).family_id

            repository.fetchHomeInfo(familyId)?.let { info ->
                _state.update {
                    it.copy(
                        homeName = info.family_name,
                        roomNum = info.room_count,
                    )
                }
            }
        }
    }

    fun parseIntent(intent: Intent) {
        // The extra is required: a missing or null user_info_tag throws here.
        val info = intent.getParcelableExtra<UserInfoRespBean>("user_info_tag")!!

        _state.update {
            it.copy(
                userInfo = info,
            )
        }

        // Cached values replace homeName and roomNum even when empty, e.g. no cached rooms sets
        // roomNum to 0.
        viewModelScope.safeLaunch {
            //获取家庭名称
            val familyName = repository.familyName()
            //获取房间数量
            val roomCount = repository.roomCount()
            _state.update {
                it.copy(
                    homeName = familyName, roomNum = roomCount
                )
            }
        }
    }

    fun onEvent(event: HomeManagerEvent) {
        when (event) {
            is HomeManagerEvent.FetchHomeNameEvent -> fetchHomeName()
            is HomeManagerEvent.IntentReceivedEvent -> {
                parseIntent(event.intent)
            }
        }
    }
}
