/*
 * Wraps the router remote source and local storage for device setup. It fetches smart-socket info
 * and configuration status, sends Wi-Fi credentials to the router, and stores a bind record. Each
 * network call returns the remote source's nullable bean unchanged.
 */
package app.configdevice

import app.common.CommonBindDataSource
import app.common.CommonLocalDataSource
import app.dao.DaoProvider
import app.router2.RouterRemoteDataSource
import com.melrara.base.bean.BaseRouterRespBean
import com.melrara.base.bean.BindDeviceRequestParams
import com.melrara.base.bean.ConfigSmartSocketStatusRespBean
import com.melrara.base.bean.SmartSocketInfoBean

class ConfigDeviceRepository(
    private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    private val routerRemoteDataSource: RouterRemoteDataSource = RouterRemoteDataSource(),
    commonBindDataSource: CommonBindDataSource = CommonBindDataSource()
) {

    suspend fun fetchSmartSocketInfo(): SmartSocketInfoBean? {
        return routerRemoteDataSource.fetchSmartSocketInfo()
    }

    suspend fun fetchSocketStatus(): ConfigSmartSocketStatusRespBean? {
        return routerRemoteDataSource.fetchSmartSocketConfigStatus()
    }

    /**
     * Builds a bind record from the fetched socket info and the stored token, then inserts it
     * through the DAO. A missing token is stored as an empty string.
     */
    suspend fun save2Cache(bean: SmartSocketInfoBean) {
        val result = BindDeviceRequestParams(
            commonLocalDataSource.fetchToken().orEmpty(),
            bean.ucode,
            2,
            bean.model,
            "",
            bean.softwareVer
        )
        DaoProvider.bindDeviceDao().insert(result)
    }

    suspend fun sendRouterRequest(wifiName: String, wifiPsd: String): BaseRouterRespBean? {
        return routerRemoteDataSource.configSmartSocketWifi(wifiName, wifiPsd)
    }
}
