/*
 * Reads the stored login token and wipes local account tables.
 */
package feature.closeaccount

import app.dao.DaoProvider
import app.util2.ioWithContext

class CloseAccountLocalDataSource {
    /**
     * Runs on the caller's thread, unlike fetchToken.
     */
    fun clearAll() {
        DaoProvider.loginDao().deleteAll()
        DaoProvider.deviceDao().deleteAll()
        DaoProvider.familyDao().deleteAll()
        DaoProvider.roomDao().deleteAll()
    }

    suspend fun fetchToken() = ioWithContext {
        // Returns the first stored login row; an empty table makes this index throw.
        DaoProvider.loginDao().getAll()[0]
    }
}
