/*
 * Reads the login rows from LoginDao inside ioWithContext; the view model keeps only the first
 * row.
 */
package app.mydetail

import app.dao.DaoProvider
import app.dao.LoginDao
import app.util2.ioWithContext

class MyDetailLocalDataSource(
    private val loginDao: LoginDao = DaoProvider.loginDao(),
) {
    suspend fun fetchLoginInfo() = ioWithContext { loginDao.getAll() }
}
