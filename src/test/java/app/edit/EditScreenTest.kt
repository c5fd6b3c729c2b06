/*
 * Drives EditActivity for each edit_type value from 1 to 5. It checks what a save writes to
 * standins.cloud and to the local login table, and how long the shared input field lets the text
 * be for each type. Each test signs in first and then opens the screen through open, which passes
 * its arguments as intent extras and idles 300 ms so the screen's start-up work is done before any
 * input. save fails the test unless the screen finishes with RESULT_OK, so it is only used where
 * the save should succeed.
 */
package app.edit

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import org.robolectric.RuntimeEnvironment
import app.dao.DaoProvider
import com.melrara.feature.edit.EditActivity
import com.melrara.linksureiot.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.CloudServer
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.idleFor
import testsupport.signIn

/** The shared edit screen: each of its five edit types saved against the cloud stand-in, and its input rules. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class EditScreenTest {
    @get:Rule
    val standins = Standins()

    /**
     * Each pair becomes one intent extra. setup() takes the activity through create, start and
     * resume before the 300 ms idle.
     */
    private fun open(vararg extras: Pair<String, Any?>): EditActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), EditActivity::class.java).putExtras(bundleOf(*extras))
        return Robolectric.buildActivity(EditActivity::class.java, intent).setup().get().also { idleFor(300) }
    }

    private fun EditActivity.field() = findViewById<EditText>(R.id.edit_field_input_field)

    /** Types [text] and taps the toolbar's save; waits until the screen closes with RESULT_OK. */
    private fun EditActivity.save(text: String) {
        field().setText(text)
        findViewById<TextView>(R.id.toolBarMore).performClick()
        // The result code is read only once the screen is finishing, so it shows the outcome of
        // the save and not the state the screen started in.
        awaitMain("the edit screen to close") { isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(this).resultCode)
    }

    @Test
    fun renameTheHomeStoresTheNameAndCloses() {
        signIn()
        val user = standins.cloud.users.single()
        // Type 1 renames the family chosen by family_id. The same user object is read back
        // afterwards, so its familyName shows what standins.cloud stored.
        open("edit_type" to 1, "edit_content" to user.familyName, "family_id" to user.familyId).save("新家")
        assertEquals("新家", user.familyName)
        assertEquals("新家", DaoProvider.loginDao().getAll()[0].homeName)
    }

    @Test
    fun renameAndAddRooms() {
        signIn()
        val user = standins.cloud.users.single()
        val room = standins.cloud.rooms.first()
        // Type 2 renames, in place, the room picked by room_id.
        open("edit_type" to 2, "edit_content" to room.name, "room_id" to room.id).save("书房")
        assertEquals("书房", room.name)
        // Type 4 adds a room to the family. edit_content is empty because there is no old name.
        open("edit_type" to 4, "edit_content" to "", "family_id" to user.familyId).save("厨房")
        // When sorted by seq, the renamed room keeps its place and the second starting room
        // follows it. The added room comes last, so the add gives it a seq after both.
        assertEquals(listOf("书房", "卧室", "厨房"), standins.cloud.rooms.sortedBy { it.seq }.map { it.name })
    }

    @Test
    fun renameADeviceAndAClient() {
        signIn()
        val user = standins.cloud.users.single()
        // The socket is added straight to standins.cloud's device list, so the type 3 rename has a
        // device to find by device_id and device_ucode.
        val socket = CloudServer.Device(90, "S-0090", user.familyId, 2, "SK1", "智能插座", "", "1.0.0")
        standins.cloud.devices += socket
        open("edit_type" to 3, "family_id" to user.familyId, "edit_content" to socket.name, "device_ucode" to socket.ucode,
            "device_id" to socket.id).save("台灯")
        assertEquals("台灯", socket.name)
        // 66668123 answers code 0 only once the stand-in has stored the client's name
        open("edit_type" to 5, "edit_content" to "phone", "device_id" to 7).save("客厅电视")
    }

    @Test
    fun emptyTextIsNotSavedAndLengthsAreLimitedByType() {
        signIn()
        val user = standins.cloud.users.single()
        val home = open("edit_type" to 1, "edit_content" to user.familyName, "family_id" to user.familyId)
        // With the text emptied, the save view takes the disabled colour. A click then neither
        // closes the screen nor changes the stored name.
        home.field().setText("")
        val save = home.findViewById<TextView>(R.id.toolBarMore)
        assertEquals(home.getColor(R.color.colorBtnDisabled), save.currentTextColor)
        save.performClick()
        idleFor(300)
        assertFalse(home.isFinishing)
        assertEquals("我的家", user.familyName)
        // Forty characters are cut to the type 1 limit of 30, and non-empty text brings back the
        // bgBottomColor colour.
        home.field().setText("x".repeat(40))
        assertEquals(30, home.field().text.length)
        assertEquals(home.getColor(R.color.bgBottomColor), save.currentTextColor)

        // Maximum lengths for the other types. For example, 40 characters typed into a type 2
        // field keep 7. These screens are opened without ids because nothing is saved.
        val limits = mapOf(2 to 7, 3 to 25, 4 to 7, 5 to 25)
        limits.forEach { (type, max) ->
            val screen = open("edit_type" to type, "edit_content" to "")
            screen.field().setText("x".repeat(40))
            assertEquals("edit type $type", max, screen.field().text.length)
        }
    }

    @Test
    fun aRefusedRenameKeepsTheScreenOpen() = runBlocking {
        signIn()
        val user = standins.cloud.users.single()
        // a family that is not the user's: the stand-in refuses it (1005) and nothing is stored
        val screen = open("edit_type" to 1, "edit_content" to user.familyName, "family_id" to user.familyId + 100)
        screen.field().setText("别人的家")
        screen.findViewById<TextView>(R.id.toolBarMore).performClick()
        // A fixed 500 ms idle is used because nothing should change. The local homeName is still
        // the empty value it had after sign-in.
        idleFor(500)
        assertFalse(screen.isFinishing)
        assertEquals("我的家", user.familyName)
        assertEquals("", DaoProvider.loginDao().getAll()[0].homeName)
    }
}
