/*
 * Immutable home manager screen state, with empty or zero defaults.
 */
package app.home.manager

import com.melrara.base.bean.UserInfoRespBean

data class HomeManagerState(
    val homeName: String = "",
    val roomNum: Int = 0,
    val userInfo: UserInfoRespBean = UserInfoRespBean(),
)
