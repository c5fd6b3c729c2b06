/*
 * Gathers the splash screen's data: local login records come from SplashLocalDataSource, and user
 * and room info are fetched remotely with the stored token. Each remote call reads the token again
 * instead of keeping it.
 */
package splash

import app.common.CommonLocalDataSource
import app.datasource.UserRemoteDataSource
import com.melrara.base.bean.LoginEntity
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean

class SplashRepository(private val localDataSource: SplashLocalDataSource) {

    private val tokenStore = CommonLocalDataSource()
    private val remoteSource = UserRemoteDataSource()

    suspend fun loadLoginInfo(): List<LoginEntity> {
        return localDataSource.fetchLoginInfo()
    }

    suspend fun preLoadUserInfo(): UserInfoRespBean? {
        // A missing token falls back to an empty string, which is still passed on to the remote
        // call.
        val token = tokenStore.fetchToken() ?: ""
        return remoteSource.fetchUserInfo(token)
    }

    suspend fun preLoadRoomInfo(familyId: Int): List<RoomRespBean>? {
        val token = tokenStore.fetchToken() ?: ""
        return remoteSource.fetchRoomInfo(token, familyId)
    }
}
