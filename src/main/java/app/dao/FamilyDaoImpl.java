/*
 * Keeps the family list in the family table of a Room database. insertAll writes a batch of
 * FamilyInfoDetail rows in one transaction, deleteAll empties the table, and getAll reads every
 * row back. Writes go through an insertion adapter and a shared delete statement, both built once
 * in the constructor. Clearing and refilling run in separate transactions, so the pair is not
 * atomic as a whole.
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

import com.melrara.base.bean.UserInfoRespBean.FamilyInfoDetail;

import java.util.ArrayList;
import java.util.List;

public final class FamilyDaoImpl implements FamilyDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<FamilyInfoDetail> familyInsertAdapter;
    public final SharedSQLiteStatement deleteAllFamilyStatement;

    public FamilyDaoImpl(RoomDatabase database) {
        this.database = database;
        // Three parameters in column order. OR REPLACE overwrites a row that clashes on a key or
        // unique column instead of failing.
        this.familyInsertAdapter = new EntityInsertionAdapter<FamilyInfoDetail>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `family` (`family_id`,`family_name`,`req`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, FamilyInfoDetail value) {
                // family_id and req are bound as numbers. A null family_name is bound as NULL,
                // because bindString rejects null.
                statement.bindLong(1, value.getFamily_id());
                if (value.getFamily_name() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getFamily_name());
                }
                statement.bindLong(3, value.getReq());
            }
        };
        this.deleteAllFamilyStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM family";
            }
        };
    }

    @Override
    public void insertAll(List<FamilyInfoDetail> list) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Each element of the list is inserted with the same compiled statement inside one
            // transaction, so a failing row rolls back the whole batch. An empty list writes
            // nothing.
            this.familyInsertAdapter.insert(list);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        // The shared statement is acquired before the transaction and released in finally, so it
        // is returned even when the delete throws.
        SupportSQLiteStatement _stmt = this.deleteAllFamilyStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllFamilyStatement.release(_stmt);
        }
    }

    @Override
    public List<FamilyInfoDetail> getAll() {
        // A pooled query with zero arguments and no ORDER BY, so rows come back in no defined
        // order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM family", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfFamilyId = CursorUtil.getColumnIndexOrThrow(_cursor, "family_id");
            int _cursorIndexOfFamilyName = CursorUtil.getColumnIndexOrThrow(_cursor, "family_name");
            int _cursorIndexOfReq = CursorUtil.getColumnIndexOrThrow(_cursor, "req");
            // Sized to the row count. An empty table gives an empty list, not null.
            List<FamilyInfoDetail> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // A NULL family_id or req reads as 0 through getInt, and a NULL family_name reads
                // as null.
                FamilyInfoDetail _item = new FamilyInfoDetail();
                _item.setFamily_id(_cursor.getInt(_cursorIndexOfFamilyId));
                _item.setFamily_name(_cursor.getString(_cursorIndexOfFamilyName));
                _item.setReq(_cursor.getInt(_cursorIndexOfReq));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed before the pooled query is released, and both steps run even if
            // mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
