/*
 * Reads the device's last known location without starting any updates. It picks an enabled
 * provider, checks that fine or coarse location permission is granted, and then asks
 * LocationManager for its cached fix. It returns null as soon as any of these steps fails.
 */
package app.util2

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import com.melrara.base.BaseApplication
import androidx.core.content.ContextCompat

object LocationHelper {
    private val locationManager: LocationManager =
        BaseApplication.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    fun getLastLocation(): Location? {
        val provider = getBestProvider(locationManager)
        return if (provider.isEmpty()) {
            null
        } else if (ContextCompat.checkSelfPermission(
                BaseApplication.app, Manifest.permission.ACCESS_FINE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(
                BaseApplication.app,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // This can still be null when the chosen provider has no cached fix.
            locationManager.getLastKnownLocation(provider)
        } else {
            null
        }
    }

    /**
     * Prefers the network provider over GPS among the enabled providers, and returns an empty
     * string when neither is enabled. Example: with passive and gps enabled, the result is gps.
     */
    fun getBestProvider(locationManager: LocationManager): String {
        val providers = locationManager.getProviders(true)
        val result = if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            LocationManager.NETWORK_PROVIDER
        } else if (providers.contains(LocationManager.GPS_PROVIDER)) {
            LocationManager.GPS_PROVIDER
        } else {
            ""
        }
        return result
    }
}
