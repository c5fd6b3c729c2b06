package app.dao

import com.melrara.base.BaseApplication
import com.melrara.base.bean.LoginEntity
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

/** A signed-in user's row is stored in the smart_home file and read back as splash and Me read it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SignInRowTest {
    @Before
    fun setUp() {
        BaseApplication.app = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        closeAppDatabase()
    }

    @Test
    fun signedInUserIsReadBackFromTheDatabaseFile() {
        assertTrue(DaoProvider.loginDao().getAll().isEmpty())

        DaoProvider.loginDao().insert(LoginEntity(7, "13800000000", "", "Ann", null, "tok-1", "My home"))

        // A fresh instance reads the file again, as the next start of the app does.
        closeAppDatabase()
        assertTrue(BaseApplication.app.getDatabasePath("smart_home").exists())
        val rows = DaoProvider.loginDao().getAll()
        assertEquals(1, rows.size)
        assertEquals("tok-1", rows[0].token)
        assertEquals("Ann", rows[0].nickName)
        assertEquals("My home", rows[0].homeName)
    }
}
