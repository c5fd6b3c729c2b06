/*
 * Wraps three ApiManager calls, each run inside ioApiWithContext so callers can suspend on them,
 * and returns their results as nullable beans. fetchDeviceDetail gets its token from the caller,
 * while the room and unbind calls read the token themselves from stored login data.
 */
package app.routermanager

import app.dao.DaoProvider
import app.devicelist.api.ApiManager
import app.util2.ioApiWithContext
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean

class RouterManagerRemoteDataSource {
    suspend fun fetchDeviceDetail(
        token: String,
        ucode: String,
        deviceId: Int
    ): DeviceRespBean? {
        return ioApiWithContext {
            ApiManager.fetchDeviceDetail(token, ucode, deviceId)
        }
    }



    suspend fun modifyDeviceRoom(
        ucode: String,
        device_id: Int,
        room_id: Int
    ): PidBasicRespBean? {
        return ioApiWithContext {
            // Needs at least one stored login record, because the token always comes from the
            // first row returned.
            val loginEntity = DaoProvider.loginDao().getAll()[0]
            ApiManager.modifyDeviceRoom(loginEntity.token, ucode, device_id, room_id)
        }
    }

    suspend fun unBindDevice(
        ucode: String,
        deviceId: Int
    ): BaseResponse<CommonMidRespParams>? {
        return ioApiWithContext {
            // Reads the token the same way as modifyDeviceRoom, from the first stored login row.
            val loginEntity = DaoProvider.loginDao().getAll()[0]
            ApiManager.unBindDevice(loginEntity.token, ucode, deviceId)
        }
    }

}
