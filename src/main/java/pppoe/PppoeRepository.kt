/*
 * A thin layer that passes PPPoE configuration and router-status calls straight to a
 * PppoeRemoteDataSource, which can be replaced through the constructor.
 */
package pppoe

import com.melrara.base.bean.BaseRouterRespBean
import com.melrara.base.bean.RouterStatusRespBean

class PppoeRepository(
    private val remoteDataSource: PppoeRemoteDataSource = PppoeRemoteDataSource()
) {
    suspend fun configAccount(account: String, psd: String): BaseRouterRespBean? =
        remoteDataSource.configAccountPsd(account, psd)

    suspend fun fetchRouterStatus(): RouterStatusRespBean? = remoteDataSource.fetchRouterStatus()
}
