/*
 * Sealed set of dialog commands, where the loading, success and failure cases carry the EditMode
 * they report on.
 */
package app.timeonline

import com.melrara.feature.timeonline.EditMode

/**
 * @description: dialog event
 */
sealed interface TimeOnlineDialogEvent {
    /**
     * Carries no data.
     */
    object ResetDialog : TimeOnlineDialogEvent

    object HideTimeOnlineDialog : TimeOnlineDialogEvent

    object HideLoadingDialog : TimeOnlineDialogEvent

    data class ShowLoadingDialog(val type: EditMode) : TimeOnlineDialogEvent

    data class ShowTimeOnlineSuccessDialog(val type: EditMode) : TimeOnlineDialogEvent

    data class ShowTimeOnlineFailedDialog(var type: EditMode) : TimeOnlineDialogEvent
}
