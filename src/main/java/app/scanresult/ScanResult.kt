package app.scanresult

import android.net.wifi.ScanResult

/**
 * A network strong enough to offer: above -90 dBm.
 */
fun ScanResult.checkSignalLevel(): Boolean = level > -90

/**
 * A 2.4 GHz network, the only band a smart socket joins.
 */
fun ScanResult.checkFrequency(): Boolean = frequency in 2400..2500
