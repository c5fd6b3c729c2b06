package app.wifi.state

import app.dao.BindDeviceDao
import app.dao.DaoProvider
import app.util2.ioWithContext
import com.melrara.base.bean.BindDeviceRequestParams

/**
 *
 * 本地缓存数据
 * **/
class ConnectWiFiLocalDataSource(
    private val cacheDao: BindDeviceDao = DaoProvider.bindDeviceDao()) {

    ///获取失败上报服务器的绑定设备
    suspend fun fetchCacheUnBindDevice(): List<BindDeviceRequestParams>? = ioWithContext {cacheDao.getAll()}
}
