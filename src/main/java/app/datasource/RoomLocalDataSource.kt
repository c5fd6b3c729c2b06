/*
 * Returns roomDao.getAll() run inside ioWithContext. The DAO defaults to DaoProvider.roomDao().
 */
package app.datasource

import app.dao.DaoProvider
import app.dao.RoomDao
import app.util2.ioWithContext

class RoomLocalDataSource(private val roomDao: RoomDao = DaoProvider.roomDao()) {

    /**
     * 查询本地房间列表
     */
    suspend fun fetchRoomInfo() = ioWithContext {
        roomDao.getAll()
    }
}
