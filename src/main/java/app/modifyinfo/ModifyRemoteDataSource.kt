/*
 * Sends a nickname change to the server. The login token and the new nickname are serialized to
 * JSON, encrypted, and passed as the data argument of fetchModifyInfo along with fixed arguments.
 */
package app.modifyinfo

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiResult
import app.devicelist.api.ApiService
import app.util2.CryptoManager
import app.util2.ioApiWithContext
import app.util2.toJsonString
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.LoginEntity

internal class ModifyRemoteDataSource(private val api: ApiService = ApiClientHolder.api) {
    //修改网络昵称
    suspend fun modifyInfo(entity: LoginEntity): ApiResult<BaseResponse<String>>? {
        return ioApiWithContext {
            // Only token and nickName are sent; the other entity fields stay local.
            val data = CryptoManager.getInstance().encrypt(mapOf("token" to entity.token, "nick_name" to entity.nickName).toJsonString())
            api.fetchModifyInfo("66668011", "ROUDT05", data, "", "", "a")
        }
    }
}
