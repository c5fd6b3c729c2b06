/*
 * Coordinates a nickname change: the server is asked first, and the local database is written only
 * after the server call succeeds.
 */
package app.modifyinfo

import app.devicelist.api.ApiResult
import com.melrara.base.bean.BaseResponse
import com.melrara.base.bean.LoginEntity

internal class ModifyRepository(
    private val localDataSource: ModifyLocalDataSource = ModifyLocalDataSource(),
    private val remoteDataSource: ModifyRemoteDataSource = ModifyRemoteDataSource()
) {
    //提交修改昵称请求
    suspend fun commitModifyInfo(modifyLoginEntity: LoginEntity?): ApiResult<BaseResponse<String>>? {
        // A null entity skips both sources and returns null.
        modifyLoginEntity ?: return null
        // The remote result is returned unchanged; a null or unsuccessful result leaves the stored
        // login untouched.
        return remoteDataSource.modifyInfo(modifyLoginEntity)?.also { result ->
            if (result is ApiResult.Success) {
                localDataSource.modifyInfo2DB(modifyLoginEntity)
            }
        }
    }
}
