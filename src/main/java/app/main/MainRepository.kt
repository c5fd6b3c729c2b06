/*
 * Wraps the local token store and the remote, cache, binding and SSL sources so that callers never
 * supply a token themselves. Every network method reads the stored token first, substituting an
 * empty string when none exists, and then delegates to a single data source. The cache check
 * replays stored bind requests whose token matches the current one and reports each successful
 * bind to analytics.
 */
package app.main

import app.analytics.AnalyticsTracker
import app.common.CommonBindDataSource
import app.common.CommonLocalDataSource
import app.datasource.FetchMqttSslDataSource
import com.melrara.base.bean.ConfigDetailRespBean
import com.melrara.base.bean.MqttSslRepsBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.isSuccess

class MainRepository(
    private val remoteDataSource: MainRemoteDataSource = MainRemoteDataSource(),
    private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    private val localDataSource: MainLocalDataSource = MainLocalDataSource(),
    private val commonBindDataSource: CommonBindDataSource = CommonBindDataSource(),
    private val mqttSslDataSource: FetchMqttSslDataSource = FetchMqttSslDataSource(),
) {


    suspend fun fetchConfig(): ConfigDetailRespBean? {
        // A missing token is sent as an empty string, so the request is still made with it.
        val token = commonLocalDataSource.fetchToken() ?: ""
        return remoteDataSource.fetchConfig(token)
    }

    /**
     * 检查缓存数据库中是否有未绑定成功的扫描结果
     */
    suspend fun checkCacheUnBindDevice() {
        // 检查是否有绑定未成功的数据
        val list = localDataSource.fetchCacheUnBindDevice()
        // Null and empty lists both return here before any token is read.
        if (list.isNullOrEmpty()) {
            return
        }
        val token = commonLocalDataSource.fetchToken().orEmpty()
        list.forEach {
            // 重新绑定项目
            if (token.isNotEmpty() && token == it.token) {
                val response = commonBindDataSource.bindCacheDevice(it)
                // A failed response is not reported and does not stop the loop over the remaining
                // records.
                if (response.isSuccess()) {
                    AnalyticsTracker.reportBindSuccess()
                }
            }
        }
    }

    suspend fun fetchSsl(): MqttSslRepsBean? {
        val token = commonLocalDataSource.fetchToken() ?: ""
        return mqttSslDataSource.fetchSsl(token)
    }

    /**
     * 获取token
     */
    suspend fun getToken(): String {
        return commonLocalDataSource.fetchToken() ?: ""
    }

    /**
     * 上报app打开
     */
    suspend fun notifyAppOpen(): PidBasicRespBean? {
        val token = commonLocalDataSource.fetchToken() ?: ""
        // 1 marks the app as opened, while notifyAppClose sends 2 for closed, following the status
        // codes documented on the remote source.
        return remoteDataSource.notifyAppStatus(token, 1)
    }

    /**
     * 上报app关闭
     */
    suspend fun notifyAppClose(): PidBasicRespBean? {
        val token = commonLocalDataSource.fetchToken() ?: ""
        return remoteDataSource.notifyAppStatus(token, 2)
    }
}
