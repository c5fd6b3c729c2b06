/*
 * Room access to the family table: reads all rows, bulk-inserts a list while replacing rows whose
 * primary key clashes, or clears the table.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melrara.base.bean.UserInfoRespBean

@Dao
interface FamilyDao {
    @Query("SELECT * FROM family")
    fun getAll(): List<UserInfoRespBean.FamilyInfoDetail>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(list: List<UserInfoRespBean.FamilyInfoDetail>)


    @Query("DELETE From family")
    fun deleteAll()
}
