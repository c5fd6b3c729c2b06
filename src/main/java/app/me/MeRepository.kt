/*
 * Serves the account screen by combining local storage, remote calls and shared token and family
 * storage. It reads devices and the family name locally, and checks the app version, devices and
 * user info remotely. It also logs out remotely and then clears local user data. Remote calls use
 * the stored token, falling back to an empty string when none is stored, and family id 0 when that
 * is missing.
 */
package app.me

import app.common.CommonLocalDataSource
import app.util2.UserDataClearer
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.UserInfoRespBean

class MeRepository(
    private val localDataSource: MeLocalDataSource = MeLocalDataSource(),
    private val remoteDataSource: MeRemoteDataSource = MeRemoteDataSource(),
    private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource()
) {
    suspend fun syncRemoteData() = remoteDataSource.checkAppVersion()

    suspend fun getDeviceList(): List<DeviceRespBean> = localDataSource.fetchDeviceList()

    suspend fun fetchDeviceListByRoomId(): List<Any>? {
        return remoteDataSource.fetchDeviceListByRoomId(
            commonLocalDataSource.fetchToken() ?: "",
            commonLocalDataSource.fetchFamilyId() ?: 0,
            0,
            0
        )
    }

    // Falls back to the logged-in phone number when no family is stored locally.
    suspend fun fetchFamilyName(): String {
        val familyList = localDataSource.fetchFamilyName()
        if (!familyList.isNullOrEmpty()) {
            return familyList[0].family_name
        }
        val loginList = localDataSource.fetchLoginInfo()
        // Only the first entry of each list is read, and an empty string is returned when neither
        // a family nor a login record exists.
        return if (loginList.isNullOrEmpty()) "" else loginList[0].phone
    }

    suspend fun fetchHomeName4Api(): UserInfoRespBean? =
        remoteDataSource.fetchHomeName(
            commonLocalDataSource.fetchToken() ?: ""
        )

    suspend fun logout(): PidBasicRespBean? {
        val pidBasicRespBean =
            remoteDataSource.logout(commonLocalDataSource.fetchToken() ?: "")
        // Local user data and login info are cleared only when the remote logout returns a
        // response, and a null result leaves them untouched.
        if (pidBasicRespBean != null) {
            UserDataClearer.clearUserData()
            localDataSource.clearLoginInfo()
        }
        return pidBasicRespBean
    }
}
