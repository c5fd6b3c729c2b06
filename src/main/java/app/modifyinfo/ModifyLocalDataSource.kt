package app.modifyinfo

import app.dao.DaoProvider
import app.dao.LoginDao
import app.util2.ioWithContext
import com.melrara.base.bean.LoginEntity

internal class ModifyLocalDataSource(private val loginDao: LoginDao = DaoProvider.loginDao()) {
    //修改本地昵称
    suspend fun modifyInfo2DB(modifyLoginEntity: LoginEntity) {
        // The whole edited entity replaces the stored row.
        ioWithContext { loginDao.insert(modifyLoginEntity) }
    }
}
