/*
 * Fetches device lists, room info, user info and device online status from the server. The device,
 * room and user calls hand off to ApiManager inside ioApiWithContext. The online-status call is
 * built here: its parameters are logged, turned into JSON, encrypted with CryptoManager and sent
 * through ApiClientHolder.api.
 */
package app.device.datasource

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiManager
import app.dao.DaoProvider
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ioApiWithContext
import app.util2.ioWithContext
import app.util2.toJsonString
import com.melrara.base.bean.DeviceOnlineStatusRequestParams
import com.melrara.base.bean.DeviceOnlineStatusRespBean

class DeviceRemoteDataSource {
    suspend fun fetchDeviceListByRoomId(
        token: String,
        familyId: Int,
        roomId: Int,
        pageNo: Int,
        loadMore: Boolean
    ) = ioApiWithContext(!loadMore) {
        ApiManager.fetchDeviceList(token, familyId, roomId, pageNo, loadMore)
    }

    suspend fun fetchRoomInfo(familyId: Int) = ioApiWithContext {
        // The token comes from the first stored login row, not from the caller as in the
        // device-list and online-status fetches.
        val token = DaoProvider.loginDao().getAll()[0].token
        ApiManager.fetchRoomInfo(token, familyId)
    }

    suspend fun fetchUserInfo() = ioApiWithContext {
        val token = DaoProvider.loginDao().getAll()[0].token
        ApiManager.fetchUserInfo(token)
    }

    suspend fun fetchDeviceOnlineStatus(token: String, familyId: Int, roomId: Int): List<DeviceOnlineStatusRespBean>? =
        ioWithContext {
            val params = DeviceOnlineStatusRequestParams(token, familyId, roomId)
            Logger.info("fetchDeviceOnlineStatus params: $params", "Retrofit")
            val json = params.toJsonString()
            val encryptJson = CryptoManager.getInstance().encrypt(json)
            val apiResponse = ApiClientHolder.api.fetchDeviceOnlineStatus(
                "66668137",
                "ROUDT05",
                encryptJson,
                "",
                "",
                "a"
            )
            // result unused
            apiResponse.code == "0"
            // When redirectIfTokenInvalid reports true, null is returned in place of the response
            // data.
            return@ioWithContext if (ApiManager.redirectIfTokenInvalid(apiResponse)) null else apiResponse.data
        }
}
