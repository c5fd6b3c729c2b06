package app.wifi.state

//UI side event or data
internal sealed interface UiEvent {
    /**
     * Payload-free singletons. Because the interface is sealed, a when over these events can be
     * exhaustive.
     */
    object UiEventG : UiEvent
    object UiEventD : UiEvent
    object UiEventF : UiEvent
    object UiEventE : UiEvent
    object UiEventH : UiEvent
    object UiEventJ : UiEvent
    object UiEventI : UiEvent
    object UiEventB : UiEvent
    object UiEventC : UiEvent
    object UiEventK : UiEvent
    object UiEventL : UiEvent
    object UiEventA3 : UiEvent
}
