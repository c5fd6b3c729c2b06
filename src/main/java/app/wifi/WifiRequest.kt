/*
 * Builds a network request that matches networks with Wi-Fi transport.
 */
package app.wifi

import android.net.NetworkCapabilities
import android.net.NetworkRequest

fun createWifiNetworkRequest(): NetworkRequest = NetworkRequest.Builder()
    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    .build()
