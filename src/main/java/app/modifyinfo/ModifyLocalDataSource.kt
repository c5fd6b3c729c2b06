package app.modifyinfo

import app.dao.DaoProvider
import app.dao.LoginDao
import app.util2.ioWithContext
import com.melrara.base.bean.LoginEntity

internal class ModifyLocalDataSource(private val loginDao: LoginDao = DaoProvider.loginDao()) {
    //修改本地昵称
    suspend fun modifyInfo2DB(modifyLoginEntity: LoginEntity?) {
        // The whole edited entity goes to insert, even when it is null.
        ioWithContext { loginDao.insert(modifyLoginEntity) }
    }
}
