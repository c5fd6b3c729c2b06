/*
 * Reads stored values from local tables: the login token and the family id come from the first row
 * only, and the cached bind requests are returned whole.
 */
package app.common

import app.dao.DaoProvider
import app.util2.ioWithContext
import com.melrara.base.bean.BindDeviceRequestParams

class CommonLocalDataSource {

    private var familyId = 0

    suspend fun fetchToken():String? = ioWithContext {
        DaoProvider.loginDao().getAll().let {
            // With no login row this returns an empty string rather than null.
            if (it.isEmpty()) {
                ""
            } else {
                it[0].token
            }
        }
    }

    suspend fun fetchCacheUnBindDevice():List<BindDeviceRequestParams>? = ioWithContext {
        DaoProvider.bindDeviceDao().getAll()
    }

    suspend fun fetchFamilyId():Int? = ioWithContext {
        DaoProvider.familyDao().getAll().let {
            // Also kept in familyId, and zero when no family row exists.
            familyId = if (it.isEmpty()) {
                0
            } else {
                it[0].family_id
            }
        }
        familyId
    }
}
