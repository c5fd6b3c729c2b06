/*
 * Passes a token and family ID to ApiManager.fetchHomeInfo inside ioApiWithContext.
 */
package app.home.manager

import app.devicelist.api.ApiManager
import app.util2.ioApiWithContext

class HomeManagerLocalDataSource {
    suspend fun fetchHomeInfo(token: String, familyId: Int) = ioApiWithContext {
        ApiManager.fetchHomeInfo(token, familyId)
    }
}
