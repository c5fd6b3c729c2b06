/*
 * Binds timed-online rules, each showing a time range title and the weekdays it applies to, with
 * edit and delete buttons.
 */
package app.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.bean.TimeOnlineListParams
import app.util2.getSafeString

class TimeOnlineAdapter : BaseQuickAdapter<TimeOnlineListParams.TimeOnlineList, BaseViewHolder>(R.layout.item_time_online_list) {

    init {
        addChildClickViewIds(R.id.time_edit_iv, R.id.time_delete_iv)
    }

    override fun convert(holder: BaseViewHolder, item: TimeOnlineListParams.TimeOnlineList) {
        // The title inserts beginTime and endTime into a format string.
        holder.setText(R.id.title_tv, context.resources.getString(R.string.time_online_timer_list_item_title_prefix, item.beginTime, item.endTime))
        holder.setText(R.id.week_tv, getWeekText(item))
    }

    /**
     * weekInfo holds day numbers joined by "#", with 1 for Monday through 7 for Sunday. For
     * example, "1#3#5" becomes "Monday Wednesday Friday " with a trailing space.
     */
    private fun getWeekText(item: TimeOnlineListParams.TimeOnlineList): String {
        val week = item.weekInfo
        val itemNames = mutableListOf<String>()
        val stringBuilder = StringBuilder()
        if (week.length == 1) {
            // A one-character value is used directly as the only day.
            itemNames.add(week)
        } else {
            val weeks = week.split("#")
            weeks.forEach { itemNames.add(it) }
        }

        // A token outside "1".."7" adds no name, only the space after it.
        itemNames.forEach { it ->
            when (it) {
                "1" -> stringBuilder.append(getSafeString(R.string.monday))
                "2" -> stringBuilder.append(getSafeString(R.string.tuesday))
                "3" -> stringBuilder.append(getSafeString(R.string.wednesday))
                "4" -> stringBuilder.append(getSafeString(R.string.thursday))
                "5" -> stringBuilder.append(getSafeString(R.string.friday))
                "6" -> stringBuilder.append(getSafeString(R.string.saturday))
                "7" -> stringBuilder.append(getSafeString(R.string.sunday))
            }
            stringBuilder.append(" ")
        }
        return stringBuilder.toString()
    }
}
