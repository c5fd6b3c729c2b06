package app.login

import com.melrara.base.bean.LoginEntity
import app.dao.DaoProvider
import app.dao.LoginDao
import app.util2.ioWithContext

class LoginRoomDataSource(
    private val loginDao: LoginDao = DaoProvider.loginDao(),
) {
    /**
     * Saves through loginDao.update inside ioWithContext.
     */
    suspend fun saveLoginInfo(loginEntity: LoginEntity): Unit = ioWithContext { loginDao.update(loginEntity) }
}
