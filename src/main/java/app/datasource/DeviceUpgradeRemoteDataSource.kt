/*
 * Sends three device upgrade requests: fetching upgrade details, querying the status of one
 * upgrade, and starting an upgrade immediately. Each method builds a params object and logs it. It
 * then serializes the params to JSON, encrypts them with the CryptoManager singleton, and calls
 * ApiClientHolder.api with fixed codes inside ioApiWithContext. A non-success result shows its
 * message as a toast. The result is replaced by null when the matching ApiManager redirect check
 * returns true. The class has no fields of its own.
 */
package app.datasource

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiManager
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ToastUtils
import app.util2.ioApiWithContext
import app.util2.toJsonString
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.BaseUpgradeResponse
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.RequestUpgradeParams
import com.melrara.base.bean.RequestUpgradeStatusParams
import com.melrara.base.bean.SmartDeviceUpgradeRespBean
import com.melrara.base.bean.isSuccess

/**
 * 设备升级详情请求网络数据类
 */
class DeviceUpgradeRemoteDataSource {

    /**
     * 获取设备升级详情
     */
    suspend fun fetchUpgrade(
        token: String,
        uCode: String,
        deviceId: Int
    ): BaseUpgradeResponse<List<SmartDeviceUpgradeRespBean>>? {
        return ioApiWithContext {
            val requestUpgradeParams = RequestUpgradeParams(token, uCode, deviceId)
            Logger.info("fetchUpgrade: $requestUpgradeParams", "deviceUpgrade")
            val requestData = CryptoManager.getInstance().encrypt(requestUpgradeParams.toJsonString())
            val result = ApiClientHolder.api.upgrade(
                "66668301",
                "ROUDT05",
                requestData,
                "",
                "",
                "a",
            )
            // isSuccess decides only whether a toast appears. A failed result still goes on to the
            // token check and can reach the caller.
            if (!isSuccess(result)) {
                // A null msg falls back to an empty string, so showToast is still called when the
                // server sends no text.
                ToastUtils.showToast(result.msg ?: "")
            }
            // The redirect check runs after the toast, so a failed response can both show a toast
            // and yield null. The Upgrade variant matches the BaseUpgradeResponse type, unlike the
            // other two methods.
            return@ioApiWithContext if (ApiManager.redirectIfUpgradeTokenInvalid(result)) {
                null
            } else {
                result
            }
        }
    }

    /**
     * 查询升级状态
     */
    suspend fun fetchUpgradeStatus(
        token: String,
        uCode: String,
        id: Int,
        deviceId: Int
    ): BaseResponse<SmartDeviceUpgradeRespBean>? {
        return ioApiWithContext {
            val requestUpgradeStatusParams = RequestUpgradeStatusParams(token, uCode, id, deviceId)
            Logger.info("fetchUpgradeStatus: $requestUpgradeStatusParams", "deviceUpgrade")
            val requestData = CryptoManager.getInstance().encrypt(requestUpgradeStatusParams.toJsonString())
            val result = ApiClientHolder.api.upgradeStatus(
                "66668305",
                "ROUDT05",
                requestData,
                "",
                "",
                "a",
            )
            if (!isSuccess(result)) {
                ToastUtils.showToast(result.msg ?: "")
            }
            // The plain redirectIfTokenInvalid check is used for this BaseResponse, and a true
            // result turns the return value into null.
            return@ioApiWithContext if (ApiManager.redirectIfTokenInvalid(result)) {
                null
            } else {
                result
            }
        }
    }

    /**
     * 立即升级
     */
    suspend fun immediatelyUpgrade(
        token: String,
        uCode: String,
        taskId: Int,
        deviceId: Int
    ): PidBasicRespBean? {
        return ioApiWithContext {
            // The status params type is reused here, with taskId passed in the position that
            // fetchUpgradeStatus fills with id.
            val requestUpgradeStatus = RequestUpgradeStatusParams(token, uCode, taskId, deviceId)
            Logger.info("immediatelyUpgrade: $requestUpgradeStatus", "deviceUpgrade")
            val requestData = CryptoManager.getInstance().encrypt(requestUpgradeStatus.toJsonString())
            val result = ApiClientHolder.api.immediateUpgrade(
                "66668303",
                "ROUDT05",
                requestData,
                "",
                "",
                "a",
            )
            if (!isSuccess(result)) {
                ToastUtils.showToast(result.msg ?: "")
            }
            // PidBasicRespBean goes through redirectIfPidTokenInvalid, and null is returned
            // whenever that check is true.
            return@ioApiWithContext if (ApiManager.redirectIfPidTokenInvalid(result)) {
                null
            } else {
                result
            }
        }
    }

}
