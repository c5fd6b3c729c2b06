package app.devicelist.api

/**
 * 接口结果：服务器返回 code "0" 时为 Success，其余为 Failure。
 * ApiClientHolder's Gson reads an answer into this type when a method of ApiService declares it.
 */
sealed class ApiResult<T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    data class Failure<T>(val code: String?, val msg: String?) : ApiResult<T>()
}
