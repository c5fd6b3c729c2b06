package wifi

import android.net.wifi.WifiManager

/** The name of the network the phone is connected to, as Android reports it (quoted), or "". */
fun getSsid(wifiManager: WifiManager): String = wifiManager.connectionInfo?.ssid.orEmpty()
