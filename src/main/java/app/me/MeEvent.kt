package app.me

/**
 * What the Me tab asks of MeViewModel.handleEvent.
 */
sealed interface MeEvent {
    object FetchDeviceEvent : MeEvent
    object FetchLoginEvent : MeEvent
    object CheckVersionEvent : MeEvent
    object LogoutEvent : MeEvent
    object RefreshDeviceNumEvent : MeEvent
    object RefreshHomeNameEvent : MeEvent
}
