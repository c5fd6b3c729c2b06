/*
 * Room access to the smart_device_mqtt table: returns all rows for one ucode as a list, which may
 * be empty, and inserts a row, replacing on key conflict.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melrara.bean.SmartDeviceDetailMqttEntity

@Dao
interface SmartDeviceDetailDao {
    @Query("SELECT * FROM smart_device_mqtt where ucode = :ucode")
    fun getByUcode(ucode: String): List<SmartDeviceDetailMqttEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: SmartDeviceDetailMqttEntity)
}
