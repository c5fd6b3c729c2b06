/*
 * Returns familyDao.getAll() run inside ioWithContext. The DAO defaults to
 * DaoProvider.familyDao().
 */
package app.datasource

import app.dao.DaoProvider
import app.dao.FamilyDao
import app.util2.ioWithContext

class FamilyLocalDataSource(private val familyDao: FamilyDao = DaoProvider.familyDao()) {

    /**
     * 查询本地家庭列表
     */
    suspend fun fetchHomeInfo() = ioWithContext {
        familyDao.getAll()
    }
}
