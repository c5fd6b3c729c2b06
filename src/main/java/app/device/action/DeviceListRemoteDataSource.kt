package app.device.action

import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.ReportDeviceSwitchSuccessParams
import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiManager
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ioApiWithContext
import app.util2.toJsonString

/**
 * 设备列表页远端数据源。
 */
class DeviceListRemoteDataSource {


    /**
     * The loading indicator shows only when isLoadMore is false, so paging in more devices keeps
     * the current list visible without it.
     */
    suspend fun fetchDeviceListByRoomId(
        token: String,
        familyId: Int,
        roomId: Int,
        pageNo: Int,
        isLoadMore: Boolean
    ): List<DeviceRespBean> = ioApiWithContext(showLoading = !isLoadMore) {
        ApiManager.fetchDeviceList(
            token,
            familyId,
            roomId,
            pageNo,
            isLoadMore
        )
    }

    /**
     * 通知服务器切换操作成功
     */
    suspend fun reportSwitchSuccess(
        token: String,
        uCode: String,
        deviceId: Int,
        switchStatus: Int,
    ): PidBasicRespBean? = ioApiWithContext {
        val param =
            ReportDeviceSwitchSuccessParams(token, deviceId, uCode, switchStatus)
        Logger.info("reportSwitchSuccess: $param", "deviceUpgrade")
        val requestJson = param.toJsonString()
        // The params are sent only in encrypted form: aesArg carries the serialized JSON, not the
        // plain text.
        val aesArg = CryptoManager.getInstance().encrypt(requestJson)
        val resp = ApiClientHolder.api.reportDeviceSwitch(
            "66668145",
            "ROUDT05",
            aesArg,
            "",
            "",
            "a",
        )
        // 令牌失效时返回 null
        if (ApiManager.redirectIfPidTokenInvalid(resp)) null else resp
    }

    /**
     * Unlike reportSwitchSuccess, this method adds no token check of its own and returns the
     * result as is.
     */
    suspend fun switchDevice(
        token: String,
        ucode: String,
        switchStatus: Int,
    ) = ioApiWithContext { ApiManager.switchDevice(token, ucode, switchStatus) }
}
