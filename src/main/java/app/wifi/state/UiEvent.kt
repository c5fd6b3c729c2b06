/*
 * The closed set of one-off signals sent to the interface: connecting and refresh indicators, WAN
 * type results such as DHCP or PPPoE, and connection outcomes.
 */
package app.wifi.state

//UI side event or data
internal sealed interface UiEvent {
    object ShowConnecting : UiEvent
    object DismissConnecting : UiEvent
    object ShowCheckingWan : UiEvent
    object DhcpNetwork : UiEvent
    object PppoeNetwork : UiEvent
    object WanPortUnavailable : UiEvent
    object ShowConnectSuccess : UiEvent
    object SocketConnected : UiEvent
    object OtherNetwork : UiEvent
    object StartRefresh : UiEvent
    object StopRefresh : UiEvent
    object RouterConnected : UiEvent
}
