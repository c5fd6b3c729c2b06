package app.room

import android.content.Intent
import com.melrara.base.bean.RoomRespBean

/**
 * What RoomManagerActivity hands to RoomViewModel.handleEvent.
 */
sealed interface RoomEvent {
    /** The intent that opened the screen, with the user info under "user_info_tag". */
    class UserInfoReceived(val intent: Intent) : RoomEvent

    object RoomsRefreshRequested : RoomEvent

    class DeleteRoomRequested(val room: RoomRespBean) : RoomEvent

    /** The rooms in their new order after a drag. */
    class ExchangeRoomsRequested(val rooms: List<RoomRespBean>) : RoomEvent
}
