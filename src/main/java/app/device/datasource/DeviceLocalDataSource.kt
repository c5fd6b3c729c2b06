package app.device.datasource

import app.dao.DaoProvider
import app.util2.ioWithContext
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.LoginEntity
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean

/**
 * Reads cached devices, rooms, families and login rows from the DAOs, switching to the context
 * given by ioWithContext.
 */
class DeviceLocalDataSource {
    suspend fun fetchDeviceListFromRoomId(roomId: Int): List<DeviceRespBean> = ioWithContext {
        // roomId 0 means all rooms
        if (roomId == 0) DaoProvider.deviceDao().getAll()
        else DaoProvider.deviceDao().getDevicesByRoom(roomId)
    }

    suspend fun fetchAllDevice(): List<DeviceRespBean> = ioWithContext {
        DaoProvider.deviceDao().getAll()
    }

    suspend fun fetchAllRoom(): List<RoomRespBean> = ioWithContext {
        DaoProvider.roomDao().getAll()
    }

    suspend fun fetchAllFamily(): MutableList<UserInfoRespBean.FamilyInfoDetail>? = ioWithContext {
        DaoProvider.familyDao().getAll().toMutableList()
    }

    suspend fun fetchUserInfo(): List<LoginEntity> = ioWithContext {
        DaoProvider.loginDao().getAll()
    }

    /**
     * Replaces the whole cached family list: old rows are deleted first, so afterwards the table
     * holds only the given list.
     */
    suspend fun updateFamilyList(familyInfoDetails: MutableList<UserInfoRespBean.FamilyInfoDetail>?) {
        ioWithContext {
            DaoProvider.familyDao().deleteAll()
            DaoProvider.familyDao().insertAll(familyInfoDetails.orEmpty())
        }
    }

    /**
     * Same replace-all rule for rooms, with delete before insert so stale rooms never remain
     * beside new ones.
     */
    suspend fun updateRoomList(roomList: MutableList<RoomRespBean>?) {
        ioWithContext {
            DaoProvider.roomDao().deleteAll()
            DaoProvider.roomDao().insertAll(roomList.orEmpty())
        }
    }
}
