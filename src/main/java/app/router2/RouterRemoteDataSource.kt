/*
 * Wraps DeviceApi calls for a router and a smart socket, each run through ioWithContext. The three
 * router checks pass RouterSession.id(), catch any failure with runCatching, log it as a warning
 * and return null. The three socket calls reach the socket at a host read from a system property
 * with a fixed fallback, and return the API result directly.
 */
package app.router2

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.DeviceApi
import app.router.RouterSession
import app.util2.Logger
import app.util2.ioWithContext
import com.melrara.base.bean.BaseRouterRespBean
import com.melrara.base.bean.CheckPortBean
import com.melrara.base.bean.ConfigSmartSocketStatusRespBean
import com.melrara.base.bean.RouterStatusRespBean
import com.melrara.base.bean.SmartSocketInfoBean

class RouterRemoteDataSource(
    private val api: DeviceApi = ApiClientHolder.deviceApi()
) {


    /**获取路由器网络状态**/
    suspend fun checkNetAvailable(): RouterStatusRespBean? = ioWithContext{
        // RouterSession.id() is evaluated inside runCatching, so an exception from it also ends as
        // a null result.
        val resultRouter = kotlin.runCatching { api.routerStatus(RouterSession.id()) }
        // Only the failure branch logs; on success exceptionOrNull() is null and nothing is
        // written.
        resultRouter.exceptionOrNull()?.let { Logger.warn("fetchRouterApi error", "routerApi", it) }
        return@ioWithContext resultRouter.getOrNull()
    }

    /**获取路由器网络类型*/
    suspend fun checkNetType(): BaseRouterRespBean? = ioWithContext{
        val resultRouter = kotlin.runCatching { api.checkNetType(RouterSession.id()) }
        resultRouter.exceptionOrNull()?.let {
            Logger.warn("fetchRouterApi error", "routerApi", it)
        }
        return@ioWithContext resultRouter.getOrNull()
    }

    /**检测路由器WAN口**/
    suspend fun checkWan(): CheckPortBean? = ioWithContext{
        val resultRouter = kotlin.runCatching { api.checkWan(RouterSession.id()) }
        resultRouter.exceptionOrNull()?.let {
            Logger.warn("fetchRouterApi error", "routerApi", it)
        }
        return@ioWithContext resultRouter.getOrNull()
    }

    /**智能插座配网**/
    suspend fun configSmartSocketWifi(ssid:String,psd:String): BaseRouterRespBean? = ioWithContext {
        // The socket's own address on its hotspot (setting linksure.socket.host); null on failure.
        api.configSmartSocketWifi(System.getProperty("linksure.socket.host", "192.168.99.1"),ssid,psd)
    }

    /**
     * Also the socket's address; null on failure.
     */
    suspend fun fetchSmartSocketConfigStatus(): ConfigSmartSocketStatusRespBean? = ioWithContext{
        // No runCatching wraps this call, so any exception is left to ioWithContext and the
        // caller.
        api.fetchSmartSocketConfigStatus(System.getProperty("linksure.socket.host", "192.168.99.1"))
    }

    suspend fun fetchSmartSocketInfo(): SmartSocketInfoBean? = ioWithContext{
        // The host is looked up again on every call, so a changed system property takes effect on
        // the next request.
        api.fetchSmartSocketInfo(System.getProperty("linksure.socket.host", "192.168.99.1"))
    }

}
