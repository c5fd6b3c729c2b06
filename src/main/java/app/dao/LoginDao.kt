/*
 * Room access to the login table: getAll returns at most one row because of LIMIT 1, insert
 * replaces a row with a clashing key, update rewrites a row by key, and deleteAll empties the
 * table.
 */
package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melrara.base.bean.LoginEntity

@Dao
interface LoginDao {
    @Query("SELECT * FROM login LIMIT 1")
    fun getAll(): List<LoginEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: LoginEntity)

    @Update
    fun update(entity: LoginEntity)

    @Query("DELETE FROM login")
    fun deleteAll()

    /**
     * Sets homeName on the rows whose token matches.
     */
    @Query("UPDATE login SET homeName = :homeName where token = :token")
    fun updateToken(token: String, homeName: String)
}
