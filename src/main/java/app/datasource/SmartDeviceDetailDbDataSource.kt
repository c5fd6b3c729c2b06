/*
 * Reads and writes device detail entities through SmartDeviceDetailDao, running each DAO call
 * inside ioWithContext. The DAO defaults to DaoProvider's.
 */
package app.datasource

import app.dao.DaoProvider
import app.dao.SmartDeviceDetailDao
import app.util2.ioWithContext
import com.melrara.bean.SmartDeviceDetailMqttEntity

class SmartDeviceDetailDbDataSource(private val smartDeviceMqttDao: SmartDeviceDetailDao = DaoProvider.smartDeviceDetailDao()) {

    /**
     * 根据uCode查询设备详情数据
     */
    suspend fun fetchDeviceDetailByUCode(uCode: String) = ioWithContext {
        smartDeviceMqttDao.getByUcode(uCode)
    }

    /**
     * 插入mqtt设备详情数据
     */
    suspend fun insertEntity(smartDeviceDetailMqttEntity: SmartDeviceDetailMqttEntity) {
        // Because of the block body, insertEntity returns Unit and discards whatever insert
        // returns.
        ioWithContext { smartDeviceMqttDao.insert(smartDeviceDetailMqttEntity) }
    }
}
