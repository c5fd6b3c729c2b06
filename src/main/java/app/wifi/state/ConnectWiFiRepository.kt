/*
 * Sends bind requests that were cached locally after a failed report back through the bind data
 * source. A request is resent only when its token matches the stored token of the current user.
 */
package app.wifi.state

import app.common.CommonBindDataSource
import app.common.CommonLocalDataSource

class ConnectWiFiRepository(private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
                            private val commonBindDataSource: CommonBindDataSource = CommonBindDataSource(),
                            private val connectWiFiLocalDataSource: ConnectWiFiLocalDataSource = ConnectWiFiLocalDataSource()
) {

    /**
     * 检测是否需要上报未上报的缓存数据
     * **/
    suspend fun checkCacheUnBindDevice(){
        val listCache = connectWiFiLocalDataSource.fetchCacheUnBindDevice()
        // A null or empty cache means there is nothing to resend.
        if (listCache != null && listCache.isNotEmpty()) {
            ///获取上次用户id
            val userId = commonLocalDataSource.fetchToken() ?: ""
            // With no stored token, userId is empty and every cached entry is skipped.
            for (bdRequest in listCache) {
                ///需要上报的数据，跟当前用户id一致; 否则不作为
                if (userId.isNotEmpty() && userId == bdRequest.token) {
                    commonBindDataSource.bindCacheDevice(bdRequest)
                }
            }
        }

    }

}
