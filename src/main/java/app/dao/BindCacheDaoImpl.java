/*
 * Caches device-binding request parameters in the bindCache table of a Room database. insert
 * writes all six fields of a BindDeviceRequestParams. delete removes rows whose ucode matches the
 * given object's ucode. getAll reads every row back into new objects. Both writes go through
 * adapters built once in the constructor, and each write runs in its own transaction, so a failure
 * rolls back only that write. The read takes a query from Room's pool and hands it back after the
 * cursor is closed.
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

import com.melrara.base.bean.BindDeviceRequestParams;

import java.util.ArrayList;
import java.util.List;

public final class BindCacheDaoImpl implements BindDeviceDao {
    /**
     * Every adapter and query in this class runs against this database, and it owns the
     * transactions that insert and delete open and close.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<BindDeviceRequestParams> insertBindAdapter;
    public final EntityDeletionOrUpdateAdapter<BindDeviceRequestParams> deleteBindAdapter;

    public BindCacheDaoImpl(RoomDatabase database) {
        this.database = database;
        // Parameters 1 to 6 follow the column order in the INSERT text. With OR REPLACE, a row
        // that clashes with an existing key or unique constraint is overwritten instead of the
        // insert failing.
        this.insertBindAdapter = new EntityInsertionAdapter<BindDeviceRequestParams>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `bindCache` (`token`,`ucode`,`device_type`,`model`,`router_ucode`,`software_ver`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, BindDeviceRequestParams value) {
                // bindString rejects null, so each nullable String is bound as SQL NULL when
                // absent. device_type comes from a numeric getter and is always bound with
                // bindLong.
                if (value.getToken() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getToken());
                }
                if (value.getUcode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUcode());
                }
                statement.bindLong(3, value.getDevice_type());
                if (value.getModel() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getModel());
                }
                if (value.getRouter_ucode() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getRouter_ucode());
                }
                if (value.getSoftware_ver() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, value.getSoftware_ver());
                }
            }
        };
        // Only ucode is bound, so every row with that ucode is deleted whatever its other columns
        // hold. A null ucode binds NULL, and because "ucode = NULL" is never true in SQL, nothing
        // is deleted.
        this.deleteBindAdapter = new EntityDeletionOrUpdateAdapter<BindDeviceRequestParams>(database) {
            @Override
            public void bind(SupportSQLiteStatement statement, BindDeviceRequestParams entity) {
                if (entity.getUcode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUcode());
                }
            }

            @Override
            public String createQuery() {
                return "DELETE FROM `bindCache` WHERE `ucode` = ?";
            }
        };
        // 创建但未使用的语句
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM bindCache";
            }
        };
    }

    @Override
    public void insert(BindDeviceRequestParams entity) {
        // Room's guard against calling this blocking method inside a suspending transaction. It
        // runs first, so no transaction is opened when the check fails.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // The adapter binds the entity and executes the INSERT OR REPLACE. If that throws,
            // setTransactionSuccessful is skipped and endTransaction in finally rolls the write
            // back.
            insertBindAdapter.insert(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(BindDeviceRequestParams entity) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle binds the ucode and runs the DELETE. The count of removed rows is discarded,
            // so the caller cannot tell whether any row matched.
            deleteBindAdapter.handle(entity);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<BindDeviceRequestParams> getAll() {
        // A pooled query with zero arguments. It is released in finally, after the cursor is
        // closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM bindCache", 0);
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first, and null means the query cannot
        // be cancelled.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up once by name, so the loop does not depend on the
            // table's column order. A missing column throws IllegalArgumentException before any
            // row is read.
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfUcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ucode");
            final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
            final int _cursorIndexOfRouterUcode = CursorUtil.getColumnIndexOrThrow(_cursor, "router_ucode");
            final int _cursorIndexOfSoftwareVer = CursorUtil.getColumnIndexOrThrow(_cursor, "software_ver");
            // The list is sized to the row count up front. An empty table yields an empty list,
            // never null.
            final List<BindDeviceRequestParams> _result = new ArrayList<BindDeviceRequestParams>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BindDeviceRequestParams _item;
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final String _tmpUcode;
                _tmpUcode = _cursor.getString(_cursorIndexOfUcode);
                final int _tmpDevice_type;
                // A NULL device_type reads as 0 through getInt, while NULL text columns read as
                // null through getString.
                _tmpDevice_type = _cursor.getInt(_cursorIndexOfDeviceType);
                final String _tmpModel;
                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                final String _tmpRouter_ucode;
                _tmpRouter_ucode = _cursor.getString(_cursorIndexOfRouterUcode);
                final String _tmpSoftware_ver;
                _tmpSoftware_ver = _cursor.getString(_cursorIndexOfSoftwareVer);
                // The six values must be passed in the constructor's parameter order. Swapping two
                // String arguments would compile but silently put each value in the other field.
                _item = new BindDeviceRequestParams(_tmpToken,_tmpUcode,_tmpDevice_type,_tmpModel,_tmpRouter_ucode,_tmpSoftware_ver);
                _result.add(_item);
            }
            return _result;
        } finally {
            // Closing the cursor and then releasing the query in finally returns both resources
            // even when mapping a row throws.
            _cursor.close();
            _statement.release();
        }
    }
}
