package app.modifyinfo

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiResult
import app.devicelist.api.ApiService
import app.util2.ioApiWithContext
import com.melrara.base.bean.BaseResponse

internal class ModifyRemoteDataSource(private val api: ApiService = ApiClientHolder.api) {
    //修改网络昵称
    suspend fun modifyInfo(): ApiResult<BaseResponse<String>>? {
        // Returns null or an ApiResult; callers treat only ApiResult.Success as done.
        return ioApiWithContext { api.fetchModifyInfo() }
    }
}
