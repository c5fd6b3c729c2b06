/*
 * Fetches a user's info and a family's room list for a token. Each request logs its params object,
 * serializes it to JSON, encrypts that string and passes it to the API service with fixed string
 * arguments. Each request runs inside ioApiWithContext(false) and returns only the response's data
 * field.
 */
package app.datasource

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiService
import app.util2.CryptoManager
import app.util2.Logger
import app.util2.ioApiWithContext
import app.util2.toJsonString
import com.melrara.base.bean.CommonTokenRequestParams
import com.melrara.base.bean.RoomRequestParams
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean

class UserRemoteDataSource {

    /**
     * Resolved from ApiClientHolder on first access, so that holder's api must be usable before
     * the first fetch; later calls reuse the same instance.
     */
    private val apiService: ApiService by lazy {
        ApiClientHolder.api
    }

    fun getApi() = apiService

    suspend fun fetchUserInfo(token: String): UserInfoRespBean? {
        return ioApiWithContext(false) {
            val params = CommonTokenRequestParams(token = token)
            Logger.i("fetchUserInfo params: $params", "Retrofit")
            val encrypt = CryptoManager.getInstance().encrypt(params.toJsonString())
            getApi().fetchUserInfo(
                "66668007",
                "ROUDT05",
                encrypt,
                "",
                "",
                "a"
            ).data
        }
    }

    suspend fun fetchRoomInfo(token: String, familyId: Int): List<RoomRespBean>? =
        ioApiWithContext(false) {
            // Adds the family id next to the token, so the encrypted payload depends on both
            // values.
            val params = RoomRequestParams(token = token, family_id = familyId)
            Logger.i("fetchRoomInfo params: $params", "Retrofit")
            val encrypt = CryptoManager.getInstance().encrypt(params.toJsonString())
            getApi().fetchRoomInfo(
                "66668017",
                "ROUDT05",
                encrypt,
                "",
                "",
                "a"
            ).data
        }
}
