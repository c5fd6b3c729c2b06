/*
 * Keeps the local device table in step with device lists from the server and with single-device
 * status messages, running every public operation inside ioWithContext. Server lists are merged
 * one device at a time: routers are first updated in place by ucode and inserted only when no row
 * changed, while other devices go straight to insertDevice. The full sync also deletes stored
 * devices whose ucode the server list lacks, found by findUnBindDevices, and both list syncs
 * return rows read back from the database afterwards.
 */
package app.datasource

import app.dao.DaoProvider
import app.dao.DeviceDao
import app.util2.Logger
import app.util2.ioWithContext

import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.isRouter
import com.melrara.base.bean.isSmartSocket

/**
 * The DAO defaults to the one from the shared database; passing another DeviceDao makes every
 * method work against it instead.
 */
class DeviceDbDataSource(private val deviceDao: DeviceDao = DaoProvider.deviceDao()) {

    /**
     * 查找数据库中存在但当前列表中没有的设备
     */
    private fun findUnBindDevices(
        currentList: List<DeviceRespBean>,
        dbList: List<DeviceRespBean>
    ): List<DeviceRespBean> {
        val unBindDevices = mutableListOf<DeviceRespBean>()
        // Holds the ucodes of the current list; the value 1 only marks presence, so each stored
        // device costs one hash lookup.
        val tempMap = hashMapOf<String, Int>()
        currentList.forEach {
            tempMap[it.ucode] = 1
        }
        dbList.forEach {
            // Stored devices the current list still has are skipped. Example: current ucodes A, B
            // and stored ucodes A, C yield only the device with ucode C.
            if (tempMap[it.ucode] != null) return@forEach
            unBindDevices.add(it)
        }
        Logger.i("findUnBindDevice $unBindDevices", "DeviceDbDataSource")
        return unBindDevices
    }

    /**
     * Applies a status message by ucode: smart sockets get online status, switch status and update
     * time written, any other device only online status and update time.
     */
    suspend fun updateDevice4Mqtt(deviceRespBean: DeviceRespBean) = ioWithContext {
        if (isSmartSocket(deviceRespBean)) {
            deviceDao.updateDeviceStatus(
                deviceRespBean.online_status, deviceRespBean.switch_status, deviceRespBean.ucode,
                deviceRespBean.update_time
            )
        } else {
            deviceDao.updateOnlineTime(
                deviceRespBean.online_status, deviceRespBean.ucode,
                deviceRespBean.update_time
            )
        }
    }

    /**
     * When the server list is null nothing is written or deleted, but the current table is still
     * read and returned.
     */
    suspend fun updateDevice4Service(deviceRespBean: List<DeviceRespBean>?) = ioWithContext {
        deviceRespBean?.let { serverList ->
            val dbList = deviceDao.getAll()
            // Deleting devices the server no longer reports before the merge keeps them from
            // surviving the sync.
            val unBindDevices = findUnBindDevices(serverList, dbList)
            if (!unBindDevices.isNullOrEmpty()) {
                unBindDevices.forEach {
                    deviceDao.deleteDevice(it)
                }
            }
            serverList.forEach { device ->
                if (isRouter(device)) {
                    // Routers get their descriptive fields updated by ucode rather than a
                    // whole-row insert.
                    val result = deviceDao.updateDeviceInfo(
                        device.device_id,
                        device.room_id,
                        device.room_name,
                        device.device_name,
                        device.device_type,
                        device.router_ucode,
                        device.upgrade_flag,
                        device.bind_id,
                        device.ucode
                    )
                    Logger.i("addAllDevice update result: $result", "DeviceDbDataSource")
                    // A result of 0 is taken to mean no stored row has this ucode, so the router
                    // is inserted instead.
                    if (result == 0) {
                        deviceDao.insertDevice(device)
                    }
                } else {
                    // Non-router devices skip the update attempt and go straight to insertDevice.
                    deviceDao.insertDevice(device)
                }
            }
        }
        // Reads the table back after all writes, so callers get stored state rather than the
        // server list they passed in.
        deviceDao.getAll()
    }

    /**
     * Same per-device merge as updateDevice4Service, but nothing is deleted, and only the stored
     * devices of roomId are returned, read after the writes.
     */
    suspend fun updateSmartDevice4Server(deviceRespBean: List<DeviceRespBean>?, roomId: Int) =
        ioWithContext {
            deviceRespBean?.let { serverList ->
                serverList.forEach { device ->
                    if (isRouter(device)) {
                        val result = deviceDao.updateDeviceInfo(
                            device.device_id,
                            device.room_id,
                            device.room_name,
                            device.device_name,
                            device.device_type,
                            device.router_ucode,
                            device.upgrade_flag,
                            device.bind_id,
                            device.ucode
                        )
                        Logger.i("addAllDevice update result: $result", "DeviceDbDataSource")
                        if (result == 0) {
                            deviceDao.insertDevice(device)
                        }
                    } else {
                        deviceDao.insertDevice(device)
                    }
                }
            }
            deviceDao.getDevicesByRoom(roomId)
        }

    /**
     * Writes the whole bean through the DAO's updateDevice.
     */
    suspend fun updateSmartSocket(deviceRespBean: DeviceRespBean) =
        ioWithContext { deviceDao.updateDevice(deviceRespBean) }

    /**
     * Writes the configuration, online and switch fields for the bean's ucode, then returns the
     * bean passed in rather than a row read back.
     */
    suspend fun updateSmartSocketSwitch(respBean: DeviceRespBean) =
        ioWithContext {
            deviceDao.updateDeviceConfig(
                respBean.device_id,
                respBean.room_id,
                respBean.room_name,
                respBean.device_name,
                respBean.device_type,
                respBean.router_ucode,
                respBean.upgrade_flag,
                respBean.online_status,
                respBean.switch_status,
                respBean.ucode
            )
            respBean
        }

    /**
     * Changes only the upgrade flag of the device with the given ucode.
     */
    suspend fun updateUpgradeFlagFiled(uCode: String, upgradeFlag: Int) =
        ioWithContext { deviceDao.updateUpgradeFlag(uCode, upgradeFlag) }

    companion object {

    }
}
