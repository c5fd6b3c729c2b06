package app.dao;

import android.database.Cursor;

import com.melrara.base.bean.BindDeviceRequestParams;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the bindCache table. Each field of BindDeviceRequestParams is stored in the column of
 * the same name.
 */
public final class BindCacheDaoImpl implements BindDeviceDao {
    public final androidx.room.g_2 database;
    public final i0.b_2<BindDeviceRequestParams> insertBindAdapter;
    public final i0.a_2<BindDeviceRequestParams> deleteBindAdapter;

    public BindCacheDaoImpl(androidx.room.g_2 database) {
        this.database = database;
        this.insertBindAdapter = new i0.b_2<BindDeviceRequestParams>(database) {
            @Override
            public String d() {
                // OR REPLACE means a row whose key clashes with a stored one replaces the whole
                // old row rather than failing. Inserting the same entity twice leaves one row.
                return "INSERT OR REPLACE INTO `bindCache` (`token`,`ucode`,`device_type`,`model`,`router_ucode`,`software_ver`) VALUES (?,?,?,?,?,?)";
            }

            @Override
            public void g(l0.f_2 statement, BindDeviceRequestParams value) {
                // Placeholder numbers follow the column list above: token 1, ucode 2, device_type
                // 3, model 4, router_ucode 5, software_ver 6. Reordering either side needs the
                // same change on the other.
                if (value.getToken() == null) {
                    statement.C(1);
                } else {
                    statement.g(1, value.getToken());
                }
                if (value.getUcode() == null) {
                    statement.C(2);
                } else {
                    statement.g(2, value.getUcode());
                }
                // device_type is an int, so it has no null branch.
                statement.c0(3, value.getDevice_type());
                if (value.getModel() == null) {
                    statement.C(4);
                } else {
                    statement.g(4, value.getModel());
                }
                if (value.getRouter_ucode() == null) {
                    statement.C(5);
                } else {
                    statement.g(5, value.getRouter_ucode());
                }
                if (value.getSoftware_ver() == null) {
                    statement.C(6);
                } else {
                    statement.g(6, value.getSoftware_ver());
                }
            }
        };
        this.deleteBindAdapter = new i0.a_2<BindDeviceRequestParams>(database) {
            @Override
            public void g(l0.f_2 statement, BindDeviceRequestParams entity) {
                if (entity.getUcode() == null) {
                    statement.C(1);
                } else {
                    statement.g(1, entity.getUcode());
                }
            }

            @Override
            public String d() {
                // Only ucode is matched; the entity's other fields play no part. SQL '=' never
                // matches NULL, so a row with a null ucode is never removed here.
                return "DELETE FROM `bindCache` WHERE `ucode` = ?";
            }
        };
        // 创建但未使用的语句
        new i0.g_2(database) {
            @Override
            public String d() {
                return "DELETE FROM bindCache";
            }
        };
    }

    @Override
    public void insert(BindDeviceRequestParams entity) {
        database.b();
        database.c();
        try {
            insertBindAdapter.i(entity);
            database.r();
        } finally {
            database.g();
        }
    }

    @Override
    public void delete(BindDeviceRequestParams entity) {
        database.b();
        database.c();
        try {
            deleteBindAdapter.h(entity);
            database.r();
        } finally {
            database.g();
        }
    }

    @Override
    public List<BindDeviceRequestParams> getAll() {
        final i0.e_2 _statement = i0.e_2.f("SELECT * FROM bindCache", 0);
        database.b();
        final Cursor _cursor = k0.c_2.b(database, _statement, false, null);
        try {
            final int _cursorIndexOfToken = k0.b_2.b(_cursor, "token");
            final int _cursorIndexOfUcode = k0.b_2.b(_cursor, "ucode");
            final int _cursorIndexOfDeviceType = k0.b_2.b(_cursor, "device_type");
            final int _cursorIndexOfModel = k0.b_2.b(_cursor, "model");
            final int _cursorIndexOfRouterUcode = k0.b_2.b(_cursor, "router_ucode");
            final int _cursorIndexOfSoftwareVer = k0.b_2.b(_cursor, "software_ver");
            // An empty table yields an empty list, not null.
            final List<BindDeviceRequestParams> _result = new ArrayList<BindDeviceRequestParams>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BindDeviceRequestParams _item;
                final String _tmpToken;
                _tmpToken = _cursor.getString(_cursorIndexOfToken);
                final String _tmpUcode;
                _tmpUcode = _cursor.getString(_cursorIndexOfUcode);
                final int _tmpDevice_type;
                _tmpDevice_type = _cursor.getInt(_cursorIndexOfDeviceType);
                final String _tmpModel;
                _tmpModel = _cursor.getString(_cursorIndexOfModel);
                final String _tmpRouter_ucode;
                _tmpRouter_ucode = _cursor.getString(_cursorIndexOfRouterUcode);
                final String _tmpSoftware_ver;
                _tmpSoftware_ver = _cursor.getString(_cursorIndexOfSoftwareVer);
                // Arguments must follow the constructor's parameter order. All but device_type are
                // strings, so a swap still compiles.
                _item = new BindDeviceRequestParams(_tmpToken,_tmpUcode,_tmpDevice_type,_tmpModel,_tmpRouter_ucode,_tmpSoftware_ver);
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
