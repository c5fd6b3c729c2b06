/*
 * Drives the online-time schedule screen of one client (AA:BB:CC:00:00:01 on router R-TIME)
 * through adding, editing and deleting a schedule. It checks both the rules the router holds and
 * the rows the screen lists. Schedules are entered in AddTimeOnlineDialog, whose weekday chips and
 * time wheel the test works directly. The list is re-read from the router over cloud MQTT, so
 * waits for it move the looper clock on in 1 s steps with awaitPolled. setUp and tearDown connect
 * and clear the cloud MQTT state around the test.
 */
package app.timeonline

import android.content.Intent
import android.view.View
import android.widget.NumberPicker
import android.widget.TextView
import app.dialog.AddTimeOnlineDialog
import app.dialog.CommonAlertDialog
import app.router.RouterTestKit
import app.router.RouterTestKit.awaitPolled
import app.router.RouterTestKit.dialog
import app.router.RouterTestKit.rows
import com.melrara.base.BaseApplication
import com.melrara.bean.ClientInfoParams
import com.melrara.feature.timeonline.TimeOnlineActivity
import com.melrara.linksureiot.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import standin.RouterStandin
import testsupport.Standins
import testsupport.TestApp
import testsupport.awaitMain
import testsupport.signIn

/** A client's online-time schedules: listed, added, edited and deleted over the cloud broker. */
@RunWith(RobolectricTestRunner::class)
@Config(application = TestApp::class)
class TimeOnlineTest {
    @get:Rule val standins = Standins()
    private lateinit var router: RouterStandin

    @Before
    fun setUp() {
        RouterTestKit.connectCloudMqtt(signIn().token)
        router = standins.router("R-TIME")
    }

    @After
    fun tearDown() = RouterTestKit.disconnect()

    /**
     * Each row as "title weekdays", for example "08:00 - 21:00 周一 周三 周五", with the weekday text
     * trimmed.
     */
    private fun TimeOnlineActivity.shown(): List<String> = rows(viewBinding.timeOnlineRcv).map {
        it.findViewById<TextView>(R.id.title_tv).text.toString() + " " + it.findViewById<TextView>(R.id.week_tv).text.toString().trim()
    }

    /** Turns the picker's hour wheel to [hour], as a user's scroll does. */
    private fun pickHour(dialog: AddTimeOnlineDialog, hour: Int) {
        // The picker's first child is taken as its hour wheel.
        val wheel = dialog.binding.dateTimePicker.getChildAt(0) as NumberPicker
        val old = wheel.value
        wheel.value = hour
        // Setting value does not call the change listener, so the listener is called by hand with
        // the old and new hour, as a scroll would do.
        shadowOf(wheel).onValueChangeListener.onValueChange(wheel, old, hour)
    }

    @Test
    fun addEditAndDeleteASchedule() {
        val screen = standins.open(TimeOnlineActivity::class.java, Intent(BaseApplication.app, TimeOnlineActivity::class.java)
            .putExtra("time_online_data", ClientInfoParams(clientMac = "AA:BB:CC:00:00:01", clientName = "phone"))
            .putExtra("router_ucode", "R-TIME"))
        val view = screen.viewBinding
        // No schedules at first, so the empty view shows.
        awaitMain("the empty list") { view.timeOnlineEmptyView.root.visibility == View.VISIBLE }

        // add: no weekday chosen is refused; Friday, Monday and Wednesday go out as "1#3#5", 08:00-20:00 by default
        screen.findViewById<View>(R.id.toolBarMore).performClick()
        val add = dialog(screen, AddTimeOnlineDialog::class.java)
        // fourthText holds the begin time and thirdText the end time.
        assertEquals("08:00", add.binding.fourthText.text.toString())
        assertEquals("20:00", add.binding.thirdText.text.toString())
        // Saving with no weekday chosen gives a toast, and the dialog stays open for the next
        // steps.
        add.binding.subtitleText.performClick()
        assertEquals("请选择重复日期", ShadowToast.getTextOfLatestToast())
        // chips[i] is weekday i+1, counted from Monday. Index 6 used later is therefore Sunday,
        // sent as 7.
        rows(add.binding.recyclerView).let { chips -> listOf(4, 0, 2).forEach { chips[it].performClick() } }
        // times through the picker's hour wheel: a begin after the end is refused
        add.binding.fourthText.performClick()
        pickHour(add, 22)
        add.binding.subtitleText.performClick()
        assertEquals("结束时间须晚于开始时间", ShadowToast.getTextOfLatestToast())
        // Begin goes back to 8. Then the end field takes the wheel and 21 is shown as "21:00".
        pickHour(add, 8)
        add.binding.thirdText.performClick()
        pickHour(add, 21)
        assertEquals("21:00", add.binding.thirdText.text.toString())
        add.binding.subtitleText.performClick()
        // The rule is stored on the router's first client; its weekday and end fields are checked
        // next.
        awaitMain("the rule at the router") { router.clients[0].rules.size == 1 }
        assertEquals("1#3#5", router.clients[0].rules[0].getString("weekInfo"))
        assertEquals("21:00", router.clients[0].rules[0].getString("endTime"))
        // The screen reads the list again only when its timer comes round, hence the 1 s steps.
        awaitPolled("the list asked again", stepMs = 1_000) { screen.shown() == listOf("08:00 - 21:00 周一 周三 周五") }
        assertEquals(View.GONE, view.timeOnlineEmptyView.root.visibility)

        // edit: the dialog comes prefilled; Sunday is added
        rows(view.timeOnlineRcv)[0].findViewById<View>(R.id.time_edit_iv).performClick()
        val edit = dialog(screen, AddTimeOnlineDialog::class.java)
        assertEquals("08:00", edit.binding.fourthText.text.toString())
        // Adds Sunday to the prefilled Monday, Wednesday and Friday.
        rows(edit.binding.recyclerView)[6].performClick()
        edit.binding.subtitleText.performClick()
        awaitPolled("the edited list", stepMs = 1_000) { screen.shown() == listOf("08:00 - 21:00 周一 周三 周五 周日") }
        // rules[0] now carries all four days. The later delete leaves zero rules, so no second
        // rule was added.
        assertEquals("1#3#5#7", router.clients[0].rules[0].getString("weekInfo"))

        // delete, after its confirm dialog
        rows(view.timeOnlineRcv)[0].findViewById<View>(R.id.time_delete_iv).performClick()
        // The rule is removed only after the confirm dialog's subtitle text is clicked.
        dialog(screen, CommonAlertDialog::class.java).binding.subtitleText.performClick()
        awaitPolled("the empty list again", stepMs = 1_000) { view.timeOnlineEmptyView.root.visibility == View.VISIBLE }
        assertEquals(0, router.clients[0].rules.size)
    }
}
