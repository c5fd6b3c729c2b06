package app.dao;

import android.database.Cursor;

import com.melrara.base.bean.DeviceRespBean;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the device table. Column names match the DeviceRespBean field names, and ucode is the
 * match key for every delete and update.
 */
public final class DeviceDaoImpl implements DeviceDao {
    public final androidx.room.g_2 database;
    public final i0.b_2<DeviceRespBean> deviceInsertAdapter;
    public final i0.a_2<DeviceRespBean> deviceDeleteAdapter;
    public final i0.a_2<DeviceRespBean> deviceUpdateAdapter;
    public final i0.g_2 deleteAllDeviceStatement;
    public final i0.g_2 updateDeviceStatusStatement;
    public final i0.g_2 updateOnlineTimeStatement;
    public final i0.g_2 updateDeviceInfoStatement;
    public final i0.g_2 updateUpgradeFlagStatement;
    public final i0.g_2 updateDeviceConfigStatement;

    public DeviceDaoImpl(androidx.room.g_2 database) {
        this.database = database;
        this.deviceInsertAdapter = new i0.b_2<DeviceRespBean>(database) {
            @Override
            public String d() {
                // OR REPLACE means inserting a device whose key already exists overwrites the
                // whole row, including bind_id and update_time.
                return "INSERT OR REPLACE INTO `device` (`device_id`,`ucode`,`room_id`,`room_name`,`device_name`,`device_type`,`switch_status`,`online_status`,`router_ucode`,`upgrade_flag`,`update_time`,`bind_id`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void g(l0.f_2 statement, DeviceRespBean value) {
                // Placeholders follow the column list: device_id 1 through bind_id 12. The int and
                // long fields have no null branch.
                statement.c0(1, value.getDevice_id());
                if (value.getUcode() == null) {
                    statement.C(2);
                } else {
                    statement.g(2, value.getUcode());
                }
                if (value.getRoom_id() == null) {
                    statement.C(3);
                } else {
                    statement.g(3, value.getRoom_id());
                }
                if (value.getRoom_name() == null) {
                    statement.C(4);
                } else {
                    statement.g(4, value.getRoom_name());
                }
                if (value.getDevice_name() == null) {
                    statement.C(5);
                } else {
                    statement.g(5, value.getDevice_name());
                }
                statement.c0(6, value.getDevice_type());
                statement.c0(7, value.getSwitch_status());
                statement.c0(8, value.getOnline_status());
                if (value.getRouter_ucode() == null) {
                    statement.C(9);
                } else {
                    statement.g(9, value.getRouter_ucode());
                }
                statement.c0(10, value.getUpgrade_flag());
                // update_time is bound with the same call as the int columns and is read back with
                // getLong.
                statement.c0(11, value.getUpdate_time());
                statement.c0(12, value.getBind_id());
            }
        };
        this.deviceDeleteAdapter = new i0.a_2<DeviceRespBean>(database) {
            @Override
            public String d() {
                // SQL '=' never matches NULL, so a device with a null ucode cannot be deleted this
                // way.
                return "DELETE FROM `device` WHERE `ucode` = ?";
            }

            @Override
            public void g(l0.f_2 statement, DeviceRespBean entity) {
                if (entity.getUcode() == null) {
                    statement.C(1);
                } else {
                    statement.g(1, entity.getUcode());
                }
            }
        };
        this.deviceUpdateAdapter = new i0.a_2<DeviceRespBean>(database) {
            @Override
            public String d() {
                // ucode appears twice: placeholder 2 sets it and placeholder 13 matches it, both
                // from the same entity, so this path never changes a device's ucode. OR ABORT
                // makes a constraint violation abort the statement and undo its changes.
                return "UPDATE OR ABORT `device` SET `device_id` = ?,`ucode` = ?,`room_id` = ?,`room_name` = ?,`device_name` = ?,`device_type` = ?,`switch_status` = ?,`online_status` = ?,`router_ucode` = ?,`upgrade_flag` = ?,`update_time` = ?,`bind_id` = ? WHERE `ucode` = ?";
            }

            @Override
            public void g(l0.f_2 statement, DeviceRespBean entity) {
                statement.c0(1, entity.getDevice_id());
                if (entity.getUcode() == null) {
                    statement.C(2);
                } else {
                    statement.g(2, entity.getUcode());
                }
                if (entity.getRoom_id() == null) {
                    statement.C(3);
                } else {
                    statement.g(3, entity.getRoom_id());
                }
                if (entity.getRoom_name() == null) {
                    statement.C(4);
                } else {
                    statement.g(4, entity.getRoom_name());
                }
                if (entity.getDevice_name() == null) {
                    statement.C(5);
                } else {
                    statement.g(5, entity.getDevice_name());
                }
                statement.c0(6, entity.getDevice_type());
                statement.c0(7, entity.getSwitch_status());
                statement.c0(8, entity.getOnline_status());
                if (entity.getRouter_ucode() == null) {
                    statement.C(9);
                } else {
                    statement.g(9, entity.getRouter_ucode());
                }
                statement.c0(10, entity.getUpgrade_flag());
                statement.c0(11, entity.getUpdate_time());
                statement.c0(12, entity.getBind_id());
                // Must take the same value as placeholder 2, or the row would be matched by one
                // ucode and rewritten with another.
                if (entity.getUcode() == null) {
                    statement.C(13);
                } else {
                    statement.g(13, entity.getUcode());
                }
            }
        };
        this.deleteAllDeviceStatement = new i0.g_2(database) {
            @Override
            public String d() {
                return "DELETE FROM device";
            }
        };
        this.updateDeviceStatusStatement = new i0.g_2(database) {
            @Override
            public String d() {
                // Placeholder order differs from the updateDeviceStatus parameters: uCode is the
                // third argument but binds to 4, after update_time.
                return "UPDATE device SET online_status= ?, switch_status= ?, update_time=? where ucode= ?";
            }
        };
        this.updateOnlineTimeStatement = new i0.g_2(database) {
            @Override
            public String d() {
                // Binds online_status 1, update_time 2 and ucode 3; switch_status is left as
                // stored.
                return "UPDATE device SET online_status= ? , update_time=? where ucode= ?";
            }
        };
        this.updateDeviceInfoStatement = new i0.g_2(database) {
            @Override
            public String d() {
                // Unlike the config statement below, this sets bind_id and leaves online_status
                // and switch_status alone. Neither statement touches update_time.
                return "UPDATE device SET device_id=?, room_id=?, room_name=?,device_name=?, device_type=?, router_ucode=?, upgrade_flag=?, bind_id=? where ucode=?";
            }
        };
        this.updateUpgradeFlagStatement = new i0.g_2(database) {
            @Override
            public String d() {
                // upgradeFlag binds first even though uCode comes first in the method signature.
                return "update device set upgrade_flag=? where ucode=?";
            }
        };
        this.updateDeviceConfigStatement = new i0.g_2(database) {
            @Override
            public String d() {
                // Sets online_status and switch_status but not bind_id.
                return "UPDATE device SET device_id=?, room_id=?, room_name=?,device_name=?, device_type=?, router_ucode=?, upgrade_flag=?, online_status=?, switch_status=? where ucode=?";
            }
        };
        // 创建但未使用的语句
        new i0.g_2(database) {
            @Override
            public String d() {
                return "UPDATE device SET online_status= ? , switch_status=? where ucode= ?";
            }
        };
    }

