package listener

/** Wi-Fi switched off or on, and the network the phone has joined (its name without quotes). */
interface WifiListener {
    fun onWifiClosed()
    fun onWifiOpened()
    fun onWifiConnected(name: String)
}
