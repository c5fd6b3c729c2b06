/*
 * Follows a Wi-Fi network request by binding all of the process's traffic to the network that
 * becomes available, and removes that binding when the network is lost. On API 23 and later,
 * onAvailable binds the process. On devices where DeviceInfo.isMiuiAndroid12 is true, it also
 * resolves a host and opens a socket over that network, logging what it finds. Any IOException
 * from these steps is logged and swallowed. The ConnectivityManager is fetched from
 * BaseApplication.app when the callback is constructed, so the application object must already
 * exist.
 */
package app.wifi

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.os.Build
import app.util2.DeviceInfo
import app.util2.Logger
import com.melrara.base.BaseApplication
import java.io.IOException

class WifiNetworkCallback() : ConnectivityManager.NetworkCallback() {

    private val connectivityManager = (BaseApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)

    override fun onAvailable(network: Network) {
        try {
            // This method will bind the app's default Network object (normally the Wi-Fi Network object) to the NetWork we passed in.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) connectivityManager.bindProcessToNetwork(
                network
            )
            // On MIUI with Android 12, resolve a host and open a socket through this network.
            if (DeviceInfo.isMiuiAndroid12()) {
                var port = 80
                var link_property = network.getAllByName("www.qq.com")
                for (index in link_property){
                    Logger.info("MiuiWiFiNetworkCallback Network available: $index", TAG)
                }
                val socket_factory = network.socketFactory.createSocket("www.mi.com",port)
                Logger.info("MiuiWiFiNetworkCallback: ${network.socketFactory.toString()}", TAG)
                if (network.socketFactory == null) {
                    return
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.info("MiuiWiFiNetworkCallback error: ${e.stackTraceToString()}", TAG)
            return
        }

        Logger.info("MiuiWiFiNetworkCallback", TAG)
        return
    }

    override fun onLost(network: Network) {
        super.onLost(network)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Passing null clears the process binding, so traffic returns to the system default
            // network.
            connectivityManager.bindProcessToNetwork(null)
        }

        Logger.info("MiuiWiFiNetworkCallback onLost", TAG)
    }

    override fun onUnavailable() {
        super.onUnavailable()
        Logger.info("MiuiWiFiNetworkCallback onUnavailable", TAG)
    }


    companion object {
        private const val TAG = "MiuiWiFiNetworkCallback"
    }

}
