/*
 * Implements RoomDao for the `room` table. insertAll writes a whole list in one transaction,
 * deleteAll clears the table through a reused shared statement, and getAll reads every row back
 * into RoomRespBean objects. A write commits only when setTransactionSuccessful runs before
 * endTransaction. A failure partway through insertAll therefore leaves none of the list written.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melrara.base.bean.RoomRespBean;

import java.util.ArrayList;
import java.util.List;

public final class RoomDaoImpl implements RoomDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<RoomRespBean> roomInsertAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public RoomDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binds room_id, room_name and seq in that order. A null room_name becomes NULL, while the
        // two numeric getters are bound directly as longs. A row that conflicts on a key or unique
        // constraint is replaced.
        this.roomInsertAdapter = new EntityInsertionAdapter<RoomRespBean>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `room` (`room_id`,`room_name`,`seq`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, RoomRespBean value) {
                stmt.bindLong(1, value.getRoom_id());
                if (value.getRoom_name() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getRoom_name());
                }

                stmt.bindLong(3, value.getSeq());
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String query = "DELETE FROM room";
                return query;
            }
        };
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally after it
        // ends, so the next deleteAll can reuse it.
        SupportSQLiteStatement _stmt = this.deleteAllStatement.acquire();
        this.database.beginTransaction();

        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllStatement.release(_stmt);
        }

    }

    @Override
    public void insertAll(List<RoomRespBean> entityList) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The Iterable overload binds and executes the statement once per element, all inside
            // this transaction. An empty list writes nothing and still commits.
            this.roomInsertAdapter.insert(entityList);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<RoomRespBean> getAll() {
        // No WHERE or ORDER BY, so every row comes back in whatever order SQLite returns.
        String _sql = "SELECT * FROM room";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<RoomRespBean> list;
        try {
            int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
            int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
            int _cursorIndexOfSeq = CursorUtil.getColumnIndexOrThrow(_cursor, "seq");
            List<RoomRespBean> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                // Each bean is built with the no-arg constructor and filled through setters.
                // room_id and seq are read with getInt.
                RoomRespBean _item = new RoomRespBean();
                int _tmpRoom_id;
                _tmpRoom_id = _cursor.getInt(_cursorIndexOfRoomId);
                _item.setRoom_id(_tmpRoom_id);
                String _tmpRoom_name;
                _tmpRoom_name = _cursor.getString(_cursorIndexOfRoomName);
                _item.setRoom_name(_tmpRoom_name);
                int _tmpSeq;
                _tmpSeq = _cursor.getInt(_cursorIndexOfSeq);
                _item.setSeq(_tmpSeq);
                _result.add(_item);
            }

            list = _result;
        } finally {
            // Runs on both success and failure, returning the pooled query for reuse.
            _cursor.close();
            _statement.release();
        }

        return list;
    }
}
