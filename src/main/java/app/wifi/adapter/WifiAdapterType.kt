package app.wifi.adapter

/**
 * Which networks a Wi-Fi list shows: the router's configured network, smart-socket hotspots, a new
 * router's open network, or any.
 */
enum class WifiAdapterType {
    Default,
    RouterWiFi,
    SocketWiFi,
    NewRouterWiFi,
}
