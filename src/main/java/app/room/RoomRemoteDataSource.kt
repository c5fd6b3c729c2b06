/*
 * Looks up the token of the first stored login row and sends each room request for a family
 * through ApiManager inside ioApiWithContext, returning whatever that block yields.
 */
package app.room

import app.dao.DaoProvider
import app.devicelist.api.ApiManager
import app.util2.ioApiWithContext
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.RoomRespBean

class RoomRemoteDataSource {
    suspend fun fetchRoomInfo(familyId: Int): List<RoomRespBean>? {
        return ioApiWithContext {
            // Indexing [0] needs at least one stored login row; an empty table throws
            // IndexOutOfBoundsException here.
            val token = DaoProvider.loginDao().getAll()[0].token
            val data = ApiManager.fetchRoomInfo(token, familyId)
            return@ioApiWithContext data
        }
    }

    suspend fun deleteRoom(roomBean: RoomRespBean): PidBasicRespBean? {
        return ioApiWithContext {
            val token = DaoProvider.loginDao().getAll()[0].token
            // Only the room_id of the bean is sent.
            val data = ApiManager.deleteRoom(token, roomBean.room_id)
            return@ioApiWithContext data
        }
    }

    suspend fun exchangeRoom(roomBeans: List<RoomRespBean>): PidBasicRespBean? {
        return ioApiWithContext {
            val token = DaoProvider.loginDao().getAll()[0].token
            val data = ApiManager.exchangeRoom(token, roomBeans)
            return@ioApiWithContext data
        }
    }
}
