/*
 * Hands out each Room DAO from the shared AppDatabase instance. The !! asserts each getter's
 * result is non-null, so a null DAO throws NullPointerException inside this object rather than
 * reaching callers.
 */
package app.dao

import com.melrara.database.AppDatabase

object DaoProvider {

    fun bindDeviceDao(): BindDeviceDao {
        return AppDatabase.getInstance().getBindCacheDao()!!
    }

    fun deviceDao(): DeviceDao {
        return AppDatabase.getInstance().getDeviceDao()!!
    }

    fun familyDao(): FamilyDao {
        return AppDatabase.getInstance().getFamilyDao()!!
    }
    fun loginDao(): LoginDao {
        return AppDatabase.getInstance().getLoginDao()!!
    }

    fun roomDao(): RoomDao {
        return AppDatabase.getInstance().getRoomDao()!!
    }

    fun smartDeviceDetailDao(): SmartDeviceDetailDao {
        return AppDatabase.getInstance().getSmartDeviceMqttDao()!!
    }
}
