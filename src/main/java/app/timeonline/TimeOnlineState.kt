/*
 * Holds an immutable snapshot of the time-limited internet screen; since every field has a
 * default, TimeOnlineState() is idle, empty and in EditMode.NO.
 */
package app.timeonline

import com.melrara.bean.ClientInfoParams
import com.melrara.bean.TimeOnlineListParams
import com.melrara.feature.timeonline.EditMode

data class TimeOnlineState(
    val clientInfoParams: ClientInfoParams = ClientInfoParams(),
    val timeOnlineList: List<TimeOnlineListParams.TimeOnlineList> = emptyList(),
    val isRefreshing: Boolean = false,
    val routerUcode: String = "",
    val operationTimeOnlineType: EditMode = EditMode.NO,
    val showEmptyView: Boolean = false
)
