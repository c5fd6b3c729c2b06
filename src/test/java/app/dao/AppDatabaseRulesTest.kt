/*
 * Checks the smart_home Room database through DaoProvider. It covers insert-with-replace on each
 * DAO's key, device ordering and room filtering, the bind cache, the logout clear, and migration
 * of a hand-built version 4 file to version 5. setUp hands DaoProvider the Robolectric application
 * before any DAO is used, and tearDown closes the database so the next test opens a new instance.
 * The migration test writes its file with raw SQLite before any DAO call, so the first DaoProvider
 * access opens that file and upgrades it.
 */
package app.dao

import android.database.sqlite.SQLiteDatabase
import com.melrara.base.BaseApplication
import com.melrara.base.bean.BindDeviceRequestParams
import com.melrara.base.bean.DeviceRespBean
import com.melrara.base.bean.LoginEntity
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.bean.ClientInfoParams
import com.melrara.bean.SmartDeviceDetailMqttEntity
import com.melrara.bean.SmartDeviceInfoParams
import com.melrara.database.AppDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import testsupport.closeAppDatabase

/** The rules of the smart_home database that the jobs rest on. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class AppDatabaseRulesTest {
    @Before
    fun setUp() {
        // DaoProvider opens the database through BaseApplication.app, so this must be set before
        // any DAO call.
        BaseApplication.app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // Closing the instance keeps one test's open database from carrying over into the next.
        closeAppDatabase()
    }

    /**
     * Arguments follow the device table's column order, so switch is the seventh value and bindId
     * the last, while device_type stays 2.
     */
    private fun device(ucode: String, roomId: String, bindId: Int, switch: Int = 0) =
        DeviceRespBean(1, ucode, roomId, "room $roomId", "socket $ucode", 2, switch, 1, "r1", 2, 0, bindId)

    @Test
    fun insertReplacesTheRowWithTheSameKey() {
        // Both rows use id 1, so the second insert replaces the first rather than adding a row.
        DaoProvider.loginDao().insert(LoginEntity(1, "138", "", "old", null, "t1", "home"))
        DaoProvider.loginDao().insert(LoginEntity(1, "138", "", "new", null, "t2", "home"))
        assertEquals(listOf("new"), DaoProvider.loginDao().getAll().map { it.nickName })

        // The device key is ucode: two rows for u1 leave one, holding the later switch value.
        DaoProvider.deviceDao().insertDevice(device("u1", "3", 1, switch = 0))
        DaoProvider.deviceDao().insertDevice(device("u1", "3", 1, switch = 1))
        assertEquals(listOf(1), DaoProvider.deviceDao().getAll().map { it.switch_status })

        DaoProvider.roomDao().insertAll(listOf(RoomRespBean(5, "a", 1), RoomRespBean(6, "b", 2)))
        // Replacing room 5 leaves room 6 untouched: replacement works per key, not per table.
        DaoProvider.roomDao().insertAll(listOf(RoomRespBean(5, "kitchen", 1)))
        assertEquals(setOf("kitchen", "b"), DaoProvider.roomDao().getAll().map { it.room_name }.toSet())

        DaoProvider.familyDao().insertAll(listOf(UserInfoRespBean.FamilyInfoDetail(9, "a", 0)))
        DaoProvider.familyDao().insertAll(listOf(UserInfoRespBean.FamilyInfoDetail(9, "b", 0)))
        assertEquals(listOf("b"), DaoProvider.familyDao().getAll().map { it.family_name })
    }

    @Test
    fun devicesAreListedByRoomAndNewestBindFirst() {
        DaoProvider.deviceDao().insertDevice(device("a", "1", 1))
        DaoProvider.deviceDao().insertDevice(device("b", "2", 3))
        // a has bind 1, b bind 3 and c bind 2, so the expected b, c, a puts the highest bind_id
        // first.
        DaoProvider.deviceDao().insertDevice(device("c", "1", 2))

        assertEquals(listOf("b", "c", "a"), DaoProvider.deviceDao().getAll().map { it.ucode })
        // The Int argument 1 matches rows whose room_id was stored as the string "1".
        assertEquals(setOf("a", "c"), DaoProvider.deviceDao().getDevicesByRoom(1).map { it.ucode }.toSet())
        assertTrue(DaoProvider.deviceDao().getDevicesByRoom(4).isEmpty())

        // An MQTT status report changes online/switch/time but keeps the room.
        DaoProvider.deviceDao().updateDeviceStatus(2, 1, "a", 99L)
        val a = DaoProvider.deviceDao().getDevicesByRoom(1).first { it.ucode == "a" }
        assertEquals(listOf(2, 1, 99), listOf(a.online_status, a.switch_status, a.update_time.toInt()))
    }

    @Test
    fun bindCacheKeepsOneRowPerUcodeAndDeletesByUcode() {
        val dao = DaoProvider.bindDeviceDao()
        // The key is ucode, so the second s1 row replaces the first even though router_ucode
        // changes from null to empty.
        dao.insert(BindDeviceRequestParams("t", "s1", 2, "m1", null, "1.0"))
        dao.insert(BindDeviceRequestParams("t", "s1", 2, "m1", "", "1.1"))
        dao.insert(BindDeviceRequestParams("t", "s2", 2, "m2", "", "1.0"))
        // Sorted by ucode because the row order getAll returns is not what this test checks.
        assertEquals(listOf("1.1", "1.0"), dao.getAll().sortedBy { it.ucode }.map { it.software_ver })

        // Only the ucode is matched; the other fields of the given entity play no part.
        dao.delete(BindDeviceRequestParams("other", "s1", 0, "", null, ""))
        assertEquals(listOf("s2"), dao.getAll().map { it.ucode })
    }

    @Test
    fun logoutClearsLoginDevicesRoomsAndFamilies() {
        DaoProvider.loginDao().insert(LoginEntity(1, "138", "", null, null, "t", "home"))
        DaoProvider.deviceDao().insertDevice(device("a", "1", 1))
        DaoProvider.roomDao().insertAll(listOf(RoomRespBean(1, "a", 1)))
        DaoProvider.familyDao().insertAll(listOf(UserInfoRespBean.FamilyInfoDetail(1, "f", 0)))

        // The order MeLocalDataSource.clearLoginInfo uses on logout.
        DaoProvider.loginDao().deleteAll()
        DaoProvider.deviceDao().deleteAll()
        DaoProvider.roomDao().deleteAll()
        DaoProvider.familyDao().deleteAll()

        assertTrue(DaoProvider.loginDao().getAll().isEmpty())
        assertTrue(DaoProvider.deviceDao().getAll().isEmpty())
        assertTrue(DaoProvider.roomDao().getAll().isEmpty())
        assertTrue(DaoProvider.familyDao().getAll().isEmpty())
    }

    @Test
    fun aVersion4FileIsMigratedTo5AndKeepsItsRows() {
        val file = BaseApplication.app.getDatabasePath("smart_home")
        // The databases folder may not exist before the first open, so it is created here.
        file.parentFile!!.mkdirs()
        // use closes the raw connection before Room opens the same file.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            // Version 1 tables, then the columns migrations 1->2, 2->3 and 3->4 added.
            db.execSQL("CREATE TABLE `device` (`device_id` INTEGER NOT NULL, `ucode` TEXT NOT NULL, `room_id` TEXT NOT NULL, `room_name` TEXT NOT NULL, `device_name` TEXT NOT NULL, `device_type` INTEGER NOT NULL, `switch_status` INTEGER NOT NULL, `online_status` INTEGER NOT NULL, `router_ucode` TEXT NOT NULL, PRIMARY KEY(`ucode`))")
            db.execSQL("INSERT INTO device VALUES (?,?,?,?,?,?,?,?,?)", arrayOf<Any>(4, "old", "1", "hall", "lamp", 2, 1, 1, "r"))
            // The defaults fill in the row already inserted, which is why the migrated row later
            // reads upgrade_flag 2 and bind_id 0.
            db.execSQL("ALTER TABLE device ADD COLUMN 'upgrade_flag' INTEGER NOT NULL default 2")
            db.execSQL("ALTER TABLE device ADD COLUMN 'update_time' INTEGER NOT NULL default 0")
            db.execSQL("ALTER TABLE device ADD COLUMN 'bind_id' INTEGER NOT NULL default 0")
            db.execSQL("CREATE TABLE `login` (`id` INTEGER NOT NULL, `phone` TEXT NOT NULL, `password` TEXT NOT NULL, `nickName` TEXT, `headerPic` TEXT, `token` TEXT NOT NULL, `homeName` TEXT NOT NULL, PRIMARY KEY(`id`))")
            db.execSQL("INSERT INTO login VALUES (1, '138', '', 'Ann', NULL, 'tok', 'home')")
            db.execSQL("CREATE TABLE `room` (`room_id` INTEGER NOT NULL, `room_name` TEXT NOT NULL, `seq` INTEGER NOT NULL, PRIMARY KEY(`room_id`))")
            db.execSQL("CREATE TABLE `family` (`family_id` INTEGER NOT NULL, `family_name` TEXT NOT NULL, `req` INTEGER NOT NULL, PRIMARY KEY(`family_id`))")
            db.execSQL("CREATE TABLE `bindCache` (`token` TEXT NOT NULL, `ucode` TEXT NOT NULL, `device_type` INTEGER NOT NULL, `model` TEXT NOT NULL, `router_ucode` TEXT, `software_ver` TEXT NOT NULL, PRIMARY KEY(`ucode`))")
            // Room's bookkeeping table with a version 4 identity hash, plus user_version 4 below,
            // make Room treat the file as an existing version 4 database.
            db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT INTO room_master_table VALUES (42, 'version-4-hash')")
            db.version = 4
        }

        // The first DAO access opens the file and runs the migration to 5; single() also proves
        // the row was neither lost nor duplicated.
        val old = DaoProvider.deviceDao().getAll().single()
        assertEquals(listOf("old", "lamp", "2", "0"), listOf(old.ucode, old.device_name, "${old.upgrade_flag}", "${old.bind_id}"))
        assertEquals("tok", DaoProvider.loginDao().getAll().single().token)
        // The open file's user_version must now be 5.
        assertEquals(5, AppDatabase.instance.openHelper.readableDatabase.version)

        // The table version 5 added holds a device's last MQTT status, its client list as JSON.
        val client = ClientInfoParams(clientName = "phone", clientMac = "aa:bb")
        // Inserting into the table added in version 5 proves the migration created it.
        DaoProvider.smartDeviceDetailDao().insert(
            SmartDeviceDetailMqttEntity("report", "m1", "Router", "old", SmartDeviceInfoParams(listOf(client), "10", "20", 1))
        )
        val status = DaoProvider.smartDeviceDetailDao().getByUcode("old").single()
        // The client list comes back equal after being stored as JSON and read again.
        assertEquals(listOf(client), status.params.clientList)
        assertEquals("10", status.params.routerDownloadSpeed)
    }
}
