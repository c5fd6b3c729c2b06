/*
 * One-off effects a screen can react to, from navigation and dialog actions to a toast message or
 * a room list.
 */
package app.routermanager

import com.melrara.base.bean.RoomRespBean

sealed interface ManagerEffect {
  object Back : ManagerEffect
  object Retry : ManagerEffect
  object Confirm : ManagerEffect
  object Dismiss : ManagerEffect
  object Finish : ManagerEffect
  object Loading : ManagerEffect
  data class Toast(val msg: String) : ManagerEffect
  data class ShowRoomListDialog(val roomList: List<RoomRespBean>) : ManagerEffect
}
