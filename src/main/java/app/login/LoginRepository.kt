/*
 * Handles a successful remote login by storing the user id in KvStore and saving a LoginEntity
 * row, then registering a push id when an ssid is known. Verification-code requests pass straight
 * through to the remote source.
 */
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
        // A null response returns early, so nothing is stored and no push update is attempted.
        val result = loginRemoteDataSource.login(phone, verifyCode) ?: return null
        // The stored record keeps an empty password and an empty home name.
        val loginInfo = LoginEntity(
            id = result.user_id.toLong(),
            phone = result.telnumber,
            "",
            token = result.token,
            homeName = "",
        )
        KvStore.instance.putInt("userId", result.user_id)
        loginRoomDataSource.saveLoginInfo(loginInfo)
        // This is skipped when currentSsid is empty. Because updatePushId swallows failures, the
        // result is still returned.
        if (AppState.instance.currentSsid.isNotEmpty()) {
            loginRemoteDataSource.updatePushId(result.token, AppState.instance.currentSsid)
        }
        return result
    }
}