    @Override
    public void insertDevice(DeviceRespBean device) {
        this.database.b();
        this.database.c();
        try {
            this.deviceInsertAdapter.i(device);
            this.database.r();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void deleteDevice(DeviceRespBean device) {
        this.database.b();
        this.database.c();
        try {
            this.deviceDeleteAdapter.h(device);
            this.database.r();
        } finally {
            this.database.g();
        }
    }

    @Override
    public int updateDeviceConfig(int deviceId, String roomId, String roomName, String deviceName, int deviceType, String router_ucode, int upgrade_flag, int online_status, int switch_status, String uCode) {
        this.database.b();
        // Bind indexes must follow the placeholder order of updateDeviceConfigStatement. uCode is
        // 10, the WHERE placeholder.
        l0.f_2 _stmt = this.updateDeviceConfigStatement.a();
        _stmt.c0(1, deviceId);
        if (roomId == null) {
            _stmt.C(2);
        } else {
            _stmt.g(2, roomId);
        }
        if (roomName == null) {
            _stmt.C(3);
        } else {
            _stmt.g(3, roomName);
        }
        if (deviceName == null) {
            _stmt.C(4);
        } else {
            _stmt.g(4, deviceName);
        }
        _stmt.c0(5, deviceType);
        if (router_ucode == null) {
            _stmt.C(6);
        } else {
            _stmt.g(6, router_ucode);
        }
        _stmt.c0(7, upgrade_flag);
        _stmt.c0(8, online_status);
        _stmt.c0(9, switch_status);
        if (uCode == null) {
            _stmt.C(10);
        } else {
            _stmt.g(10, uCode);
        }
        this.database.c();
        try {
            int _result = _stmt.w();
            this.database.r();
            return _result;
        } finally {
            this.database.g();
            this.updateDeviceConfigStatement.f(_stmt);
        }
    }

    @Override
    public int updateUpgradeFlag(String uCode, int upgradeFlag) {
        this.database.b();
        l0.f_2 _stmt = this.updateUpgradeFlagStatement.a();
        _stmt.c0(1, upgradeFlag);
        if (uCode == null) {
            _stmt.C(2);
        } else {
            _stmt.g(2, uCode);
        }
        this.database.c();
        try {
            int _result = _stmt.w();
            this.database.r();
            return _result;
        } finally {
            this.database.g();
            this.updateUpgradeFlagStatement.f(_stmt);
        }
    }

    @Override
    public int updateDeviceInfo(int deviceId, String roomId, String roomName, String deviceName, int deviceType, String router_ucode, int upgrade_flag, int bindId, String uCode) {
        this.database.b();
        // bindId goes to 8 and uCode to 9, the WHERE placeholder. No status column is bound here.
        l0.f_2 _stmt = this.updateDeviceInfoStatement.a();
        _stmt.c0(1, deviceId);
        if (roomId == null) {
            _stmt.C(2);
        } else {
            _stmt.g(2, roomId);
        }
        if (roomName == null) {
            _stmt.C(3);
        } else {
            _stmt.g(3, roomName);
        }
        if (deviceName == null) {
            _stmt.C(4);
        } else {
            _stmt.g(4, deviceName);
        }
        _stmt.c0(5, deviceType);
        if (router_ucode == null) {
            _stmt.C(6);
        } else {
            _stmt.g(6, router_ucode);
        }
        _stmt.c0(7, upgrade_flag);
        _stmt.c0(8, bindId);
        if (uCode == null) {
            _stmt.C(9);
        } else {
            _stmt.g(9, uCode);
        }
        this.database.c();
        try {
            int _result = _stmt.w();
            this.database.r();
            return _result;
        } finally {
            this.database.g();
            this.updateDeviceInfoStatement.f(_stmt);
        }
    }

    @Override
    public List<DeviceRespBean> getAll() {
        // Highest bind_id comes first. SQLite table names are case-insensitive, so Device and
        // device name the same table.
        i0.e_2 _statement = i0.e_2.f("SELECT * FROM Device order by bind_id desc", 0);
        this.database.b();
        Cursor _cursor = k0.c_2.b(this.database, _statement, false, null);
        try {
            // Column indexes are resolved once, before the loop, not per row.
            int _cursorIndexOfDeviceId = k0.b_2.b(_cursor, "device_id");
            int _cursorIndexOfUcode = k0.b_2.b(_cursor, "ucode");
            int _cursorIndexOfRoomId = k0.b_2.b(_cursor, "room_id");
            int _cursorIndexOfRoomName = k0.b_2.b(_cursor, "room_name");
            int _cursorIndexOfDeviceName = k0.b_2.b(_cursor, "device_name");
            int _cursorIndexOfDeviceType = k0.b_2.b(_cursor, "device_type");
            int _cursorIndexOfSwitchStatus = k0.b_2.b(_cursor, "switch_status");
            int _cursorIndexOfOnlineStatus = k0.b_2.b(_cursor, "online_status");
            int _cursorIndexOfRouterUcode = k0.b_2.b(_cursor, "router_ucode");
            int _cursorIndexOfUpgradeFlag = k0.b_2.b(_cursor, "upgrade_flag");
            int _cursorIndexOfUpdateTime = k0.b_2.b(_cursor, "update_time");
            int _cursorIndexOfBindId = k0.b_2.b(_cursor, "bind_id");
            // An empty table yields an empty list, not null.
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
            _statement.x();
        }
    }

    @Override
    public void updateDeviceStatus(int onlineStatus, int switchStatus, String uCode, Long updateTime) {
        this.database.b();
        l0.f_2 _stmt = this.updateDeviceStatusStatement.a();
        _stmt.c0(1, onlineStatus);
        _stmt.c0(2, switchStatus);
        // updateTime is a Long and may be null, so it gets its own null branch. The int statuses
        // cannot be null.
        if (updateTime == null) {
            _stmt.C(3);
        } else {
            _stmt.c0(3, updateTime);
        }
        if (uCode == null) {
            _stmt.C(4);
        } else {
            _stmt.g(4, uCode);
        }
        this.database.c();
        try {
            _stmt.w();
            this.database.r();
        } finally {
            this.database.g();
            this.updateDeviceStatusStatement.f(_stmt);
        }
    }

    @Override
    public void updateOnlineTime(int onlineStatus, String uCode, Long updateTime) {
        this.database.b();
        l0.f_2 _stmt = this.updateOnlineTimeStatement.a();
        _stmt.c0(1, onlineStatus);
        if (updateTime == null) {
            _stmt.C(2);
        } else {
            _stmt.c0(2, updateTime);
        }
        if (uCode == null) {
            _stmt.C(3);
        } else {
            _stmt.g(3, uCode);
        }
        this.database.c();
        try {
            _stmt.w();
            this.database.r();
        } finally {
            this.database.g();
            this.updateOnlineTimeStatement.f(_stmt);
        }
    }

    @Override
    public void updateDevice(DeviceRespBean device) {
        this.database.b();
        this.database.c();
        try {
            // Matches by the entity's ucode. An UPDATE that finds no matching row changes nothing.
            this.deviceUpdateAdapter.h(device);
            this.database.r();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void deleteAll() {
        this.database.b();
        l0.f_2 _stmt = this.deleteAllDeviceStatement.a();
        this.database.c();
        try {
            _stmt.w();
            this.database.r();
        } finally {
            this.database.g();
            this.deleteAllDeviceStatement.f(_stmt);
        }
    }

    @Override
    public List<DeviceRespBean> getDevicesByRoom(int roomId) {
        // No ORDER BY, so the row order is not defined, unlike getAll.
        i0.e_2 _statement = i0.e_2.f("SELECT * FROM Device where room_id=?", 1);
        _statement.c0(1, roomId);
        this.database.b();
        Cursor _cursor = k0.c_2.b(this.database, _statement, false, null);
        try {
            int _cursorIndexOfDeviceId = k0.b_2.b(_cursor, "device_id");
            int _cursorIndexOfUcode = k0.b_2.b(_cursor, "ucode");
            int _cursorIndexOfRoomId = k0.b_2.b(_cursor, "room_id");
            int _cursorIndexOfRoomName = k0.b_2.b(_cursor, "room_name");
            int _cursorIndexOfDeviceName = k0.b_2.b(_cursor, "device_name");
            int _cursorIndexOfDeviceType = k0.b_2.b(_cursor, "device_type");
            int _cursorIndexOfSwitchStatus = k0.b_2.b(_cursor, "switch_status");
            int _cursorIndexOfOnlineStatus = k0.b_2.b(_cursor, "online_status");
            int _cursorIndexOfRouterUcode = k0.b_2.b(_cursor, "router_ucode");
            int _cursorIndexOfUpgradeFlag = k0.b_2.b(_cursor, "upgrade_flag");
            int _cursorIndexOfUpdateTime = k0.b_2.b(_cursor, "update_time");
            int _cursorIndexOfBindId = k0.b_2.b(_cursor, "bind_id");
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
            // The cursor is closed even when reading a row throws.
            _cursor.close();
            _statement.x();
        }
    }
}
