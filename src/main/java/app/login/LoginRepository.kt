package app.login

import com.melrara.base.bean.LoginEntity
import com.melrara.base.bean.LoginRespBean
import app.util2.AppState
import app.util2.KvStore

class LoginRepository(
    private val loginRemoteDataSource: LoginRemoteDataSource = LoginRemoteDataSource(),
    private val loginRoomDataSource: LoginRoomDataSource = LoginRoomDataSource(),
) {
    suspend fun fetchVerifyCode(phone: String) = loginRemoteDataSource.fetchVerifyCode(phone)
    suspend fun login(phone: String, verifyCode: String): LoginRespBean? {
        // A null response ends the login before anything is stored locally.
        val result = loginRemoteDataSource.login(phone, verifyCode) ?: return null
        // The stored record keeps an empty third field and an empty ssid.
        val loginInfo = LoginEntity(
            userId = result.user_id,
            phoneNumber = result.telnumber,
            "",
            userToken = result.token,
            ssid = "",
        )
        KvStore.instance.putInt("userId", result.user_id)
        loginRoomDataSource.saveLoginInfo(loginInfo)
        // With no current SSID the push id update is skipped, and its failures never fail the
        // login.
        if (AppState.instance.currentSsid.isNotEmpty()) {
            loginRemoteDataSource.updatePushId(result.token, AppState.instance.currentSsid)
        }
        return result
    }
}
