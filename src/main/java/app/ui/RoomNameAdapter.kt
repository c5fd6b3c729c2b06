/*
 * Binds room names in a draggable list where rows can be deleted, edited or tapped.
 */
package app.ui

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melrara.base.bean.RoomRespBean
import ui.DraggableAdapter

class RoomNameAdapter : DraggableAdapter<RoomRespBean, BaseViewHolder>(R.layout.item_dialog_rooms_manger_layout) {
    init {
        // Taps on these three views are delivered through the child-click listener.
        addChildClickViewIds(R.id.dialog_rooms_manager_delete_iv, R.id.dialog_rooms_manager_edit_iv, R.id.dialog_rooms_manager_drl)
    }

    override fun convert(holder: BaseViewHolder, item: RoomRespBean) {
        val roomName = item.room_name
        holder.setText(R.id.dialog_rooms_manager_name_tv, roomName)
    }
}
