package app.device

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiManager
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ioApiAsync
import app.util2.toJsonString
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.CommonMidRespParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.ReportDeviceSwitchSuccessParams
import com.melrara.base.bean.RoomRespBean

class SmartDeviceRemoteDataSource {

    suspend fun fetchDeviceDetail(
        token: String,
        ucode: String,
        deviceId: Int,
    ): DeviceRespBean = ioApiAsync {
        ApiManager.fetchDeviceDetail(token, ucode, deviceId)
    }

    suspend fun fetchRoomList(token: String, familyId: Int): List<RoomRespBean> =
        ioApiAsync {
            ApiManager.fetchRoomInfo(token, familyId)
        }

    suspend fun modifyDeviceRoom(
        token: String,
        ucode: String,
        device_id: Int,
        room_id: Int,
    ): PidBasicRespBean = ioApiAsync {
        ApiManager.modifyDeviceRoom(token, ucode, device_id, room_id)
    }

    suspend fun reportSwitchSuccess(
        token: String,
        uCode: String,
        deviceId: Int,
        switchStatus: Int,
    ): PidBasicRespBean? = ioApiAsync {
        // The constructor takes token, deviceId, uCode, switchStatus, which is not this function's
        // parameter order.
        val params = ReportDeviceSwitchSuccessParams(token, deviceId, uCode, switchStatus)
        Logger.i("reportSwitchSuccess: $params", "deviceUpgrade")
        val toJson = params.toJsonString()
        // Unlike the other methods, this calls the platform service directly rather than through
        // ApiManager.
        val result: PidBasicRespBean =
            ApiClientHolder.api.reportDeviceSwitch(
                "66668145",
                "ROUDT05",
                CryptoManager.getInstance().encrypt(toJson),
                "",
                "",
                "a"
            )
        // When redirectIfTokenInvalid returns true the result is dropped and null returned, which
        // is why this function alone has a nullable return type.
        if (ApiManager.redirectIfPidTokenInvalid(result)) return@ioApiAsync null

        result
    }

    suspend fun unBindDevice(
        token: String,
        ucode: String,
        deviceId: Int
    ): BaseResponse<CommonMidRespParams> {
        return ioApiAsync {
            ApiManager.unBindDevice(token, ucode, deviceId)
        }
    }

}
