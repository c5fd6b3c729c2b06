package app.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.melrara.base.bean.LoginEntity

@Dao
interface LoginDao {
    @Query("SELECT * FROM LoginEntity")
    fun getAll(): List<LoginEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(entity: LoginEntity)

    @Update
    fun update(entity: LoginEntity)

    @Query("DELETE FROM LoginEntity")
    fun deleteAll()

    /**
     * Has no WHERE clause, so every LoginEntity row receives the same token and ucode.
     */
    @Query("UPDATE LoginEntity SET authorization_token = :token,login_user_ucode = :ucode")
    fun updateToken(token: String, ucode: String)
}
