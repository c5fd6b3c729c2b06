/*
 * Sends the PPPoE setup calls through ApiClientHolder.deviceApi(), each wrapped in ioWithContext
 * and addressed to the current RouterSession.id().
 */
package pppoe

import app.devicelist.api.ApiClientHolder
import app.util2.ioWithContext
import com.melrara.base.bean.BaseRouterRespBean
import com.melrara.base.bean.RouterStatusRespBean
import app.router.RouterSession

/**
 * PPPoE setup requests, both sent for the device returned by RouterSession.id().
 */
class PppoeRemoteDataSource {

    /** 配置宽带账号密码 */
    suspend fun configAccountPsd(account: String, psd: String): BaseRouterRespBean? {
        return ioWithContext {
            // Both type and connect_type are sent as PPPOE alongside the raw account and password.
            // A null result reaches callers unchanged, and the view model treats it as a failure.
            ApiClientHolder.deviceApi().configPppoe(
                RouterSession.id(), mapOf(
                    "type" to "PPPOE",
                    "connect_type" to "PPPOE",
                    "account" to account,
                    "password" to psd
                )
            )
        }
    }

    /** 查询路由器状态 */
    suspend fun fetchRouterStatus(): RouterStatusRespBean? {
        return ioWithContext {
            ApiClientHolder.deviceApi().routerStatus(RouterSession.id())
        }
    }
}
