/*
 * Wraps the remote device-upgrade calls, reading the stored token from the local data source and
 * sending it with every request. immediatelyUpgrade chains two remote calls: it triggers the
 * upgrade, and on success it re-queries the status for the same device, pid and id, so callers get
 * the resulting record in one call.
 */
package upgrade

import app.common.CommonLocalDataSource
import app.datasource.DeviceUpgradeRemoteDataSource
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.BaseUpgradeResponse
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.SmartDeviceUpgradeRespBean
import com.melrara.base.bean.isSuccess

/**
 * description ï¼š SmartDeviceUpgradeRepository
 */
class SmartDeviceUpgradeRepository(
    val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    val remoteDataSource: DeviceUpgradeRemoteDataSource = DeviceUpgradeRemoteDataSource()
) {


    suspend fun fetchUpgrade(deviceId: String, pid: Int): BaseUpgradeResponse<List<SmartDeviceUpgradeRespBean>>? {
        // A missing token becomes an empty string, and the request is still sent rather than
        // skipped.
        val token: String = commonLocalDataSource.fetchToken()?: ""
        return remoteDataSource.fetchUpgrade(token, deviceId, pid)
    }

    suspend fun fetchUpgradeStatus(deviceId: String, pid: Int, id: Int): BaseResponse<SmartDeviceUpgradeRespBean>? {
        val token: String = commonLocalDataSource.fetchToken()?: ""
        return remoteDataSource.fetchUpgradeStatus(token, deviceId, pid, id)
    }

    suspend fun immediatelyUpgrade(deviceId: String, pid: Int, id: Int): BaseResponse<SmartDeviceUpgradeRespBean>? {
        val token: String = commonLocalDataSource.fetchToken()?: ""
        val pidBasicRespBean: PidBasicRespBean? = remoteDataSource.immediatelyUpgrade(token, deviceId, pid, id)
        // When the trigger response is not successful, no status is fetched and null is returned.
        if (!pidBasicRespBean.isSuccess()) {
            return null
        }
        // Status is fetched again after the trigger, so the caller receives the upgrade record
        // rather than the trigger response.
        return fetchUpgradeStatus(deviceId, pid, id)
    }
}
