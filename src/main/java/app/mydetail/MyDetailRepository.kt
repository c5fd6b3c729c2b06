/*
 * Hands fetchLoginInfo to the local data source, which reads the login rows through LoginDao by
 * default.
 */
package app.mydetail

class MyDetailRepository(
    private val localDataSource: MyDetailLocalDataSource = MyDetailLocalDataSource(),
    remoteDataSource: MyDetailRemoteDataSource = MyDetailRemoteDataSource(),
) {
    suspend fun fetchLoginInfo() = localDataSource.fetchLoginInfo()
}
