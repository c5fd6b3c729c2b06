/*
 * Stores and reads device records in the `smart_device_mqtt` table, flattening the entity's nested
 * params object into four columns on write and rebuilding it on read. The shared converter turns
 * the params client list into a JSON string stored in clientList and parses it back. insert writes
 * one entity in its own transaction, and getByUcode returns every row whose ucode equals the
 * argument. A row written with null params stores NULL in all four params columns and reads back
 * with null params. Non-null params always store switchStatus, so they read back as a params
 * object.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.melrara.bean.SmartDeviceDetailMqttEntity;
import com.melrara.bean.SmartDeviceInfoConvert;
import com.melrara.bean.SmartDeviceInfoParams;

import java.util.ArrayList;
import java.util.List;

/**
 *  Mqtt设备信息
 */
public final class SmartDeviceMqttDaoImpl implements SmartDeviceDetailDao {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<SmartDeviceDetailMqttEntity> insertAdapter;

    /**
     * One converter instance serves both the insert adapter and getByUcode, so clientList is
     * written and parsed the same way.
     */
    public final SmartDeviceInfoConvert converter = new SmartDeviceInfoConvert();

    public SmartDeviceMqttDaoImpl(RoomDatabase database) {
        this.database = database;
        // INSERT OR REPLACE: an entity that conflicts with an existing row on a key or unique
        // constraint overwrites that row.
        this.insertAdapter = new EntityInsertionAdapter<SmartDeviceDetailMqttEntity>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `smart_device_mqtt` (`method`,`mid`,`productClass`,`ucode`,`clientList`,`routerDownloadSpeed`,`routerUploadSpeed`,`switchStatus`) VALUES (?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, SmartDeviceDetailMqttEntity value) {
                if (value.getMethod() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getMethod());
                }

                if (value.getMid() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getMid());
                }

                if (value.getProductClass() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getProductClass());
                }

                if (value.getUcode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getUcode());
                }

                // Columns 5-8 come from the nested params. When params exist, all four are bound
                // here and the method returns early, so the NULL bindings below run only for an
                // entity without params.
                SmartDeviceInfoParams params = value.getParams();
                if (params != null) {
                    // The client list is serialized first, and a null result from the converter is
                    // stored as NULL.
                    String clientListJson = converter.toJson(params.getClientList());
                    if (clientListJson == null) {
                        stmt.bindNull(5);
                    } else {
                        stmt.bindString(5, clientListJson);
                    }

                    if (params.getRouterDownloadSpeed() == null) {
                        stmt.bindNull(6);
                    } else {
                        stmt.bindString(6, params.getRouterDownloadSpeed());
                    }

                    if (params.getRouterUploadSpeed() == null) {
                        stmt.bindNull(7);
                    } else {
                        stmt.bindString(7, params.getRouterUploadSpeed());
                    }

                    // switchStatus is a primitive bound as a long, so it is never NULL for an
                    // entity with params. On read, this non-null column makes params reappear. For
                    // example, switchStatus 0 with a null client list and null speeds still yields
                    // a params object with status 0.
                    stmt.bindLong(8, params.getSwitchStatus());
                    return;
                }

                // Without params, all four params columns are set to NULL, so every one of the
                // eight placeholders is bound for this row.
                stmt.bindNull(5);
                stmt.bindNull(6);
                stmt.bindNull(7);
                stmt.bindNull(8);
            }
        };
    }

    @Override
    public void insert(SmartDeviceDetailMqttEntity device) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();

        try {
            // The single entity is written in its own transaction. A throw in bind or in the
            // insert skips setTransactionSuccessful and rolls the write back.
            this.insertAdapter.insert(device);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<SmartDeviceDetailMqttEntity> getByUcode(String ucode) {
        // A null ucode binds NULL, and `ucode = NULL` is never true in SQL, so such a call returns
        // an empty list.
        String _sql = "select * from smart_device_mqtt where ucode= ?";
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        if (ucode == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, ucode);
        }

        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);

        List<SmartDeviceDetailMqttEntity> list;
        try {
            int _cursorIndexOfMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "method");
            int _cursorIndexOfMid = CursorUtil.getColumnIndexOrThrow(_cursor, "mid");
            int _cursorIndexOfProductClass = CursorUtil.getColumnIndexOrThrow(_cursor, "productClass");
            int _cursorIndexOfUcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ucode");
            int _cursorIndexOfClientList = CursorUtil.getColumnIndexOrThrow(_cursor, "clientList");
            int _cursorIndexOfRouterDownloadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "routerDownloadSpeed");
            int _cursorIndexOfRouterUploadSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "routerUploadSpeed");
            int _cursorIndexOfSwitchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "switchStatus");
            List<SmartDeviceDetailMqttEntity> _result = new ArrayList<>(_cursor.getCount());

            while(_cursor.moveToNext()) {
                SmartDeviceInfoParams _tmpParams;
                // params stay null only when all of their columns are null
                if (!_cursor.isNull(_cursorIndexOfClientList) || !_cursor.isNull(_cursorIndexOfRouterDownloadSpeed) || !_cursor.isNull(_cursorIndexOfRouterUploadSpeed) || !_cursor.isNull(_cursorIndexOfSwitchStatus)) {
                    _tmpParams = new SmartDeviceInfoParams();
                    String _tmpClientList;
                    _tmpClientList = _cursor.getString(_cursorIndexOfClientList);
                    // The clientList text goes back through the same converter that produced it on
                    // insert.
                    _tmpParams.setClientList(this.converter.fromJson(_tmpClientList));
                    String _tmpRouterDownloadSpeed;
                    _tmpRouterDownloadSpeed = _cursor.getString(_cursorIndexOfRouterDownloadSpeed);
                    _tmpParams.setRouterDownloadSpeed(_tmpRouterDownloadSpeed);
                    String _tmpRouterUploadSpeed;
                    _tmpRouterUploadSpeed = _cursor.getString(_cursorIndexOfRouterUploadSpeed);
                    _tmpParams.setRouterUploadSpeed(_tmpRouterUploadSpeed);
                    int _tmpSwitchStatus;
                    _tmpSwitchStatus = _cursor.getInt(_cursorIndexOfSwitchStatus);
                    _tmpParams.setSwitchStatus(_tmpSwitchStatus);
                } else {
                    _tmpParams = null;
                }

                // Top-level fields are copied straight from their columns, and the params built
                // above are attached last.
                SmartDeviceDetailMqttEntity _item = new SmartDeviceDetailMqttEntity();
                String _tmpMethod;
                _tmpMethod = _cursor.getString(_cursorIndexOfMethod);
                _item.setMethod(_tmpMethod);
                String _tmpMid;
                _tmpMid = _cursor.getString(_cursorIndexOfMid);
                _item.setMid(_tmpMid);
                String _tmpProductClass;
                _tmpProductClass = _cursor.getString(_cursorIndexOfProductClass);
                _item.setProductClass(_tmpProductClass);
                String _tmpUcode;
                _tmpUcode = _cursor.getString(_cursorIndexOfUcode);
                _item.setUcode(_tmpUcode);
                _item.setParams(_tmpParams);
                _result.add(_item);
            }

            list = _result;
        } finally {
            // Runs even if mapping throws, closing the cursor and returning the pooled query.
            _cursor.close();
            _statement.release();
        }

        return list;
    }
}
