/*
 * Room access to the bindCache table: lists every cached bind request, inserts one (replacing any
 * row with a clashing primary key) and deletes a given row.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melrara.base.bean.BindDeviceRequestParams

@Dao
interface BindDeviceDao {
    @Query("SELECT * FROM bindCache")
    fun getAll(): List<BindDeviceRequestParams>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(params: BindDeviceRequestParams)

    @Delete
    fun delete(params: BindDeviceRequestParams)
}
