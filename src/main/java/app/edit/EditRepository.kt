/*
 * Forwards edit-info, settings and rename requests to a remote source, attaching an in-memory
 * token to each call. The token starts empty and is loaded from local storage by fetchToken, so
 * calls made earlier send an empty token. Home renames are also saved locally after a successful
 * response.
 */
package app.edit

import com.melrara.base.bean.PidBasicRespBean
import com.melrara.base.bean.isSuccess

class EditRepository(
    private val remoteDataSource: RemoteDataSource = RemoteDataSource(),
    private val localDataSource: LocalDataSource = LocalDataSource(),
) {
    /**
     * Overwritten only by fetchToken; orEmpty turns a null read into an empty string.
     */
    private var token: String = ""

    suspend fun getEditInfo(path: String, type: Int): PidBasicRespBean? = remoteDataSource.getEditInfo(token, path, type)

    suspend fun fetchToken() {
        token = localDataSource.readToken().orEmpty()
    }

    suspend fun updateInfoByType(type: Int, name: String): PidBasicRespBean? =
        remoteDataSource.updateInfoByType(token, type, name)

    suspend fun updateSetting(
        path: String,
        type: Int,
        name: String,
        pid: Int,
    ): PidBasicRespBean? = remoteDataSource.updateSetting(token, path, type, name, pid)

    suspend fun modifyHomeName(name: String, homeId: Int): PidBasicRespBean? {
        val bean = remoteDataSource.modifyHomeName(token, name, homeId)
        if (bean.isSuccess()) {
            localDataSource.saveHomeName(token, name)
        }
        return bean
    }

    suspend fun modifyDeviceName(name: String, deviceId: Int): PidBasicRespBean? =
        remoteDataSource.modifyDeviceName(token, name, deviceId)
}
