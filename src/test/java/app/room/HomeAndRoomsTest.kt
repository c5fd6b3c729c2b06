/*
 * Drives the home-management and room-management screens under Robolectric against standins.cloud.
 * Each test checks what the screen shows, what it writes to the cloud and the local database, and
 * which app-wide callbacks it fires. Each test first calls signedInUser, which signs in and stores
 * the family and its rooms as the device tab does, then opens a screen with that user info in its
 * extras. Names are entered through EditActivity: editFrom takes the activity the screen started
 * for a result, drives it and returns its result code, so it must run right after the click that
 * starts the edit. names lays the room list out at a fixed size before reading it, because a
 * RecyclerView that was never measured has no child rows.
 */
package app.room

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.analytics.AnalyticsTracker
import app.dao.DaoProvider
import app.devicelist.api.ApiManager
import com.melrara.base.bean.RoomRespBean
import com.melrara.base.bean.UserInfoRespBean
import com.melrara.feature.edit.EditActivity
import com.melrara.feature.home.HomeManagerActivity
import com.melrara.feature.room.RoomManagerActivity
import com.melrara.linksureiot.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.CloudServer
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.idleFor
import testsupport.signIn
import java.time.Duration

/** Home management and room management, as the device tab opens them, against the cloud stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class HomeAndRoomsTest {
    /**
     * standins.cloud holds the users, rooms and devices the tests seed and then check the screens'
     * writes against.
     */
    @get:Rule
    val standins = Standins()

    /** Signs in and keeps what the device tab has cached by then (the family and its rooms); answers the user info it passes on. */
    private fun signedInUser(): UserInfoRespBean = runBlocking {
        val token = signIn().token
        // The !! makes a missing user-info answer fail here rather than later in the test.
        val info = ApiManager.fetchUserInfo(token)!!
        DaoProvider.familyDao().insertAll(info.family_info_details)
        // Only the first family's rooms are fetched and stored, so every test below works in
        // family_info_details[0].
        DaoProvider.roomDao().insertAll(ApiManager.fetchRoomInfo(token, info.family_info_details[0].family_id)!!)
        info
    }

    /**
     * Builds the activity A and takes it through setup(), which is create, start and resume, with
     * the user info under the extra "user_info_tag", and returns the live instance. Making A
     * reified lets one helper open both screens.
     */
    private inline fun <reified A : Activity> open(info: UserInfoRespBean): A =
        Robolectric.buildActivity(A::class.java, Intent(RuntimeEnvironment.getApplication(), A::class.java)
            .putExtras(bundleOf("user_info_tag" to info))).setup().get()

    /** Runs the edit screen the way [caller] started it, types [text], saves, and hands the result back. */
    private fun editFrom(caller: Activity, text: String) {
        // Takes the caller's latest start-for-result, so each call needs its own preceding click
        // that starts the edit.
        val started = shadowOf(caller).nextStartedActivityForResult
        assertEquals(EditActivity::class.java.name, started.intent.component!!.className)
        // The edit screen is built from the caller's own intent, so it gets whatever extras the
        // caller put there.
        val edit = Robolectric.buildActivity(EditActivity::class.java, started.intent).setup().get()
        // Gives the edit screen 300 ms of main-looper time to settle before the text is typed.
        idleFor(300)
        edit.findViewById<EditText>(R.id.edit_field_input_field).setText(text)
        // toolBarMore saves; the screen then finishes itself, which the next wait polls for.
        edit.findViewById<View>(R.id.toolBarMore).performClick()
        awaitMain("the edit screen to close") { edit.isFinishing }
        // Robolectric does not route the result back by itself, so the edit screen's result code
        // is handed to the caller with the original intent and no data.
        shadowOf(caller).receiveResult(started.intent, shadowOf(edit).resultCode, null)
    }

    /**
     * Lays the list out at 480×800 so RecyclerView creates its rows, then reads each row's name.
     * Only rows that fit in 800 px are returned.
     */
    private fun RoomManagerActivity.names(): List<String> {
        val list = findViewById<RecyclerView>(R.id.roomListView)
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.dialog_rooms_manager_name_tv).text.toString() }
    }

    /**
     * Takes the child at position without a new layout, so it relies on a preceding names() call.
     * Child index equals list position only while the list is unscrolled.
     */
    private fun RoomManagerActivity.row(position: Int): View = findViewById<RecyclerView>(R.id.roomListView).getChildAt(position)

    @Test
    fun homeShowsItsNameAndRoomCountAndIsRenamed() {
        val info = signedInUser()
        val home = open<HomeManagerActivity>(info)
        var homeNameEvents = 0
        // Counts the callbacks the account-change observer on home receives; the rename must
        // produce at least one.
        AnalyticsTracker.observeAccountChange(home) { homeNameEvents++ }
        val name = home.findViewById<TextView>(R.id.first_text)
        val rooms = home.findViewById<TextView>(R.id.second_text)
        // The fixture's family shows as "我的家" and its two rooms are counted as "2个房间".
        awaitMain("the home's name and room count") { name.text == "我的家" && rooms.text == "2个房间" }

        name.performClick()
        editFrom(home, "阳光小屋")
        awaitMain("the new name") { name.text == "阳光小屋" }
        // The new name must reach the cloud user's familyName, the first stored login record's
        // homeName and the observer counted above.
        assertEquals("阳光小屋", standins.cloud.users.single().familyName)
        assertEquals("阳光小屋", DaoProvider.loginDao().getAll()[0].homeName)
        awaitMain("the device tab told of the new name") { homeNameEvents > 0 }
    }

    @Test
    fun roomsAreListedAddedRenamedAndDeleted() {
        val rooms = open<RoomManagerActivity>(signedInUser())
        var roomEvents = 0
        AnalyticsTracker.trackClick(rooms) { roomEvents++ }
        // The two seeded rooms, in the order the screen lists them.
        awaitMain("the room list") { rooms.names() == listOf("客厅", "卧室") }

        // A room created here is appended after the existing ones.
        rooms.findViewById<View>(R.id.createRoomTv).performClick()
        editFrom(rooms, "厨房")
        awaitMain("the added room") { rooms.names() == listOf("客厅", "卧室", "厨房") }

        // After the addition the list is 客厅, 卧室, 厨房, so row 1 is 卧室. Renaming it to 书房 keeps its
        // place.
        rooms.row(1).findViewById<View>(R.id.dialog_rooms_manager_edit_iv).performClick()
        editFrom(rooms, "书房")
        awaitMain("the renamed room") { rooms.names() == listOf("客厅", "书房", "厨房") }

        // Deleting row 0 (客厅) first shows a dialog tagged "CommonAlertDialog". The 100 ms idle
        // lets that fragment be added before it is looked up.
        rooms.row(0).findViewById<View>(R.id.dialog_rooms_manager_delete_iv).performClick()
        idleFor(100)
        val confirm = rooms.supportFragmentManager.findFragmentByTag("CommonAlertDialog")!!.requireView()
        // The room is removed only after this click in the dialog.
        confirm.findViewById<View>(R.id.detail_info_subtitle_text).performClick()
        awaitMain("the deleted room gone") { rooms.names() == listOf("书房", "厨房") }
        // The cloud's rooms ordered by seq must match the list shown, so the screen's order and
        // the cloud's numbering agree.
        assertEquals(listOf("书房", "厨房"), standins.cloud.rooms.sortedBy { it.seq }.map { it.name })
        // One add, one rename and one delete give at least three callbacks; >= tolerates more.
        awaitMain("the device tab told of the room changes") { roomEvents >= 3 }
    }

    @Test
    fun dragARoomDownReordersTheRooms() {
        val rooms = open<RoomManagerActivity>(signedInUser())
        var roomEvents = 0
        AnalyticsTracker.trackClick(rooms) { roomEvents++ }
        awaitMain("the room list") { rooms.names() == listOf("客厅", "卧室") }
        val list = rooms.findViewById<RecyclerView>(R.id.roomListView)
        // row(0) is valid here because names() laid the list out during the wait above.
        val first = rooms.row(0)
        // The touch lands at the first row's centre; x stays fixed and only y moves.
        val x = first.width / 2f
        val y = first.height / 2f
        // Every event of the gesture shares this down time, as one gesture's events do.
        val down = SystemClock.uptimeMillis()
        fun touch(action: Int, toY: Float) =
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, toY, 0))
        touch(MotionEvent.ACTION_DOWN, y)
        // The finger is held for 700 ms of main-looper time, longer than the platform's long-press
        // timeout, before it moves.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(700))
        // Six moves of a third of a row each, with an idle after every step, carry the finger to y
        // + 2 × row height.
        for (step in 1..6) {
            touch(MotionEvent.ACTION_MOVE, y + step * first.height / 3f)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        touch(MotionEvent.ACTION_UP, y + 2 * first.height)
        // Checked at once because the list has already reordered on screen; the cloud's copy is
        // updated later, so it is awaited.
        assertEquals(listOf("卧室", "客厅"), rooms.names())
        awaitMain("the new order at the stand-in") { standins.cloud.rooms.sortedBy { it.seq }.map { it.name } == listOf("卧室", "客厅") }
        assertTrue(roomEvents > 0)
    }

    @Test
    fun reorderRenumbersTheRoomsFromOneInListOrder() {
        val familyId = signedInUser().family_info_details[0].family_id
        // Adds a third room, 厨房, to the user's family with a seq of 7, out of line with the seeded
        // rooms.
        standins.cloud.rooms += CloudServer.Room(99, familyId, "厨房", 7)
        // Takes the first three cloud rooms: the two seeded rooms in their stored order, then the
        // one just added.
        val (living, bedroom, kitchen) = standins.cloud.rooms
        // The order a drag would hand over, last room first. Each bean still carries its old seq.
        val dragged = listOf(kitchen, bedroom, living).map { RoomRespBean(it.id, it.name, it.seq) }
        // The request goes straight to a new RoomViewModel with no screen, so only the view
        // model's handling is exercised.
        RoomViewModel().handleEvent(RoomEvent.ExchangeRoomsRequested(dragged))
        // Kitchen must go from 7 to 1, bedroom to 2 and living to 3. seq is read from the objects
        // captured above, so the check holds only if those same objects are updated.
        awaitMain("the rooms renumbered 1..3 in the dragged order") {
            listOf(kitchen, bedroom, living).map { it.seq } == listOf(1, 2, 3)
        }
    }
}
