/*
 * Provides the network side of login. Verification-code requests and login go through ApiManager
 * inside ioApiWithContext and return nullable responses. The push-id update instead serializes its
 * params to JSON, encrypts the text and sends it through the injected ApiService.
 */
package app.login

import com.melrara.base.bean.LoginRequestParams
import com.melrara.base.bean.LoginRespBean
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.UpdatePushIdParams
import com.melrara.base.bean.VerifyCodeRequestParams
import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiManager
import app.devicelist.api.ApiService
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ioApiWithContext
import app.util2.toJsonString

class LoginRemoteDataSource(
    private val api: ApiService = ApiClientHolder.api,
) {
    /**
     * A null result is passed on unchanged by LoginRepository.
     */
    suspend fun fetchVerifyCode(phone: String): PidBasicRespBean? =
        ioApiWithContext { ApiManager.verifyCode(VerifyCodeRequestParams(phone)) }

    suspend fun login(phone: String, verifyCode: String): LoginRespBean? =
        ioApiWithContext { ApiManager.login(LoginRequestParams(phone, verifyCode)) }

    /**
     * Callers get no result or error signal, so a failed update cannot stop a login.
     */
    suspend fun updatePushId(phone: String, pushId: String) {
        // Any failure is caught and ignored.
        runCatching {
            val params = UpdatePushIdParams(phone, pushId)
            Logger.info("updatePushId: $params", "JPUSH")
            val json = toJsonString(params)
            // Only the encrypted JSON goes into the request's data field, not the plain params.
            val encrypted = CryptoManager.getInstance().encrypt(json)
            // The response is discarded.
            api.request(
                msgType = "66668031",
                soft = "ROUDT05",
                data = encrypted,
                userId = "",
                pid = "",
                "a",
            )
        }
    }
}
