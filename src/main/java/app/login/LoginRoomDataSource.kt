package app.login

import com.melrara.base.bean.LoginEntity
import app.dao.DaoProvider
import app.dao.LoginDao
import app.util2.ioWithContext

class LoginRoomDataSource(
    private val loginDao: LoginDao = DaoProvider.loginDao(),
) {
    /**
     * Saves through loginDao.insert (replacing a stored row with the same id) inside ioWithContext.
     */
    suspend fun saveLoginInfo(loginEntity: LoginEntity) = ioWithContext { loginDao.insert(loginEntity) }
}
