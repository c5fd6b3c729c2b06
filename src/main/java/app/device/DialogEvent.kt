/*
 * Declares dialog and toast events. ShowToast's message is a var, so it can be changed after the
 * event is created; the other events carry fixed values or none.
 */
package app.device

import com.melrara.base.bean.RoomRespBean

/**
 * 界面事件内部定义
 */

interface DialogEvent {

    data class ShowToast(var msg: String) : DialogEvent
    object ClearToast : DialogEvent


    object HideDialog : DialogEvent
    object DismissDialog : DialogEvent
    object RefreshDialog : DialogEvent
    data class ShowSwitchSuccessDialog(val on:Boolean) : DialogEvent

    data class ShowChooseRoomDialog(val roomList: List<RoomRespBean>) : DialogEvent

}
