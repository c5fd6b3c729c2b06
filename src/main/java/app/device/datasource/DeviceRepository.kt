/*
 * Moves device, room, family and user data between a local store, a remote service, a device
 * database and the MQTT client. Remote fetches first read the saved token from the common local
 * source. Several of them write their results back to local storage, so the cached getters return
 * whatever the last successful remote call stored. The room-based device lookup reads locally
 * first and falls back to the remote fetch. Device status requests go out as JSON commands over
 * MQTT instead of through the remote source.
 */
package app.device.datasource

import android.annotation.SuppressLint
import app.analytics.AnalyticsTracker
import app.common.CommonBindDataSource
import app.common.CommonLocalDataSource
import app.datasource.DeviceDbDataSource
import app.lansania.LansaNiaManager
import app.lansania.RemoteMqttManager
import app.util2.Logger
import com.melrara.base.bean.DeviceOnlineStatusRespBean
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.LoginEntity
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.base.bean.isRouter
import com.melrara.base.bean.isSuccess
import org.json.JSONObject

/**
 * Every dependency has a default instance, so callers can build the repository with no arguments
 * or pass in their own sources.
 */
class DeviceRepository(
    private val localDataSource: DeviceLocalDataSource = DeviceLocalDataSource(),
    private val remoteDataSource: DeviceRemoteDataSource = DeviceRemoteDataSource(),
    private val commonLocalDataSource: CommonLocalDataSource = CommonLocalDataSource(),
    private val commonBindDataSource: CommonBindDataSource = CommonBindDataSource(),
    private val deviceDbDataSource: DeviceDbDataSource = DeviceDbDataSource()
) {

    // Re-sends cached bind requests that belong to the current token
    suspend fun checkCacheUnBindDevice() {
        val cacheUnBinds = commonLocalDataSource.fetchCacheUnBindDevice()
        if (cacheUnBinds.isNullOrEmpty()) {
            return
        }

        // A missing token becomes an empty string, which the loop's emptiness check treats as
        // "send nothing".
        val fetchToken = commonLocalDataSource.fetchToken() ?: ""

        // Each cached entry is sent on its own, and entries saved under a different token are
        // skipped. A response that is not a success only skips the analytics event; the loop
        // carries on with the next entry.
        for (it in cacheUnBinds) {
            if (fetchToken.isNotEmpty() && fetchToken == it.token) {
                val resp = commonBindDataSource.bindCacheDevice(it)
                if (resp.isSuccess()) {
                    AnalyticsTracker.instance.onBindSuccess()
                }
            }
        }
    }

    suspend fun getCachedDeviceList(): List<DeviceRespBean>? {
        return localDataSource.fetchAllDevice()
    }

    suspend fun fetchDeviceListByRoomId(pageNo: Int, roomId: Int, loadMore: Boolean = false): List<DeviceRespBean>? {
        Logger.instance.info("fetchDeviceListByRoomId loadMore: $loadMore", "deviceList")
        val token = commonLocalDataSource.fetchToken() ?: ""
        val list = remoteDataSource.fetchDeviceListByRoomId(token, pageNo, roomId, 0, loadMore)
        // Only a roomId of 0 with a non-null result updates the device database; lists for any
        // other room are returned without being stored.
        if (roomId == 0 && list != null) {
            deviceDbDataSource.updateDevice4Service(list)
        }
        return list
    }

    suspend fun fetchDeviceOnlineStatus(offset: Int, limit: Int): List<DeviceOnlineStatusRespBean>? {
        val token = commonLocalDataSource.fetchToken() ?: ""
        return remoteDataSource.fetchDeviceOnlineStatus(token, offset, limit)
    }

    suspend fun getCachedFamilyInfo(): List<UserInfoRespBean.FamilyInfoDetail>? {
        return localDataSource.fetchAllFamily()
    }

    suspend fun fetchLocalDeviceListFromRoomId(roomId: Int, pageNo: Int): List<DeviceRespBean>? {
        val collection = localDataSource.fetchDeviceListFromRoomId(roomId)
        // A null or empty local result falls through to the remote fetch. With roomId 0, that
        // fetch also refreshes the database.
        if (collection.isNullOrEmpty()) {
            // 查询远端
            return fetchDeviceListByRoomId(pageNo, roomId)?.toList()
        }

        return collection
    }

    suspend fun fetchRoomInfo(familyId: Int): List<RoomRespBean>? {
        // A null remote result returns null early, leaving the stored room list untouched.
        val list = remoteDataSource.fetchRoomInfo(familyId) ?: return null
        // 更新至数据库
        localDataSource.updateRoomList(list)
        return list
    }

    suspend fun getCachedRoomList(): List<RoomRespBean>? {
        return localDataSource.fetchAllRoom()
    }

    suspend fun fetchUserInfo(): UserInfoRespBean? {
        val userInfo = remoteDataSource.fetchUserInfo() ?: return null
        // Only the family details of the fetched user are written locally; getCachedFamilyInfo
        // later reads them back.
        localDataSource.updateFamilyList(userInfo.family_info_details)
        return userInfo
    }

    suspend fun getCachedLoginEntities(): List<LoginEntity>? {
        return localDataSource.fetchUserInfo()
    }

    @SuppressLint("DefaultLocale")
    fun sendFetchDeviceStatus(deviceRespBean: DeviceRespBean) {
        val jsonObject = JSONObject()
        jsonObject.put("mid", LansaNiaManager.createClientId(deviceRespBean.ucode))
        jsonObject.put("ucode", deviceRespBean.ucode)
        jsonObject.put("method", "IotAction.fetch_device_status")
        // The productClass sent is "Router" when isRouter holds and "SmartSocket" in every other
        // case.
        jsonObject.put("productClass", if (deviceRespBean.isRouter()) "Router" else "SmartSocket")
        jsonObject.put("params", JSONObject())
        // The topic goes to the device's router when router_ucode is set, otherwise to the device
        // itself. For example, ucode "A1" with an empty router_ucode publishes to "router/A1/cmd".
        RemoteMqttManager.instance.publish(String.format("router/%s/cmd", if (deviceRespBean.router_ucode.isEmpty()) deviceRespBean.ucode else deviceRespBean.router_ucode), jsonObject.toString())
    }

    suspend fun saveDevice(deviceEntity: DeviceRespBean) {
        deviceDbDataSource.updateSmartSocket(deviceEntity)
    }
}
