/*
 * Sealed set of UI signals where every case except ShowToast is a data-free singleton, so a when
 * over it needs no else branch.
 */
package app.wifi.event

sealed interface UiEvent {

    data class ShowToast(val msg: String) : UiEvent

    object Confirm : UiEvent

    object Cancel : UiEvent

    object Retry : UiEvent

    object Skip : UiEvent

    object Finish : UiEvent

    object Back : UiEvent

    object Reset : UiEvent

    object Refresh: UiEvent

    object Dismiss: UiEvent

    object Clear: UiEvent

    object Pause: UiEvent
}
