/*
 * Turns RoomEvent values into repository calls launched through safeLaunch in viewModelScope, and
 * publishes the results as a RoomState StateFlow that each handler replaces via copy. User info
 * must be stored from an Intent before a refresh, since fetchRoomInfo takes the family id from it.
 */
package app.room

import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsTracker
import app.util2.Logger
import app.util2.safeLaunch
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.base.bean.isSuccess
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class RoomViewModel : ViewModel() {
    private val mutableState = MutableStateFlow(RoomState())
    val state = mutableState.asStateFlow()
    private val repository = RoomRepository()

    fun handleEvent(event: RoomEvent) {
        when (event) {
            is RoomEvent.UserInfoReceived -> updateUserInfo(event.intent)
            is RoomEvent.RoomsRefreshRequested -> fetchRoomInfo()
            is RoomEvent.DeleteRoomRequested -> deleteRoom(event.room)
            is RoomEvent.ExchangeRoomsRequested -> exchangeRoom(event.rooms)
        }
    }

    private fun fetchRoomInfo() {
        val userInfo = state.value.userInfo
        // Without family details there is no family id to query, so nothing is launched and the
        // list stays as it is.
        if (userInfo.family_info_details.isEmpty()) {
            return
        }
        safeLaunch(viewModelScope) {
            val familyId = userInfo.family_info_details[0].family_id
            val roomInfoData = repository.fetchRoomInfo(familyId)
            // A null response keeps the previous room list.
            if (roomInfoData != null) {
                mutableState.update {
                    it.copy(
                        roomListData = roomInfoData
                    )
                }
            }
        }
    }

    private fun deleteRoom(room: RoomRespBean) {
        safeLaunch(viewModelScope) {
            val result = repository.deleteRoom(room)
            // Success is the string code "0"; a null result or any other code skips the refetch
            // and the analytics call.
            if (result?.code == "0") {
                fetchRoomInfo()
                AnalyticsTracker.onRoomListChanged()
            }
        }
    }

    private fun exchangeRoom(data: List<RoomRespBean>) {
        safeLaunch(viewModelScope) {
            Logger.info("exchangeRoom data:$data", "roomManager")
            // Sort ids are renumbered from 1 in list order
            val dataList = data.mapIndexed { index, bean ->
                RoomRespBean(
                    room_id = bean.room_id,
                    room_name = bean.room_name,
                    seq = index + 1,
                )
            }
            // Only room_id, room_name and seq are copied, so three rooms go out with seq 1, 2 and
            // 3 in list order; on success the state is not refetched.
            val result = repository.exchangeRoom(dataList)
            if (result.isSuccess()) {
                AnalyticsTracker.onRoomListChanged()
            }
        }
    }

    private fun updateUserInfo(intent: Intent) {
        // The !! throws if the Intent has no parcelable under that key.
        val info: UserInfoRespBean = intent.getParcelableExtra("user_info_tag")!!
        mutableState.update {
            it.copy(userInfo = info)
        }
    }
}
