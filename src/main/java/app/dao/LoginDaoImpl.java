/*
 * Implements LoginDao over the `login` table using Room's adapter and shared-statement classes.
 * Each write opens a transaction, runs one prepared statement, marks success and ends the
 * transaction in finally, so an exception rolls the write back. The insert and update adapters and
 * the two shared statements are built once in the constructor and reused by every call. Each use
 * of a shared statement is bracketed by acquire and release. getAll maps at most one row back into
 * a LoginEntity, looking columns up by name.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melrara.base.bean.LoginEntity;

import java.util.ArrayList;
import java.util.List;

public final class LoginDaoImpl implements LoginDao {
    public final RoomDatabase database;
    /**
     * Writes all seven columns with INSERT OR REPLACE, so an entity that conflicts with an
     * existing row on a key or unique constraint replaces that row instead of failing.
     */
    public final EntityInsertionAdapter<LoginEntity> loginInsertAdapter;
    /**
     * Rewrites every column of the row whose id equals the entity's id. With UPDATE OR ABORT, a
     * constraint conflict makes the statement throw, so the transaction in update is never marked
     * successful.
     */
    public final EntityDeletionOrUpdateAdapter<LoginEntity> loginUpdateAdapter;
    /**
     * Compiled once and reused across deleteAll calls through acquire and release.
     */
    public final SharedSQLiteStatement deleteAllStatement;
    /**
     * Takes two placeholders: the new homeName first, then the token that selects rows.
     */
    public final SharedSQLiteStatement updateHomeNameStatement;

    public LoginDaoImpl(RoomDatabase database) {
        this.database = database;
        this.loginInsertAdapter = new EntityInsertionAdapter<LoginEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `login` (`id`,`phone`,`password`,`nickName`,`headerPic`,`token`,`homeName`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LoginEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getPhone() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPhone());
                }

                if (value.getPassword() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPassword());
                }

                if (value.getNickName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNickName());
                }

                if (value.getHeaderPic() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHeaderPic());
                }

                if (value.getToken() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getToken());
                }

                if (value.getHomeName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHomeName());
                }

            }
        };
        this.loginUpdateAdapter = new EntityDeletionOrUpdateAdapter<LoginEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `login` SET `id` = ?,`phone` = ?,`password` = ?,`nickName` = ?,`headerPic` = ?,`token` = ?,`homeName` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, LoginEntity value) {
                stmt.bindLong(1, value.getId());
                if (value.getPhone() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getPhone());
                }

                if (value.getPassword() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPassword());
                }

                if (value.getNickName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getNickName());
                }

                if (value.getHeaderPic() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getHeaderPic());
                }

                if (value.getToken() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getToken());
                }

                if (value.getHomeName() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getHomeName());
                }

                // Slot 1 writes id back unchanged and slot 8 binds the same id for the WHERE
                // clause. For example, id 5 updates row 5 and leaves its id as 5.
                stmt.bindLong(8, value.getId());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM login";
                return query;
            }
        };
        this.updateHomeNameStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "UPDATE login SET homeName= ? where token= ?";
                return query;
            }
        };
    }

    @Override
    public void insert(LoginEntity loginEntity) {
        // Room check that rejects this blocking call when it is made inside a suspending
        // transaction.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            this.loginInsertAdapter.insert(loginEntity);
            // Reached only if the insert did not throw; without it, endTransaction rolls the
            // insert back.
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // Takes the shared compiled statement. The finally block hands it back with release so a
        // later deleteAll can reuse it.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Released after the transaction ends, on both success and failure.
            this.deleteAllStatement.release(_stmt);
        }

    }

    @Override
    public void updateToken(String token, String homeName) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateHomeNameStatement.acquire();
        // homeName is the first placeholder, token the second
        if (homeName == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, homeName);
        }

        if (token == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, token);
        }

        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateHomeNameStatement.release(_stmt);
        }

    }

    @Override
    public void update(LoginEntity entity) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // handle runs the UPDATE once for this entity. If no row has that id, nothing changes
            // and no error is raised; the affected count is ignored.
            this.loginUpdateAdapter.handle(entity);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<LoginEntity> getAll() {
        // LIMIT 1 caps the result at one row: the list is empty when the table is empty and
        // otherwise holds a single entity. With no ORDER BY, SQLite decides which row comes back.
        String _sql = "SELECT * FROM login LIMIT 1";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<LoginEntity> list;
        try {
            // Columns are looked up by name, so the mapping does not depend on the table's column
            // order; a missing column throws.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfPhone = CursorUtil.getColumnIndexOrThrow(_cursor, "phone");
            int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
            int _cursorIndexOfNickName = CursorUtil.getColumnIndexOrThrow(_cursor, "nickName");
            int _cursorIndexOfHeaderPic = CursorUtil.getColumnIndexOrThrow(_cursor, "headerPic");
            int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            int _cursorIndexOfHomeName = CursorUtil.getColumnIndexOrThrow(_cursor, "homeName");
            // Presized from the cursor count, which is 0 or 1 here.
            List<LoginEntity> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                long _tmpId = _cursor.getLong(_cursorIndexOfId);
                String _tmpPhone = _cursor.getString(_cursorIndexOfPhone);
                String _tmpPassword = _cursor.getString(_cursorIndexOfPassword);
                String _tmpNickName = _cursor.getString(_cursorIndexOfNickName);
                String _tmpHeaderPic = _cursor.getString(_cursorIndexOfHeaderPic);
                String _tmpToken = _cursor.getString(_cursorIndexOfToken);
                String _tmpHomeName = _cursor.getString(_cursorIndexOfHomeName);
                LoginEntity _item = new LoginEntity(_tmpId, _tmpPhone, _tmpPassword, _tmpNickName, _tmpHeaderPic, _tmpToken, _tmpHomeName);
                _result.add(_item);
            }

            list = _result;
        } finally {
            // Closes the cursor and returns the pooled query even if mapping throws.
            _cursor.close();
            _statement.release();
        }

        return list;
    }
}
