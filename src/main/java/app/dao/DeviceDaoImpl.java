/*
 * Stores and maintains DeviceRespBean rows in the device table of a Room database. The constructor
 * builds an insertion adapter, two adapters that delete or fully update a row by ucode, and shared
 * compiled statements for clearing the table and for partial updates. Each write method binds its
 * arguments, runs inside its own transaction, and gives any shared statement back in finally.
 * Every update and delete selects rows by ucode, so a null ucode matches no row. The two reads map
 * every column of each row into a new DeviceRespBean, one ordered by bind_id descending and one
 * filtered by room.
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

import com.melrara.base.bean.DeviceRespBean;

import java.util.ArrayList;
import java.util.List;

public final class DeviceDaoImpl implements DeviceDao {
    /**
     * Every adapter and statement below is bound to this database, and each write method opens and
     * ends its own transaction on it.
     */
    public final RoomDatabase database;
    public final EntityInsertionAdapter<DeviceRespBean> deviceInsertAdapter;
    public final EntityDeletionOrUpdateAdapter<DeviceRespBean> deviceDeleteAdapter;
    public final EntityDeletionOrUpdateAdapter<DeviceRespBean> deviceUpdateAdapter;
    /**
     * acquire hands out a compiled statement that release makes reusable. Every method that
     * acquires one therefore releases it in finally, even when the update throws.
     */
    public final SharedSQLiteStatement deleteAllDeviceStatement;
    public final SharedSQLiteStatement updateDeviceStatusStatement;
    public final SharedSQLiteStatement updateOnlineTimeStatement;
    public final SharedSQLiteStatement updateDeviceInfoStatement;
    public final SharedSQLiteStatement updateUpgradeFlagStatement;
    public final SharedSQLiteStatement updateDeviceConfigStatement;

    public DeviceDaoImpl(RoomDatabase database) {
        this.database = database;
        // Twelve parameters in the column order of the INSERT text. OR REPLACE overwrites a row
        // that clashes on a key or unique column instead of failing.
        this.deviceInsertAdapter = new EntityInsertionAdapter<DeviceRespBean>(database) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `device` (`device_id`,`ucode`,`room_id`,`room_name`,`device_name`,`device_type`,`switch_status`,`online_status`,`router_ucode`,`upgrade_flag`,`update_time`,`bind_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceRespBean value) {
                // Values from numeric getters are bound directly with bindLong. Each String column
                // falls back to bindNull, because bindString rejects null.
                statement.bindLong(1, value.getDevice_id());
                if (value.getUcode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getUcode());
                }
                if (value.getRoom_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, value.getRoom_id());
                }
                if (value.getRoom_name() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getRoom_name());
                }
                if (value.getDevice_name() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, value.getDevice_name());
                }
                statement.bindLong(6, value.getDevice_type());
                statement.bindLong(7, value.getSwitch_status());
                statement.bindLong(8, value.getOnline_status());
                if (value.getRouter_ucode() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getRouter_ucode());
                }
                statement.bindLong(10, value.getUpgrade_flag());
                // update_time is bound as a long, and getAll reads it back with getLong, so the
                // full 64-bit value survives the round trip.
                statement.bindLong(11, value.getUpdate_time());
                statement.bindLong(12, value.getBind_id());
            }
        };
        // Deletion matches on ucode alone, so the entity's other fields play no part in which rows
        // go.
        this.deviceDeleteAdapter = new EntityDeletionOrUpdateAdapter<DeviceRespBean>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `device` WHERE `ucode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceRespBean entity) {
                if (entity.getUcode() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, entity.getUcode());
                }
            }
        };
        // Full-row update. Parameters 1 to 12 set every column from the entity, and parameter 13
        // selects the row by that same entity's ucode, so ucode is written back unchanged and this
        // cannot move a row to a new ucode. OR ABORT makes a constraint clash throw and undo the
        // statement.
        this.deviceUpdateAdapter = new EntityDeletionOrUpdateAdapter<DeviceRespBean>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR ABORT `device` SET `device_id` = ?,`ucode` = ?,`room_id` = ?,`room_name` = ?,`device_name` = ?,`device_type` = ?,`switch_status` = ?,`online_status` = ?,`router_ucode` = ?,`upgrade_flag` = ?,`update_time` = ?,`bind_id` = ? WHERE `ucode` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, DeviceRespBean entity) {
                statement.bindLong(1, entity.getDevice_id());
                if (entity.getUcode() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getUcode());
                }
                if (entity.getRoom_id() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getRoom_id());
                }
                if (entity.getRoom_name() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getRoom_name());
                }
                if (entity.getDevice_name() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getDevice_name());
                }
                statement.bindLong(6, entity.getDevice_type());
                statement.bindLong(7, entity.getSwitch_status());
                statement.bindLong(8, entity.getOnline_status());
                if (entity.getRouter_ucode() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, entity.getRouter_ucode());
                }
                statement.bindLong(10, entity.getUpgrade_flag());
                statement.bindLong(11, entity.getUpdate_time());
                statement.bindLong(12, entity.getBind_id());
                // The entity's ucode is bound a second time, for the WHERE clause. If it is null,
                // "ucode = NULL" matches no row and nothing is updated.
                if (entity.getUcode() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, entity.getUcode());
                }
            }
        };
        this.deleteAllDeviceStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM device";
            }
        };
        // Sets online_status, switch_status and update_time together. updateDeviceStatus binds
        // update_time at position 3 and ucode at position 4, which differs from the order of its
        // own arguments.
        this.updateDeviceStatusStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE device SET online_status= ?, switch_status= ?, update_time=? where ucode= ?";
            }
        };
        // Like the status statement above, but switch_status is left untouched.
        this.updateOnlineTimeStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE device SET online_status= ? , update_time=? where ucode= ?";
            }
        };
        // Rewrites the identity and placement columns plus bind_id, but leaves online_status,
        // switch_status and update_time alone. updateDeviceConfigStatement differs only in setting
        // the two status columns instead of bind_id.
        this.updateDeviceInfoStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE device SET device_id=?, room_id=?, room_name=?,device_name=?, device_type=?, router_ucode=?, upgrade_flag=?, bind_id=? where ucode=?";
            }
        };
        // Changes upgrade_flag and nothing else on the matching row.
        this.updateUpgradeFlagStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "update device set upgrade_flag=? where ucode=?";
            }
        };
        // Ten parameters: the nine SET values in written order, then ucode. Neither this statement
        // nor updateDeviceInfoStatement touches update_time.
        this.updateDeviceConfigStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE device SET device_id=?, room_id=?, room_name=?,device_name=?, device_type=?, router_ucode=?, upgrade_flag=?, online_status=?, switch_status=? where ucode=?";
            }
        };
        // 创建但未使用的语句
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE device SET online_status= ? , switch_status=? where ucode= ?";
            }
        };
    }

    @Override
    public void insertDevice(DeviceRespBean device) {
        // The blocking-call check comes before the transaction opens. An insert failure skips
        // setTransactionSuccessful, so endTransaction rolls the insert back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deviceInsertAdapter.insert(device);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteDevice(DeviceRespBean device) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handle runs the DELETE for the bean's ucode. The count of removed rows is discarded.
            this.deviceDeleteAdapter.handle(device);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Binds the arguments in the order of the SET list, then uCode for the WHERE clause, and
     * returns the number of rows changed. For example, it returns 1 when one row has that ucode,
     * and 0 when none does or uCode is null.
     */
    @Override
    public int updateDeviceConfig(int deviceId, String roomId, String roomName, String deviceName, int deviceType, String router_ucode, int upgrade_flag, int online_status, int switch_status, String uCode) {
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired and bound outside the transaction, and released after
        // endTransaction in finally, so the next caller can reuse it even if the update throws.
        SupportSQLiteStatement _stmt = this.updateDeviceConfigStatement.acquire();
        _stmt.bindLong(1, deviceId);
        if (roomId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, roomId);
        }
        if (roomName == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, roomName);
        }
        if (deviceName == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, deviceName);
        }
        _stmt.bindLong(5, deviceType);
        if (router_ucode == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, router_ucode);
        }
        _stmt.bindLong(7, upgrade_flag);
        _stmt.bindLong(8, online_status);
        _stmt.bindLong(9, switch_status);
        if (uCode == null) {
            _stmt.bindNull(10);
        } else {
            _stmt.bindString(10, uCode);
        }
        this.database.beginTransaction();
        try {
            // executeUpdateDelete gives the affected row count. The count is returned only after
            // the transaction is marked successful, and the finally block then commits it.
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateDeviceConfigStatement.release(_stmt);
        }
    }

    /**
     * Returns the number of rows whose upgrade_flag changed: 0 for an unknown or null uCode.
     */
    @Override
    public int updateUpgradeFlag(String uCode, int upgradeFlag) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateUpgradeFlagStatement.acquire();
        // The SQL takes upgrade_flag first and ucode second, the reverse of this method's argument
        // order.
        _stmt.bindLong(1, upgradeFlag);
        if (uCode == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, uCode);
        }
        this.database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateUpgradeFlagStatement.release(_stmt);
        }
    }

    /**
     * Binds eight SET values, with bindId at position 8, then uCode at position 9. Returns the
     * changed row count, as updateDeviceConfig does.
     */
    @Override
    public int updateDeviceInfo(int deviceId, String roomId, String roomName, String deviceName, int deviceType, String router_ucode, int upgrade_flag, int bindId, String uCode) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateDeviceInfoStatement.acquire();
        _stmt.bindLong(1, deviceId);
        if (roomId == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, roomId);
        }
        if (roomName == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, roomName);
        }
        if (deviceName == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, deviceName);
        }
        _stmt.bindLong(5, deviceType);
        if (router_ucode == null) {
            _stmt.bindNull(6);
        } else {
            _stmt.bindString(6, router_ucode);
        }
        _stmt.bindLong(7, upgrade_flag);
        _stmt.bindLong(8, bindId);
        if (uCode == null) {
            _stmt.bindNull(9);
        } else {
            _stmt.bindString(9, uCode);
        }
        this.database.beginTransaction();
        try {
            int _result = _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
            this.updateDeviceInfoStatement.release(_stmt);
        }
    }

    @Override
    public List<DeviceRespBean> getAll() {
        // SQLite table names ignore case, so Device refers to the device table. Rows come out
        // highest bind_id first, and rows with equal bind_id have no defined order among
        // themselves.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Device order by bind_id desc", 0);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Indexes are resolved by column name once per query. A column missing from the table
            // throws before any row is read.
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ucode");
            int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
            int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            int _cursorIndexOfSwitchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "switch_status");
            int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "online_status");
            int _cursorIndexOfRouterUcode = CursorUtil.getColumnIndexOrThrow(_cursor, "router_ucode");
            int _cursorIndexOfUpgradeFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "upgrade_flag");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfBindId = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_id");
            // The list is sized to the row count. An empty table gives an empty list, not null.
            List<DeviceRespBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                // Each row gets a fresh bean filled through its setters. NULL numeric columns read
                // as 0 and NULL text columns as null.
                DeviceRespBean _item = new DeviceRespBean();
                _item.setDevice_id(_cursor.getInt(_cursorIndexOfDeviceId));
                _item.setUcode(_cursor.getString(_cursorIndexOfUcode));
                _item.setRoom_id(_cursor.getString(_cursorIndexOfRoomId));
                _item.setRoom_name(_cursor.getString(_cursorIndexOfRoomName));
                _item.setDevice_name(_cursor.getString(_cursorIndexOfDeviceName));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.setSwitch_status(_cursor.getInt(_cursorIndexOfSwitchStatus));
                _item.setOnline_status(_cursor.getInt(_cursorIndexOfOnlineStatus));
                _item.setRouter_ucode(_cursor.getString(_cursorIndexOfRouterUcode));
                _item.setUpgrade_flag(_cursor.getInt(_cursorIndexOfUpgradeFlag));
                _item.setUpdate_time(_cursor.getLong(_cursorIndexOfUpdateTime));
                _item.setBind_id(_cursor.getInt(_cursorIndexOfBindId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * updateTime is a boxed Long, so null stores NULL in update_time. The changed row count is not
     * returned.
     */
    @Override
    public void updateDeviceStatus(int onlineStatus, int switchStatus, String uCode, Long updateTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateDeviceStatusStatement.acquire();
        _stmt.bindLong(1, onlineStatus);
        _stmt.bindLong(2, switchStatus);
        // A NULL update_time stored here reads back as 0 through getLong in getAll and
        // getDevicesByRoom.
        if (updateTime == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindLong(3, updateTime);
        }
        if (uCode == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, uCode);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateDeviceStatusStatement.release(_stmt);
        }
    }

    /**
     * Sets online_status and update_time for one ucode and leaves switch_status untouched. As in
     * updateDeviceStatus, a null updateTime stores NULL.
     */
    @Override
    public void updateOnlineTime(int onlineStatus, String uCode, Long updateTime) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateOnlineTimeStatement.acquire();
        _stmt.bindLong(1, onlineStatus);
        if (updateTime == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindLong(2, updateTime);
        }
        if (uCode == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, uCode);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateOnlineTimeStatement.release(_stmt);
        }
    }

    /**
     * Rewrites every column of the row whose ucode equals the bean's. If no row matches, nothing
     * happens and no error is raised.
     */
    @Override
    public void updateDevice(DeviceRespBean device) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            this.deviceUpdateAdapter.handle(device);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Clears the whole device table in one transaction. The removed row count is discarded.
     */
    @Override
    public void deleteAll() {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteAllDeviceStatement.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllDeviceStatement.release(_stmt);
        }
    }

    /**
     * Returns the devices whose room_id equals roomId, with columns mapped exactly as in getAll.
     */
    @Override
    public List<DeviceRespBean> getDevicesByRoom(int roomId) {
        // The one parameter is roomId, bound with bindLong. There is no ORDER BY, so unlike getAll
        // the order of the result is not defined.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM Device where room_id=?", 1);
        _statement.bindLong(1, roomId);
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfDeviceId = CursorUtil.getColumnIndexOrThrow(_cursor, "device_id");
            int _cursorIndexOfUcode = CursorUtil.getColumnIndexOrThrow(_cursor, "ucode");
            int _cursorIndexOfRoomId = CursorUtil.getColumnIndexOrThrow(_cursor, "room_id");
            int _cursorIndexOfRoomName = CursorUtil.getColumnIndexOrThrow(_cursor, "room_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "device_type");
            int _cursorIndexOfSwitchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "switch_status");
            int _cursorIndexOfOnlineStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "online_status");
            int _cursorIndexOfRouterUcode = CursorUtil.getColumnIndexOrThrow(_cursor, "router_ucode");
            int _cursorIndexOfUpgradeFlag = CursorUtil.getColumnIndexOrThrow(_cursor, "upgrade_flag");
            int _cursorIndexOfUpdateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "update_time");
            int _cursorIndexOfBindId = CursorUtil.getColumnIndexOrThrow(_cursor, "bind_id");
            // Sized to the number of matching rows. A room with no devices gives an empty list.
            List<DeviceRespBean> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                DeviceRespBean _item = new DeviceRespBean();
                _item.setDevice_id(_cursor.getInt(_cursorIndexOfDeviceId));
                _item.setUcode(_cursor.getString(_cursorIndexOfUcode));
                _item.setRoom_id(_cursor.getString(_cursorIndexOfRoomId));
                _item.setRoom_name(_cursor.getString(_cursorIndexOfRoomName));
                _item.setDevice_name(_cursor.getString(_cursorIndexOfDeviceName));
                _item.setDevice_type(_cursor.getInt(_cursorIndexOfDeviceType));
                _item.setSwitch_status(_cursor.getInt(_cursorIndexOfSwitchStatus));
                _item.setOnline_status(_cursor.getInt(_cursorIndexOfOnlineStatus));
                _item.setRouter_ucode(_cursor.getString(_cursorIndexOfRouterUcode));
                _item.setUpgrade_flag(_cursor.getInt(_cursorIndexOfUpgradeFlag));
                _item.setUpdate_time(_cursor.getLong(_cursorIndexOfUpdateTime));
                _item.setBind_id(_cursor.getInt(_cursorIndexOfBindId));
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
