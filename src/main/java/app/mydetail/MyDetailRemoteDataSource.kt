/*
 * Wraps an ApiService, which defaults to the one from ApiClientHolder.
 */
package app.mydetail

import app.devicelist.api.ApiClientHolder
import app.devicelist.api.ApiService

class MyDetailRemoteDataSource(
    private val api: ApiService = ApiClientHolder.api,
)
