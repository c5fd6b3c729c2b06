package app.me

import app.devicelist.api.ApiManager
import app.util2.ioApiWithContext
import app.util2.ioWithContext
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.LogoutRequestParams
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.UserInfoRespBean

class MeRemoteDataSource constructor() {
    /**
     * No request for the app's newest version appears anywhere in the code (only the unused bean
     * VersionUpgradeEntity), so the check asks nothing.
     */
    suspend fun checkAppVersion() = ioApiWithContext {

    }

    suspend fun logout(token: String): PidBasicRespBean? = ioApiWithContext {
        ApiManager.logout(LogoutRequestParams(token))
    }

    /**
     * Returns the whole UserInfoRespBean. No single field is picked out here.
     */
    suspend fun fetchHomeName(token: String): UserInfoRespBean? = ioWithContext {
        ApiManager.fetchUserInfo(token)
    }

    /**
     * Fetches one page, pageNo, of devices for one room of one family. A null result must be
     * handled by the caller.
     */
    suspend fun fetchDeviceListByRoomId(token: String, familyId: Int, roomId: Int, pageNo: Int): List<DeviceRespBean>? = ioApiWithContext(false) {
        ApiManager.fetchDeviceList(token, familyId, roomId, pageNo)
    }
}
