/*
 * Binds a device by first saving its request parameters to a local cache, then sending them as
 * encrypted JSON through the shared API client. The cached row is deleted only when isSuccess
 * accepts the response. bindCacheDevice resends an already cached parameter set through the same
 * request path, so a bind that failed can be retried later.
 */
package app.common

import app.dao.BindDeviceDao
import app.dao.DaoProvider
import app.devicelist.api.ApiClientHolder
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ToastUtils
import app.util2.ioApiWithContext
import app.util2.ioWithContext
import app.util2.toJsonString
import com.melrara.base.bean.BindDeviceRequestParams
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.isSuccess

class CommonBindDataSource(private val cacheDao: BindDeviceDao = DaoProvider.bindDeviceDao()) {

    suspend fun bindCacheDevice(
        params: BindDeviceRequestParams
    ): PidBasicRespBean? = ioWithContext {
        val result = sendBindRequest(params)
        if (isSuccess(result)) {
            cacheDao.delete(params)
        }
        result
    }

    private suspend fun sendBindRequest(
        params: BindDeviceRequestParams
    ): PidBasicRespBean? = ioApiWithContext(false) {
        Logger.info("bindDevice params: $params","Retrofit")
        ApiClientHolder.api.bindDevice(
            "66668107",
            "ROUDT05",
            CryptoManager.getInstance().encrypt(params.toJsonString()),
            "",
            "",
            "a"
        )
    }

    suspend fun bindDevice(
        token: String,
        ucode: String,
        device_type: Int,
        model: String,
        routerUcode: String? = null,
        softVersion: String,
        showToast: Boolean = true
    ): PidBasicRespBean? = ioApiWithContext(false) {
        val params = BindDeviceRequestParams(
            token, ucode, device_type, model, routerUcode, softVersion
        )
        // Saved before the request so the parameters survive a failed or interrupted call and can
        // be resent later through bindCacheDevice.
        cacheDao.insert(params)

        val result = sendBindRequest(params)
        if (isSuccess(result)) {
            cacheDao.delete(params)
        } else if (showToast) {
            // A null result or a null msg shows an empty toast text.
            ToastUtils.showToast(result?.msg ?: "")
        }
        result
    }
}
