/*
 * Binds room choices in a list with at most one room highlighted.
 */
package app.ui

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.base.bean.RoomRespBean

class RoomSelectAdapter : BaseQuickAdapter<RoomRespBean, BaseViewHolder>(R.layout.item_select_room) {
    /**
     * -1 matches no row, so nothing is highlighted until a selection is made.
     */
    private var selectedPosition: Int = -1

    override fun convert(holder: BaseViewHolder, item: RoomRespBean) {
        holder.setText(R.id.item_room_name, item.room_name)
        // A row is highlighted by comparing its adapter position with selectedPosition, so a
        // change needs a full redraw to clear the old highlight.
        holder.setBackgroundResource(R.id.item_room_name, if (holder.bindingAdapterPosition == selectedPosition) R.drawable.bg_item_mine else R.drawable.bg_item_gray)
        holder.setTextColorRes(R.id.item_room_name, if (holder.bindingAdapterPosition == selectedPosition) R.color.white else R.color.color_343434)
    }

    fun getSelectedPosition(): Int {
        return selectedPosition
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * If several rooms share the name, the last one is selected. If none matches, the old
     * selection stays. Empty data or an empty name returns before any redraw.
     */
    fun selectRoomByName(roomName: String) {
        if (data.isEmpty() || roomName.isEmpty()) return
        data.forEachIndexed { index, roomRespBean ->
            if (roomRespBean.room_name == roomName) {
                selectedPosition = index
            }
        }
        notifyDataSetChanged()
    }
}
