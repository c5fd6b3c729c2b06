/*
 * Sends the account-closing request to the server.
 */
package feature.closeaccount

import app.devicelist.api.ApiManager
import app.util2.ioApiWithContext
import com.melrara.base.bean.LogoutRequestParams

class CloseAccountRemoteDataSource {
    /**
     * Runs the call inside ioApiWithContext, passing the token as logout params.
     */
    suspend fun closeAccount(token: String) = ioApiWithContext {
        ApiManager.clearAccount(LogoutRequestParams(token))
    }
}
