package app.edit

import app.devicelist.api.ApiManager
import app.util2.ioApiWithContext

/**
 * The edit screen's cloud calls, one per edit type; each answers null when the request fails.
 */
class RemoteDataSource {
    /** 添加房间 */
    suspend fun getEditInfo(token: String, roomName: String, familyId: Int) =
        ioApiWithContext { ApiManager.addRoom(token, roomName, familyId) }

    /** 修改终端名称 */
    suspend fun updateInfoByType(token: String, clientId: Int, clientName: String) =
        ioApiWithContext { ApiManager.modifyClientName(token, clientId, clientName) }

    /** 修改设备名称 */
    suspend fun updateSetting(token: String, ucode: String, deviceId: Int, deviceName: String, familyId: Int) =
        ioApiWithContext { ApiManager.modifyDeviceName(token, ucode, deviceId, deviceName, familyId) }

    /** 修改家庭名称 */
    suspend fun modifyHomeName(token: String, homeName: String, familyId: Int) =
        ioApiWithContext { ApiManager.modifyHomeName(token, familyId, homeName) }

    /** 修改房间名称 (EditRepository.modifyDeviceName renames a room) */
    suspend fun modifyDeviceName(token: String, roomName: String, roomId: Int) =
        ioApiWithContext { ApiManager.modifyRoomName(token, roomId, roomName) }
}
