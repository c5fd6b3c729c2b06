package feature.closeaccount

import app.dao.DaoProvider
import app.util2.ioWithContext

class CloseAccountLocalDataSource {
    fun clearAll() {
        DaoProvider.loginDao().clear()
        DaoProvider.deviceDao().clear()
        DaoProvider.familyDao().clear()
        DaoProvider.roomDao().clear()
    }

    suspend fun fetchToken() = ioWithContext {
        // Throws when no login is stored; the first row supplies the token.
        DaoProvider.loginDao().queryAll()[0]
    }
}
