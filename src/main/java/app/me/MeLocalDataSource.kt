/*
 * Reads the locally stored login and device records, and clears the login, device, room and family
 * tables together, with each call wrapped in ioWithContext. The four DAOs come from DaoProvider by
 * default but can be passed in through the constructor.
 */
package app.me

import app.dao.DaoProvider
import app.dao.DeviceDao
import app.dao.FamilyDao
import app.dao.LoginDao
import app.dao.RoomDao
import app.util2.ioWithContext
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.LoginEntity
import com.melrara.base.bean.UserInfoRespBean

class MeLocalDataSource constructor(
    private val loginDao: LoginDao = DaoProvider.loginDao(),
    private val deviceDao: DeviceDao = DaoProvider.deviceDao(),
    private val roomDao: RoomDao = DaoProvider.roomDao(),
    private val familyDao: FamilyDao = DaoProvider.familyDao()
) {
    suspend fun fetchLoginInfo(): List<LoginEntity> = ioWithContext {
        loginDao.getAll()
    }

    suspend fun fetchDeviceList(): List<DeviceRespBean> = ioWithContext {
        deviceDao.getAll()
    }

    /**
     * Deleting all four tables means clearing the login also drops the cached devices, rooms and
     * families, so none of them outlive the login they were fetched under.
     */
    suspend fun clearLoginInfo() = ioWithContext {
        loginDao.deleteAll()
        deviceDao.deleteAll()
        roomDao.deleteAll()
        familyDao.deleteAll()
    }

    suspend fun fetchFamilyName(): List<UserInfoRespBean.FamilyInfoDetail> = ioWithContext {
        DaoProvider.familyDao().getAll()
    }
}
