/*
 * Concrete Room database behind AppDatabase. It describes six tables, the SQL that creates, drops
 * and empties them, and the schema check run when a file is opened. Room calls createOpenHelper
 * and createInvalidationTracker while the database is being built. The helper's delegate then
 * creates the tables for a new file, or lets migrations run and checks the result for an older
 * one. Each DAO getter creates its implementation on first use, passing this database to it, and
 * returns the same object afterwards.
 */
package com.melrara.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import app.dao.BindCacheDaoImpl;
import app.dao.BindDeviceDao;
import app.dao.DeviceDao;
import app.dao.DeviceDaoImpl;
import app.dao.FamilyDao;
import app.dao.FamilyDaoImpl;
import app.dao.LoginDao;
import app.dao.LoginDaoImpl;
import app.dao.RoomDao;
import app.dao.RoomDaoImpl;
import app.dao.SmartDeviceDetailDao;
import app.dao.SmartDeviceMqttDaoImpl;

public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Cached DAOs, declared volatile so that a DAO published by one thread inside a synchronized
   * block is seen fully built by a thread taking the unlocked fast path in its getter.
   */
  public volatile DeviceDao _deviceDao;

  public volatile LoginDao _loginDao;

  public volatile RoomDao _roomDao;

  public volatile FamilyDao _familyDao;

  public volatile BindDeviceDao _bindDeviceDao;

  public volatile SmartDeviceDetailDao _smartDeviceDetailDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // Version 5 is handed to RoomOpenHelper, which compares it with the file's version to choose
    // between creating, migrating or plainly opening.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(5) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Column lists and primary keys here must agree with onValidateSchema and with the
        // migrations in AppDatabase. A migrated file is checked against the same expectation as a
        // freshly created one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `device` (`device_id` INTEGER NOT NULL, `ucode` TEXT NOT NULL, `room_id` TEXT NOT NULL, `room_name` TEXT NOT NULL, `device_name` TEXT NOT NULL, `device_type` INTEGER NOT NULL, `switch_status` INTEGER NOT NULL, `online_status` INTEGER NOT NULL, `router_ucode` TEXT NOT NULL, `upgrade_flag` INTEGER NOT NULL, `update_time` INTEGER NOT NULL, `bind_id` INTEGER NOT NULL, PRIMARY KEY(`ucode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `login` (`id` INTEGER NOT NULL, `phone` TEXT NOT NULL, `password` TEXT NOT NULL, `nickName` TEXT, `headerPic` TEXT, `token` TEXT NOT NULL, `homeName` TEXT NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `room` (`room_id` INTEGER NOT NULL, `room_name` TEXT NOT NULL, `seq` INTEGER NOT NULL, PRIMARY KEY(`room_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `family` (`family_id` INTEGER NOT NULL, `family_name` TEXT NOT NULL, `req` INTEGER NOT NULL, PRIMARY KEY(`family_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `bindCache` (`token` TEXT NOT NULL, `ucode` TEXT NOT NULL, `device_type` INTEGER NOT NULL, `model` TEXT NOT NULL, `router_ucode` TEXT, `software_ver` TEXT NOT NULL, PRIMARY KEY(`ucode`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `smart_device_mqtt` (`method` TEXT NOT NULL, `mid` TEXT NOT NULL, `productClass` TEXT NOT NULL, `ucode` TEXT NOT NULL, `clientList` TEXT NOT NULL, `routerDownloadSpeed` TEXT NOT NULL, `routerUploadSpeed` TEXT NOT NULL, `switchStatus` INTEGER NOT NULL, PRIMARY KEY(`ucode`))");
        // room_master_table stores the identity hash. On each open, RoomOpenHelper compares the
        // stored hash with the one passed in below and refuses a file whose hash differs.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps the table at one row, so writing the hash again
        // replaces it rather than adding a row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a5061734836dce7b834574f480736fd4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes every entity table and all of its rows. RoomOpenHelper follows this with
        // createAllTables when it rebuilds the schema instead of migrating.
        _db.execSQL("DROP TABLE IF EXISTS `device`");
        _db.execSQL("DROP TABLE IF EXISTS `login`");
        _db.execSQL("DROP TABLE IF EXISTS `room`");
        _db.execSQL("DROP TABLE IF EXISTS `family`");
        _db.execSQL("DROP TABLE IF EXISTS `bindCache`");
        _db.execSQL("DROP TABLE IF EXISTS `smart_device_mqtt`");
        // Registered callbacks learn of the destructive step after the tables are gone. The null
        // check covers a database built without a callback list.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            RoomDatabase.Callback _callback = mCallbacks.get(_i);
            _callback.onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables on a new file, so callbacks here find the empty tables
        // already in place.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            RoomDatabase.Callback _callback = mCallbacks.get(_i);
            _callback.onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stored before anything else so that the base class holds the open connection before the
        // tracker setup and any callback query go through it.
        mDatabase = _db;
        // Prepares the tracker's bookkeeping on this connection so that writes to the six observed
        // tables can be reported to observers.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            RoomDatabase.Callback _callback = mCallbacks.get(_i);
            _callback.onOpen(_db);
          }
        }
      }

      // Left empty, so nothing is re-added after migrations finish.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Runs before any migration and removes Room's FTS content-sync triggers, so they do not act
      // on the migration SQL.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Every table is checked the same way. The expected TableInfo is built from the entity
        // definition, the actual one is read from SQLite, and the check stops at the first
        // mismatch. Column arguments are name, type, not-null flag and primary-key position; 0
        // means not in the key.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<String, TableInfo.Column>(12);
        _columnsDevice.put("device_id", new TableInfo.Column("device_id", "INTEGER", true, 0, null, 1));
        // ucode has key position 1, matching PRIMARY KEY(`ucode`) in the device DDL, while
        // device_id is only NOT NULL.
        _columnsDevice.put("ucode", new TableInfo.Column("ucode", "TEXT", true, 1, null, 1));
        _columnsDevice.put("room_id", new TableInfo.Column("room_id", "TEXT", true, 0, null, 1));
        _columnsDevice.put("room_name", new TableInfo.Column("room_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, 1));
        _columnsDevice.put("device_type", new TableInfo.Column("device_type", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("switch_status", new TableInfo.Column("switch_status", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("online_status", new TableInfo.Column("online_status", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("router_ucode", new TableInfo.Column("router_ucode", "TEXT", true, 0, null, 1));
        _columnsDevice.put("upgrade_flag", new TableInfo.Column("upgrade_flag", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("update_time", new TableInfo.Column("update_time", "INTEGER", true, 0, null, 1));
        _columnsDevice.put("bind_id", new TableInfo.Column("bind_id", "INTEGER", true, 0, null, 1));
        // No foreign keys or indices are declared, so empty sets are expected, and an extra index
        // found in the file counts as a difference.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDevice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDevice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, _foreignKeysDevice, _indicesDevice);
        final TableInfo _existingDevice = TableInfo.read(_db, "device");
        // After a migration, a false result makes RoomOpenHelper throw. The message names the
        // table, its entity class and both schemas, so a migration that misses a column surfaces
        // at open time.
        if (!_infoDevice.equals(_existingDevice)) {
          return new RoomOpenHelper.ValidationResult(false, "device(com.melrara.base.bean.DeviceRespBean).\n"
                  + " Expected:\n" + _infoDevice + "\n"
                  + " Found:\n" + _existingDevice);
        }
        final HashMap<String, TableInfo.Column> _columnsLogin = new HashMap<String, TableInfo.Column>(7);
        _columnsLogin.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsLogin.put("phone", new TableInfo.Column("phone", "TEXT", true, 0, null, 1));
        _columnsLogin.put("password", new TableInfo.Column("password", "TEXT", true, 0, null, 1));
        // nickName and headerPic are the nullable login columns, matching the DDL that leaves out
        // NOT NULL for them.
        _columnsLogin.put("nickName", new TableInfo.Column("nickName", "TEXT", false, 0, null, 1));
        _columnsLogin.put("headerPic", new TableInfo.Column("headerPic", "TEXT", false, 0, null, 1));
        _columnsLogin.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
        _columnsLogin.put("homeName", new TableInfo.Column("homeName", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogin = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogin = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogin = new TableInfo("login", _columnsLogin, _foreignKeysLogin, _indicesLogin);
        final TableInfo _existingLogin = TableInfo.read(_db, "login");
        if (!_infoLogin.equals(_existingLogin)) {
          return new RoomOpenHelper.ValidationResult(false, "login(com.melrara.base.bean.LoginEntity).\n"
                  + " Expected:\n" + _infoLogin + "\n"
                  + " Found:\n" + _existingLogin);
        }
        final HashMap<String, TableInfo.Column> _columnsRoom = new HashMap<String, TableInfo.Column>(3);
        // room_id is the single key column of room; the other two columns are plain not-null
        // values.
        _columnsRoom.put("room_id", new TableInfo.Column("room_id", "INTEGER", true, 1, null, 1));
        _columnsRoom.put("room_name", new TableInfo.Column("room_name", "TEXT", true, 0, null, 1));
        _columnsRoom.put("seq", new TableInfo.Column("seq", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoom = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoom = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoom = new TableInfo("room", _columnsRoom, _foreignKeysRoom, _indicesRoom);
        final TableInfo _existingRoom = TableInfo.read(_db, "room");
        if (!_infoRoom.equals(_existingRoom)) {
          return new RoomOpenHelper.ValidationResult(false, "room(com.melrara.base.bean.RoomRespBean).\n"
                  + " Expected:\n" + _infoRoom + "\n"
                  + " Found:\n" + _existingRoom);
        }
        final HashMap<String, TableInfo.Column> _columnsFamily = new HashMap<String, TableInfo.Column>(3);
        _columnsFamily.put("family_id", new TableInfo.Column("family_id", "INTEGER", true, 1, null, 1));
        _columnsFamily.put("family_name", new TableInfo.Column("family_name", "TEXT", true, 0, null, 1));
        _columnsFamily.put("req", new TableInfo.Column("req", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFamily = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFamily = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFamily = new TableInfo("family", _columnsFamily, _foreignKeysFamily, _indicesFamily);
        final TableInfo _existingFamily = TableInfo.read(_db, "family");
        if (!_infoFamily.equals(_existingFamily)) {
          return new RoomOpenHelper.ValidationResult(false, "family(com.melrara.base.bean.UserInfoRespBean.FamilyInfoDetail).\n"
                  + " Expected:\n" + _infoFamily + "\n"
                  + " Found:\n" + _existingFamily);
        }
        final HashMap<String, TableInfo.Column> _columnsBindCache = new HashMap<String, TableInfo.Column>(6);
        _columnsBindCache.put("token", new TableInfo.Column("token", "TEXT", true, 0, null, 1));
        _columnsBindCache.put("ucode", new TableInfo.Column("ucode", "TEXT", true, 1, null, 1));
        _columnsBindCache.put("device_type", new TableInfo.Column("device_type", "INTEGER", true, 0, null, 1));
        _columnsBindCache.put("model", new TableInfo.Column("model", "TEXT", true, 0, null, 1));
        // Unlike in device, router_ucode may be null in bindCache, matching its DDL.
        _columnsBindCache.put("router_ucode", new TableInfo.Column("router_ucode", "TEXT", false, 0, null, 1));
        _columnsBindCache.put("software_ver", new TableInfo.Column("software_ver", "TEXT", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBindCache = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBindCache = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBindCache = new TableInfo("bindCache", _columnsBindCache, _foreignKeysBindCache, _indicesBindCache);
        final TableInfo _existingBindCache = TableInfo.read(_db, "bindCache");
        if (!_infoBindCache.equals(_existingBindCache)) {
          return new RoomOpenHelper.ValidationResult(false, "bindCache(com.melrara.base.bean.BindDeviceRequestParams).\n"
                  + " Expected:\n" + _infoBindCache + "\n"
                  + " Found:\n" + _existingBindCache);
        }
        final HashMap<String, TableInfo.Column> _columnsSmartDeviceMqtt = new HashMap<String, TableInfo.Column>(8);
        _columnsSmartDeviceMqtt.put("method", new TableInfo.Column("method", "TEXT", true, 0, null, 1));
        _columnsSmartDeviceMqtt.put("mid", new TableInfo.Column("mid", "TEXT", true, 0, null, 1));
        _columnsSmartDeviceMqtt.put("productClass", new TableInfo.Column("productClass", "TEXT", true, 0, null, 1));
        // ucode is the key here as in device and bindCache, so one row is kept per ucode.
        _columnsSmartDeviceMqtt.put("ucode", new TableInfo.Column("ucode", "TEXT", true, 1, null, 1));
        _columnsSmartDeviceMqtt.put("clientList", new TableInfo.Column("clientList", "TEXT", true, 0, null, 1));
        _columnsSmartDeviceMqtt.put("routerDownloadSpeed", new TableInfo.Column("routerDownloadSpeed", "TEXT", true, 0, null, 1));
        _columnsSmartDeviceMqtt.put("routerUploadSpeed", new TableInfo.Column("routerUploadSpeed", "TEXT", true, 0, null, 1));
        _columnsSmartDeviceMqtt.put("switchStatus", new TableInfo.Column("switchStatus", "INTEGER", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSmartDeviceMqtt = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSmartDeviceMqtt = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSmartDeviceMqtt = new TableInfo("smart_device_mqtt", _columnsSmartDeviceMqtt, _foreignKeysSmartDeviceMqtt, _indicesSmartDeviceMqtt);
        final TableInfo _existingSmartDeviceMqtt = TableInfo.read(_db, "smart_device_mqtt");
        if (!_infoSmartDeviceMqtt.equals(_existingSmartDeviceMqtt)) {
          return new RoomOpenHelper.ValidationResult(false, "smart_device_mqtt(com.melrara.bean.SmartDeviceDetailMqttEntity).\n"
                  + " Expected:\n" + _infoSmartDeviceMqtt + "\n"
                  + " Found:\n" + _existingSmartDeviceMqtt);
        }
        // Reached only when all six tables match their expected definitions.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a5061734836dce7b834574f480736fd4", "af756b12edf5972f52d82b2a99b86dfb");
    // Wraps the delegate in a SQLite configuration carrying the database name from Room's
    // configuration. The factory from that configuration builds the helper, and the file is opened
    // later, on first access.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps are empty. The tracker observes only
    // the six named tables, and a table left out of this list would never notify its observers.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device","login","room","family","bindCache","smart_device_mqtt");
  }

  @Override
  public void clearAllTables() {
    // Applies the base class's main-thread rule before any blocking work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All six DELETE statements share one transaction, so an exception before
      // setTransactionSuccessful leaves every table as it was.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `device`");
      _db.execSQL("DELETE FROM `login`");
      _db.execSQL("DELETE FROM `room`");
      _db.execSQL("DELETE FROM `family`");
      _db.execSQL("DELETE FROM `bindCache`");
      _db.execSQL("DELETE FROM `smart_device_mqtt`");
      super.setTransactionSuccessful();
    } finally {
      // Runs whether or not the deletes succeeded. It ends the transaction, then forces a full WAL
      // checkpoint so the cleared pages are written back to the main file.
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped while an outer transaction is
      // open on this connection. Otherwise it rebuilds the file to release the freed space.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DeviceDao getDeviceDao() {
    // Double-checked locking. The unlocked read avoids synchronizing once the DAO exists, and the
    // second check under this object's monitor stops two threads from each creating one. Every
    // getter below repeats the pattern.
    if (_deviceDao != null) {
      return _deviceDao;
    } else {
      synchronized(this) {
        if(_deviceDao == null) {
          _deviceDao = new DeviceDaoImpl(this);
        }
        return _deviceDao;
      }
    }
  }

  @Override
  public LoginDao getLoginDao() {
    if (_loginDao != null) {
      return _loginDao;
    } else {
      synchronized(this) {
        if(_loginDao == null) {
          _loginDao = new LoginDaoImpl(this);
        }
        return _loginDao;
      }
    }
  }

  @Override
  public RoomDao getRoomDao() {
    if (_roomDao != null) {
      return _roomDao;
    } else {
      synchronized(this) {
        if(_roomDao == null) {
          _roomDao = new RoomDaoImpl(this);
        }
        return _roomDao;
      }
    }
  }

  @Override
  public FamilyDao getFamilyDao() {
    if (_familyDao != null) {
      return _familyDao;
    } else {
      synchronized(this) {
        if(_familyDao == null) {
          _familyDao = new FamilyDaoImpl(this);
        }
        return _familyDao;
      }
    }
  }

  @Override
  public BindDeviceDao getBindCacheDao() {
    if (_bindDeviceDao != null) {
      return _bindDeviceDao;
    } else {
      synchronized(this) {
        if(_bindDeviceDao == null) {
          // The field typed as BindDeviceDao holds a BindCacheDaoImpl, and that object is what
          // getBindCacheDao returns from now on.
          _bindDeviceDao = new BindCacheDaoImpl(this);
        }
        return _bindDeviceDao;
      }
    }
  }

  @Override
  public SmartDeviceDetailDao getSmartDeviceMqttDao() {
    if (_smartDeviceDetailDao != null) {
      return _smartDeviceDetailDao;
    } else {
      synchronized(this) {
        if(_smartDeviceDetailDao == null) {
          // The SmartDeviceDetailDao field is filled with a SmartDeviceMqttDaoImpl, created once
          // per database object.
          _smartDeviceDetailDao = new SmartDeviceMqttDaoImpl(this);
        }
        return _smartDeviceDetailDao;
      }
    }
  }
}
