/*
 * Bottom-sheet style dialog where the user picks a begin time, an end time and a set of weekdays,
 * then confirms them as a RequestAddInternetTimeParams passed to the listener set through
 * setOnTimeChangedListener. Initial values come from the fragment arguments and are loaded in
 * initView, while initData wires the clicks. Tapping either time label shows the shared picker and
 * marks which side it edits. Each picker change then writes both a numeric value and a formatted
 * clock string for that side. Confirming checks the weekdays and the time order before invoking
 * the listener.
 */
package app.dialog

import android.app.TimePickerDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.GridLayoutManager
import app.R
import app.binding.DateRangeBinding
import app.ui.ItemSpaceDecoration
import app.ui.WeekChooseAdapter
import app.util2.formatClock
import app.util2.parseTodayTime
import app.util2.DeviceEventTracker
import app.util2.Logger
import app.util2.dpToPx
import app.util2.getSafeString
import app.util2.setPaddingBottom
import app.util2.setPaddingStart
import app.util2.setTextSafely
import app.util2.setVisibleOrGone
import app.util2.showToast
import com.melrara.base.bean.RequestAddInternetTimeParams
import ui.BindingDialogFragment

class AddTimeOnlineDialog : BindingDialogFragment<DateRangeBinding>() {

    /**
     * Receives the finished params only when confirmSelection passes all its checks; stays null
     * until a caller sets it.
     */
    private var onTimeChangedListener: ((RequestAddInternetTimeParams) -> Unit)? = null
    /**
     * Numeric forms of the begin and end times, compared in confirmSelection, where 0 counts as
     * not set.
     */
    private var beginHours = 0L
    private var endHours = 0L
    /**
     * At most one of these two flags is true. They route picker changes to the begin or end side,
     * and both stay false until a time label is tapped.
     */
    private var isFirstBegin = false
    private var isFirstEnd = false
    private val weekAdapter = WeekChooseAdapter()
    private val defaultBeginTime = "08:00"
    private val defaultEndTime = "20:00"
    /**
     * Accumulates the result; each step replaces it with a copy carrying the changed fields.
     */
    private var params = RequestAddInternetTimeParams("", 0, "", "", "", "")
    private var routerUcode = ""
    private var timePickerDialog: TimePickerDialog? = null

    override fun createBinding(inflater: LayoutInflater, container: ViewGroup?): DateRangeBinding {
        return DateRangeBinding.inflate(inflater, container, false)
    }

    override fun initView() {
        // Without a window the method returns here, which also skips the picker listener and the
        // argument loading below.
        val window = dialog?.window ?: return
        val bgDrawable = ColorDrawable(Color.TRANSPARENT)
        window.setBackgroundDrawable(bgDrawable)
        val layoutParams = window.attributes
        layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
        layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
        window.attributes = layoutParams
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(com.melrara.base.R.style.dialog_window_anim)
        binding.recyclerView.apply {
            adapter = weekAdapter
            layoutManager = GridLayoutManager(context, 4)
            addItemDecoration(ItemSpaceDecoration())
            setPaddingStart(dpToPx(20))
            setPaddingBottom(dpToPx(20))
        }

        binding.dateTimePicker.setDisplayType(intArrayOf(3, 4))
        // Until a time label is tapped both flags are false, so a change here updates nothing.
        binding.dateTimePicker.setOnDateTimeChangedListener { hours ->
            Logger.info("showTimePicker dateTimeChanged: $hours", TAG)
            val clockTime = formatClock(hours)
            if (isFirstBegin) {
                beginHours = hours
                binding.fourthText.setTextSafely(clockTime)
                params = params.copy(begin_time = clockTime)
            } else if (isFirstEnd) {
                endHours = hours
                binding.thirdText.setTextSafely(clockTime)
                params = params.copy(end_time = clockTime)
            }
        }

        arguments?.let { bundle ->
            var begin = bundle.getString("begin_time")
            var end = bundle.getString("end_time")
            var choose = bundle.getString("week_info")
            routerUcode = bundle.getString("router_ucode") ?: ""

            // A missing or empty argument falls back to the default, so both the label and the
            // numeric value are filled. For example, no end_time gives 20:00.
            begin = if (begin.isNullOrEmpty()) defaultBeginTime else begin
            binding.fourthText.setTextSafely(begin)
            beginHours = parseTodayTime(begin)

            end = if (end.isNullOrEmpty()) defaultEndTime else end
            binding.thirdText.setTextSafely(end)
            endHours = parseTodayTime(end)

            if (!choose.isNullOrEmpty()) {
                weekAdapter.setSelectionFromText(choose)
            }

            // A null week argument is stored as an empty string; confirmSelection overwrites
            // week_info from the adapter anyway.
            params = params.copy(begin_time = begin, end_time = end, week_info = choose ?: "")
        }
    }

