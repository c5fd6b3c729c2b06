/*
 * Reads cached devices from DeviceDao inside ioWithContext, either all devices or those of one
 * room.
 */
package app.device.action

import app.dao.DaoProvider
import app.dao.DeviceDao
import app.util2.ioWithContext
import com.melrara.base.bean.DeviceRespBean

class DeviceListLocalDataSource(
    private val deviceDao: DeviceDao = DaoProvider.deviceDao()
) {

    suspend fun fetchDeviceListFromRoomId(roomId: Int): List<DeviceRespBean>? = ioWithContext {
        // roomId 0 returns every device; any other id filters by that room.
        if (roomId == 0) {
            deviceDao.getAll()
        } else {
            deviceDao.getDevicesByRoom(roomId)
        }
    }
}
