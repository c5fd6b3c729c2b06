/*
 * Immutable screen state holding the loaded room list and the current user info.
 */
package app.room

import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean

data class RoomState(
    val roomListData: List<RoomRespBean> = emptyList(),
    val userInfo: UserInfoRespBean = UserInfoRespBean()
)
