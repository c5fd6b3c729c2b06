/*
 * Reads the cached device-bind request records from a DAO, by default the one DaoProvider
 * supplies, running the query inside ioWithContext.
 */
package app.main

import app.dao.BindDeviceDao
import app.dao.DaoProvider
import app.util2.ioWithContext
import com.melrara.base.bean.BindDeviceRequestParams

class MainLocalDataSource(private val cacheDao: BindDeviceDao = DaoProvider.bindDeviceDao()) {
    
    /**
     * 获取缓存数据库中的设备绑定信息
     */
    suspend fun fetchCacheUnBindDevice(): List<BindDeviceRequestParams>? = ioWithContext {
        cacheDao.getAll()
    }
}
