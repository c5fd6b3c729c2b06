/*
 * Lets the user pick weekdays from seven fixed rows, Monday to Sunday, and converts the picks to
 * and from text of "#"-joined day numbers. A row at index i stands for day i + 1. Selection lives
 * in selectedPositions, and the text methods read and fill that list.
 */
package app.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import app.util2.getSafeString

class WeekChooseAdapter :
    BaseQuickAdapter<String, BaseViewHolder>(R.layout.item_time_week_choose) {

    /**
     * The row order fixes the numbering, with Monday at index 0 written as "1" and Sunday at 6
     * written as "7".
     */
    private val weekItems = listOf(
        getSafeString(R.string.monday),
        getSafeString(R.string.tuesday),
        getSafeString(R.string.wednesday),
        getSafeString(R.string.thursday),
        getSafeString(R.string.friday),
        getSafeString(R.string.saturday),
        getSafeString(R.string.sunday)
    )

    private val selectedPositions = mutableListOf<Int>()

    init {
        setList(weekItems)
    }

    override fun convert(holder: BaseViewHolder, item: String) {
        holder.setText(R.id.choose_tv, item)
        val layoutPosition = holder.bindingAdapterPosition
        if (selectedPositions.contains(layoutPosition)){
            holder.setBackgroundResource(R.id.choose_tv, R.drawable.bg_normal_mine)
            holder.setTextColor(R.id.choose_tv, context.resources.getColor(R.color.white))
        } else {
            holder.setBackgroundResource(R.id.choose_tv, R.drawable.bg_normal_gray)
            holder.setTextColor(R.id.choose_tv, context.resources.getColor(R.color.color_343434))
        }
    }

    /**
     * No selection gives an empty string. Otherwise positions are sorted and shifted by one, so
     * picks [4, 0, 2] give "1#3#5".
     */
    fun getSelectedText(): String {
        if (selectedPositions.isEmpty()) {
            return ""
        }

        // The list is sorted in place, so the stored selection stays sorted afterwards.
        selectedPositions.sort()
        val stringBuilder = StringBuilder()
        selectedPositions.forEachIndexed { index, i ->
            if (index != 0) {
                stringBuilder.append("#")
            }
            stringBuilder.append((i + 1).toString())
        }
        return stringBuilder.toString()
    }

    fun toggleSelection(position: Int) {
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(position)
        } else {
            selectedPositions.add(position)
        }
        notifyItemChanged(position)
    }

    /**
     * Each number n marks position n - 1, so "3" selects Wednesday and "1#7" selects Monday and
     * Sunday. Positions are added to the current selection without clearing it. A non-numeric
     * token, or an empty string, reaches toInt and throws NumberFormatException.
     */
    fun setSelectionFromText(chooseItem: String) {
        if (chooseItem.length == 1) {
            selectedPositions.add(chooseItem.toInt() - 1)
            notifyDataSetChanged()
            return
        }

        chooseItem.split("#").forEach { item ->
            selectedPositions.add(item.toInt() - 1)
        }
        notifyDataSetChanged()
    }
}
