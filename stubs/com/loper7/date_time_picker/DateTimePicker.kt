// Stand-in for DateTimePicker (com.loper7.date_time_picker, served only outside the registries
// reached here): a small view of number wheels for the chosen fields (3 = hour, 4 = minute, ...),
// reporting the picked time in milliseconds. Only the members the app calls.
package com.loper7.date_time_picker

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.NumberPicker
import java.util.Calendar

class DateTimePicker @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    private val calendar: Calendar = Calendar.getInstance()
    private var listener: ((Long) -> Unit)? = null
    private val pickers = LinkedHashMap<Int, NumberPicker>()

    init {
        orientation = HORIZONTAL
        setDisplayType(intArrayOf(YEAR, MONTH, DAY, HOUR, MIN))
    }

    fun setDisplayType(types: IntArray) {
        removeAllViews()
        pickers.clear()
        types.forEach { type ->
            val field = FIELDS[type] ?: return@forEach
            val picker = NumberPicker(context).apply {
                // The day wheel's range comes from the month that is set when the wheels are
                // built. It is not narrowed when the year or month changes later, unlike the
                // library's picker, which fits the days to the chosen month.
                minValue = if (type == MONTH) 1 else calendar.getActualMinimum(field)
                maxValue = if (type == MONTH) 12 else calendar.getActualMaximum(field)
                setOnValueChangedListener { _, _, value ->
                    calendar.set(field, if (type == MONTH) value - 1 else value)
                    listener?.invoke(calendar.timeInMillis)
                }
            }
            pickers[type] = picker
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }
        showValues()
    }

    fun setDefaultMillisecond(millis: Long) {
        calendar.timeInMillis = millis
        showValues()
    }

    fun setOnDateTimeChangedListener(callback: (Long) -> Unit) {
        listener = callback
    }

    private fun showValues() {
        pickers.forEach { (type, picker) ->
            val value = calendar.get(FIELDS.getValue(type))
            picker.value = if (type == MONTH) value + 1 else value
        }
    }

    companion object {
        const val YEAR = 0
        const val MONTH = 1
        const val DAY = 2
        const val HOUR = 3
        const val MIN = 4
        const val SECOND = 5
        private val FIELDS = mapOf(
            YEAR to Calendar.YEAR, MONTH to Calendar.MONTH, DAY to Calendar.DAY_OF_MONTH,
            HOUR to Calendar.HOUR_OF_DAY, MIN to Calendar.MINUTE, SECOND to Calendar.SECOND,
        )
    }
}
