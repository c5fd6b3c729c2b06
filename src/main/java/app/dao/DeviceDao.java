/*
 * Declares the operations on stored devices, which DeviceDaoImpl carries out against the device
 * table. Every delete and update picks its rows by ucode, the methods returning int report how
 * many rows changed, and the void updates give no count. Reads return either all devices ordered
 * by bind_id or the devices of one room.
 */
package app.dao;

import com.melrara.base.bean.DeviceRespBean;

import java.util.List;

public interface DeviceDao {

    void insertDevice(DeviceRespBean device);

    /**
     * 按 ucode 删除一个设备
     */
    void deleteDevice(DeviceRespBean device);

    int updateDeviceConfig(int deviceId, String roomId, String roomName, String deviceName, int deviceType, String router_ucode, int upgrade_flag, int online_status, int switch_status, String uCode);

    /**
     * 更新设备升级标识
     */
    int updateUpgradeFlag(String uCode, int upgradeFlag);

    /**
     * 更新指定u_code的设备信息
     */
    int updateDeviceInfo(int deviceId, String roomId, String roomName, String deviceName, int deviceType, String router_ucode, int upgradeFlag, int bindId, String uCode);

    /**
     * 查询所有的设备列表
     *
     * @return List<DeviceRespBean>  按 bind_id 倒序排列
     */
    List<DeviceRespBean> getAll();

    void updateDeviceStatus(int onlineStatus, int switchStatus, String uCode, Long updateTime);

    void updateOnlineTime(int onlineStatus, String uCode, Long updateTime);

    void updateDevice(DeviceRespBean device);

    void deleteAll();

    List<DeviceRespBean> getDevicesByRoom(int roomId);
}