    override fun initListener() {
    }

    override fun initData() {
        binding.titleText.setOnClickListener { onCloseClick(it) }
        binding.subtitleText.setOnClickListener { onWeekClick(it) }
        binding.fourthText.setOnClickListener { onBeginTimeClick(it) }
        binding.thirdText.setOnClickListener { onEndTimeClick(it) }
        // Each tap flips that day, so tapping the same day twice leaves it unselected.
        weekAdapter.setOnItemClickListener { adapter, view, position ->
            weekAdapter.toggleSelection(position)
        }
    }

    fun setOnTimeChangedListener(listener: (RequestAddInternetTimeParams) -> Unit) {
        onTimeChangedListener = listener
    }

    fun show(fragmentManager: FragmentManager) {
        show(fragmentManager, AddTimeOnlineDialog::class.simpleName)
    }

    private fun confirmSelection() {
        val week = weekAdapter.getSelectedText()
        Logger.info("week choose: $week", TAG)
        params = params.copy(week_info = week)
        // The empty week has already been written into params, but nothing is sent and the user
        // only sees a toast.
        if (week.isEmpty()) {
            showToast(getSafeString(R.string.timer_choose_day_empty))
            return
        }

        // If either clock string is still empty, nothing is sent and no message is shown; a zero
        // numeric value also ends here silently.
        if (params.begin_time.isNotEmpty() && params.end_time.isNotEmpty()) {
            if (beginHours == 0L || endHours == 0L) return
            // Only a strictly later begin is rejected: begin 20:00 with end 08:00 shows the error,
            // while equal times pass.
            if (beginHours > endHours) {
                Logger.info(
                    "begin > end date, beginHours: $beginHours, endHours: $endHours",
                    TAG
                )
                showToast(getSafeString(R.string.timer_begin_time_error))
                return
            }

            val changedListener = onTimeChangedListener
            // The dialog is not dismissed here; closing is left to the close tap or the caller.
            changedListener?.invoke(params)
        }
    }

    /**
     * Reports the cancel with the router code from the arguments, which is empty if none was
     * passed.
     */
    fun onCloseClick(view: View) {
        DeviceEventTracker.reportAddInternetTimeCancel(routerUcode)
        dismissDialogs()
    }

    fun onWeekClick(view: View) {
        DeviceEventTracker.reportAddInternetTimeAdd(routerUcode)
        confirmSelection()
    }

    fun onBeginTimeClick(view: View) {
        switchTimeSelection(true)
    }

    fun onEndTimeClick(view: View) {
        switchTimeSelection(false)
    }

    /**
     * Clears both edit flags before dismissing, so no later picker change writes into either side.
     */
    private fun dismissDialogs() {
        isFirstBegin = false
        isFirstEnd = false
        if (dialog?.isShowing == true) {
            dismiss()
        }
        timePickerDialog?.let { dialog ->
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
    }

    /**
     * Shows the picker, highlights the chosen label in blue and greys the other. It seeds the
     * picker with that side's stored value so it opens at the current time.
     */
    private fun switchTimeSelection(isBegin: Boolean) {
        binding.dateTimePicker.setVisibleOrGone(true)
        if (isBegin) {
            isFirstBegin = true
            isFirstEnd = false
            binding.fourthText.setTextColor(resources.getColor(R.color.color_319BF2))
            binding.thirdText.setTextColor(resources.getColor(R.color.color_B3B3B3))
            binding.dateTimePicker.setDefaultMillisecond(beginHours)
        } else {
            isFirstEnd = true
            isFirstBegin = false
            binding.thirdText.setTextColor(resources.getColor(R.color.color_319BF2))
            binding.fourthText.setTextColor(resources.getColor(R.color.color_B3B3B3))
            binding.dateTimePicker.setDefaultMillisecond(endHours)
        }
    }

    companion object {
        private const val TAG = "timeOnline"
    }
}
