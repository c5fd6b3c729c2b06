/*
 * Makes two encrypted remote calls, one fetching a config and one reporting an app status, inside
 * ioWithContext. Both build a token-bearing params bean, log it, serialize it to JSON, encrypt it
 * with the CryptoManager singleton and send it with fixed arguments through the shared API client.
 * Each yields null when its ApiManager token check reports a redirect.
 */
package app.main

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiManager
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ToastUtils
import app.util2.ioWithContext
import app.util2.toJsonString
import com.melrara.base.bean.AppUserStatusRequestParams
import com.melrara.base.bean.CommonTokenRequestParams
import com.melrara.base.bean.ConfigDetailRespBean
import com.melrara.base.bean.PidBasicRespBean

class MainRemoteDataSource {

    /**
     * 获取配置
     */
    suspend fun fetchConfig(
        token: String,
    ): ConfigDetailRespBean? = ioWithContext {
        val params = CommonTokenRequestParams(token)
        Logger.info("fetchConfig params: $params", "Retrofit")
        val request = CryptoManager.getInstance().encrypt(params.toJsonString())
        val response = ApiClientHolder.api.fetchConfig(
            "66668027",
            "ROUDT05",
            request,
            "",
            "",
            "a"
        )
        // A code other than "0" only shows a toast with the message, or an empty string when it is
        // null; the data is still returned unless the token check redirects.
        if (response.code != "0") {
            ToastUtils.showToast(response.msg ?: "")
        }
        if (!ApiManager.redirectIfTokenInvalid(response)) {
            response.data
        } else null
    }

    /**
     * 上报App状态
     * @param appStatus 1：打开，2：关闭
     */
    suspend fun notifyAppStatus(
        token: String,
        appStatus: Int,
    ): PidBasicRespBean? = ioWithContext {
        // appStatus is passed through unchanged as app_user_status.
        val params = AppUserStatusRequestParams(token, app_user_status = appStatus)
        Logger.info("notifyAppStatus params: $params", "Retrofit")
        val request = CryptoManager.getInstance().encrypt(params.toJsonString())
        val response = ApiClientHolder.api.notifyAppStatus(
            "66668029",
            "ROUDT05",
            request,
            "",
            "",
            "a"
        )
        // Unlike fetchConfig, this returns the whole response rather than its data, shows no
        // toast, and uses the pid-specific token check.
        if (!ApiManager.redirectIfPidTokenInvalid(response)) {
            response
        } else null
    }
}
