package app.dao;

import android.database.Cursor;

import com.melrara.base.bean.UserInfoRespBean.FamilyInfoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * DAO over the family table. family_id, family_name and req map to the FamilyInfoDetail fields of
 * the same names.
 */
public final class FamilyDaoImpl implements FamilyDao {
    public final androidx.room.g_2 database;
    public final i0.b_2<FamilyInfoDetail> familyInsertAdapter;
    public final i0.g_2 deleteAllFamilyStatement;

    public FamilyDaoImpl(androidx.room.g_2 database) {
        this.database = database;
        this.familyInsertAdapter = new i0.b_2<FamilyInfoDetail>(database) {
            @Override
            public String d() {
                // OR REPLACE means an entry whose key is already stored overwrites that row rather
                // than failing on the clash. Reinserting the same list leaves one row per key.
                return "INSERT OR REPLACE INTO `family` (`family_id`,`family_name`,`req`) VALUES (?,?,?)";
            }

            @Override
            public void g(l0.f_2 statement, FamilyInfoDetail value) {
                // family_id and req are ints with no null branch; only family_name can be null.
                statement.c0(1, value.getFamily_id());
                if (value.getFamily_name() == null) {
                    statement.C(2);
                } else {
                    statement.g(2, value.getFamily_name());
                }
                statement.c0(3, value.getReq());
            }
        };
        this.deleteAllFamilyStatement = new i0.g_2(database) {
            @Override
            public String d() {
                return "DELETE FROM family";
            }
        };
    }

    @Override
    public void insertAll(List<FamilyInfoDetail> list) {
        this.database.b();
        this.database.c();
        try {
            this.familyInsertAdapter.h(list);
            this.database.r();
        } finally {
            this.database.g();
        }
    }

    @Override
    public void deleteAll() {
        this.database.b();
        l0.f_2 _stmt = this.deleteAllFamilyStatement.a();
        this.database.c();
        try {
            _stmt.w();
            this.database.r();
        } finally {
            this.database.g();
            this.deleteAllFamilyStatement.f(_stmt);
        }
    }

    @Override
    public List<FamilyInfoDetail> getAll() {
        final i0.e_2 _statement = i0.e_2.f("SELECT * FROM family", 0);
        this.database.b();
        Cursor _cursor = k0.c_2.b(this.database, _statement, false, null);
        try {
            int _cursorIndexOfFamilyId = k0.b_2.b(_cursor, "family_id");
            int _cursorIndexOfFamilyName = k0.b_2.b(_cursor, "family_name");
            int _cursorIndexOfReq = k0.b_2.b(_cursor, "req");
            // An empty table yields an empty list, never null.
            List<FamilyInfoDetail> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                FamilyInfoDetail _item = new FamilyInfoDetail();
                _item.setFamily_id(_cursor.getInt(_cursorIndexOfFamilyId));
                _item.setFamily_name(_cursor.getString(_cursorIndexOfFamilyName));
                _item.setReq(_cursor.getInt(_cursorIndexOfReq));
                _result.add(_item);
            }
            return _result;
        } finally {
            // The cursor is closed even when a read throws.
            _cursor.close();
            _statement.x();
        }
    }
}
