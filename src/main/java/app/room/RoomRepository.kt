/*
 * Passes each room call straight to a RoomRemoteDataSource, a fresh instance unless one is given
 * to the constructor, and returns its result unchanged, null included.
 */
package app.room

import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.RoomRespBean

class RoomRepository(private val remoteDataSource: RoomRemoteDataSource = RoomRemoteDataSource()) {

    suspend fun fetchRoomInfo(familyId: Int): List<RoomRespBean>? {
        return remoteDataSource.fetchRoomInfo(familyId)
    }

    suspend fun deleteRoom(roomBean: RoomRespBean): PidBasicRespBean? {
        return remoteDataSource.deleteRoom(roomBean)
    }

    suspend fun exchangeRoom(roomBeans: List<RoomRespBean>): PidBasicRespBean? {
        return remoteDataSource.exchangeRoom(roomBeans)
    }
}
