package app.edit

import app.common.CommonLocalDataSource
import app.dao.DaoProvider
import app.util2.ioWithContext

/**
 * The edit screen's stored data: the signed-in token and the home name kept with the login.
 */
class LocalDataSource(private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource()) {
    suspend fun readToken(): String? = commonLocalDataSource.fetchToken()

    suspend fun saveHomeName(token: String, homeName: String) {
        ioWithContext { DaoProvider.loginDao().updateToken(token, homeName) }
    }
}
