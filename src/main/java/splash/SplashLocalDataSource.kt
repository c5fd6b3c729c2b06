/*
 * Reads the stored login records from the local database, running the query on the IO dispatcher.
 */
package splash

import app.dao.LoginDao
import com.melrara.base.bean.LoginEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SplashLocalDataSource(private val loginDao: LoginDao) {

    suspend fun fetchLoginInfo(): List<LoginEntity> {
        return withContext(Dispatchers.IO) {
            loginDao.getAll()
        }
    }
}
