/*
 * Holds the app's single Room database file, named smart_home, and the chain of migrations that
 * brings older files up to schema version 5. getInstance builds the database lazily under a static
 * lock, with main-thread queries allowed. Room's builder instantiates the AppDatabase_Impl
 * subclass, which implements the abstract DAO getters.
 */
package com.melrara.database;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.melrara.base.BaseApplication;

import app.dao.BindDeviceDao;
import app.dao.DeviceDao;
import app.dao.FamilyDao;
import app.dao.LoginDao;
import app.dao.RoomDao;
import app.dao.SmartDeviceDetailDao;

public abstract class AppDatabase extends RoomDatabase {

    /**
     * Monitor for getInstance. Every read and write of instance there happens inside it, so two
     * threads racing at first use end up with one database object.
     */
    public static final Object lock = new Object();
    public static AppDatabase instance;

    public static AppDatabase getInstance() {
        synchronized (lock) {
            if (instance == null) {
                // Migrations run in order from the file's stored version, so a version 1 file goes
                // through 1 to 2, 2 to 3, 3 to 4 and 4 to 5 before Room validates the schema.
                instance = Room.databaseBuilder(BaseApplication.getApp(), AppDatabase.class, "smart_home").allowMainThreadQueries()
                        .addMigrations(new Migration(1, 2) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // Existing rows receive 2 in the new column. SQLite accepts a NOT
                                // NULL column added to a populated table only when it has a
                                // non-null default.
                                database.execSQL("ALTER TABLE device ADD COLUMN 'upgrade_flag' INTEGER NOT NULL default 2");
                            }
                        })
                        .addMigrations(new Migration(2, 3) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // Rows already present get update_time 0, since the column default
                                // fills them in.
                                database.execSQL("ALTER TABLE device ADD COLUMN 'update_time' INTEGER NOT NULL default 0");
                            }
                        })
                        .addMigrations(new Migration(3, 4) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                database.execSQL("ALTER TABLE device ADD COLUMN 'bind_id' INTEGER NOT NULL default 0");
                            }
                        })
                        .addMigrations(new Migration(4, 5) {
                            @Override
                            public void migrate(SupportSQLiteDatabase database) {
                                // This DDL must match, column for column, the smart_device_mqtt
                                // definition that AppDatabase_Impl validates, or opening a
                                // migrated file fails the schema check.
                                database.execSQL("CREATE TABLE `smart_device_mqtt` (`method` TEXT NOT NULL, `mid` TEXT NOT NULL, `productClass` TEXT NOT NULL, `ucode` TEXT NOT NULL, `clientList` TEXT NOT NULL, `routerDownloadSpeed` TEXT NOT NULL, `routerUploadSpeed` TEXT NOT NULL, `switchStatus` INTEGER NOT NULL, PRIMARY KEY(`ucode`))");
                            }
                        })
                        .build();
            }
            return instance;
        }
    }

    /**
     * Implemented in AppDatabase_Impl, where each getter creates its DAO once per database object.
     */
    public abstract DeviceDao getDeviceDao();

    public abstract LoginDao getLoginDao();

    public abstract RoomDao getRoomDao();

    public abstract FamilyDao getFamilyDao();

    public abstract BindDeviceDao getBindCacheDao();

    public abstract SmartDeviceDetailDao getSmartDeviceMqttDao();
}
