/*
 * Holds mutable state shared across the whole process: the signed-in user, the rooms, the current
 * Wi-Fi SSID, gateway and network details, location, a retry counter, cached router Wi-Fi
 * credentials keyed by string, and the Wi-Fi and location permissions to request. All fields are
 * plain properties with no synchronization.
 */
package app.util2

import android.Manifest
import android.annotation.SuppressLint
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.RouterWiFiNamePsdInfo
import com.melrara.base.bean.UserInfoRespBean
import javax.net.SocketFactory

object AppState {
    val instance: AppState get() = this

    var userInfo: UserInfoRespBean? = null
    var rooms: List<RoomRespBean>? = null
    var currentSsid: String = ""

    /**
     * Both coordinates are read once, when the object is first accessed. Each falls back to 0.0
     * when there is no enabled provider, no location permission or no last fix. Each coordinate
     * makes its own LocationHelper call.
     */
    var longitude: Double = LocationHelper.getLastLocation()?.longitude ?: 0.0
    var latitude: Double = LocationHelper.getLastLocation()?.latitude ?: 0.0
    var gatewayName: String = ""
    var networkId: Int = -1
    var firstRun: Boolean = true
        // Assignments have no effect; the value stays at its initial state.
        set(value) {}


    var socketFactory: SocketFactory? = null
    var retryCount: Int = 0

    val routerWifiInfos = mutableMapOf<String, RouterWiFiNamePsdInfo>()

    @SuppressLint("InlinedApi")
    val permissions = arrayOf(
        Manifest.permission.ACCESS_WIFI_STATE,
        Manifest.permission.CHANGE_WIFI_STATE,
        Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION
    )

    var pendingNames = mutableListOf<String>()
}
