/*
 * Room access to the room table: reads all rows, bulk-inserts while replacing rows with a clashing
 * key, or deletes every row.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melrara.base.bean.RoomRespBean

@Dao
interface RoomDao {
    @Query("SELECT * FROM room")
    fun getAll(): List<RoomRespBean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<RoomRespBean>)

    @Query("DELETE FROM room")
    fun deleteAll()
}
