/*
 * Closes the account remotely, then clears local data, but only after the server reports success.
 */
package feature.closeaccount

import app.util2.UserDataClearer
import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.isSuccess

class CloseAccountRepository(
    private val localDataSource: CloseAccountLocalDataSource = CloseAccountLocalDataSource(),
    private val remoteDataSource: CloseAccountRemoteDataSource = CloseAccountRemoteDataSource()
) {
    /**
     * Returns null when no token row or no response is available; otherwise returns the response
     * bean, whatever its outcome.
     */
    suspend fun applyCloseAccount(): PidBasicRespBean? {
        val applyResult = localDataSource.fetchToken()?.run {
            remoteDataSource.closeAccount(token)
        } ?: return null
        return if (applyResult.isSuccess()) {
            // Local tables and user data are cleared only after confirmed success, so a failed
            // request leaves the user signed in.
            localDataSource.clearAll()
            UserDataClearer.clearUserData()
            return applyResult
        } else {
            applyResult
        }
    }
}
