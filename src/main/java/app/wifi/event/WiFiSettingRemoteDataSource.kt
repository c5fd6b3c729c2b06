/*
 * Wraps router device API calls as suspend functions, each run through requestApi and aimed at the
 * router id read from RouterSession.id() at call time. Two calls read router info and the admin
 * password. The others send parameter maps that set the admin password, the wireless networks and
 * the LAN address. No state is kept between calls, so they can be made in any order.
 */
package app.wifi.event

import app.devicelist.api.ApiClientHolder
import app.router.PasswordGenerator
import app.router.RouterSession
import app.util2.requestApi
import app.util2.substringSafe
import com.melrara.base.bean.BaseRouterRespBean
import com.melrara.base.bean.RouterAdminPasswordBean
import com.melrara.base.bean.RouterInfoBean

class WiFiSettingRemoteDataSource {

    suspend fun fetchRouterInfo(): RouterInfoBean {
        return requestApi {
            ApiClientHolder.deviceApi().getRouterInfo(RouterSession.id())
        }
    }

    suspend fun fetchRouterAdminPsd(): RouterAdminPasswordBean {
        return requestApi {
            ApiClientHolder.deviceApi().getAdminPassword(RouterSession.id())
        }
    }

    suspend fun configRouterAdminPsd(psd: String): BaseRouterRespBean {
        return requestApi {
            val params = mapOf("password" to psd)
            ApiClientHolder.deviceApi().setAdminPassword(RouterSession.id(), params)
        }
    }

    suspend fun configRouterInfo(routerInfo: RouterInfoBean, ssid: String, psd: String): BaseRouterRespBean {
        return requestApi {
            val id = RouterSession.id()
            val sn = routerInfo.sn
            // The last four characters of the serial become the guest SSID suffix, so a serial
            // ending in A1B2 gives SG-ROUTER-A1B2.
            val oldSsid = sn.substringSafe(sn.length - 4, sn.length)
            // The guest password is generated from the lowercased suffix, for example router-a1b2,
            // and the same value is used for both guest bands.
            val psdData2g = PasswordGenerator.generate("router-${oldSsid.lowercase()}")
            // Both main bands get the caller's ssid and psd, and all four networks are sent as
            // enabled in one request.
            val params = mapOf(
                "guest_2g" to mapOf(
                    "enabled" to "true",
                    "ssid" to "SG-ROUTER-$oldSsid",
                    "password" to psdData2g,
                ),
                "guest_5g" to mapOf(
                    "enabled" to "true",
                    "ssid" to "SG-ROUTER-$oldSsid",
                    "password" to psdData2g,
                ),
                "2g" to mapOf(
                    "enabled" to "true",
                    "ssid" to ssid,
                    "password" to psd,
                ),
                "5g" to mapOf(
                    "enabled" to "true",
                    "ssid" to ssid,
                    "password" to psd,
                ),
            )
            ApiClientHolder.deviceApi().setRouterInfo(id, params)
        }
    }

    suspend fun configRouterIp(): BaseRouterRespBean {
        return requestApi {
            // The LAN address is fixed here; callers cannot choose it.
            val params = mapOf("ipAddr" to "192.168.18.1")
            ApiClientHolder.deviceApi().setRouterIp(RouterSession.id(), params)
        }
    }

}
