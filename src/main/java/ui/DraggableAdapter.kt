/*
 * BaseQuickAdapter that reorders its data as rows are dragged. ItemTouchCallback hands the source
 * and target holders to onItemMove. That method swaps the two entries, tells RecyclerView about
 * the move and then reports both positions to the optional listener.
 */
package ui

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.util.Collections

abstract class DraggableAdapter<T, VH : BaseViewHolder>(
    @LayoutRes layoutResId: Int,
    data: MutableList<T>? = null
) : BaseQuickAdapter<T, VH>(layoutResId, data), ItemDragListener {

    private var dragListener: ((Int, Int) -> Unit)? = null

    fun setOnItemDragListener(dragItemChangeListener: (position: Int, toPosition: Int) -> Unit) {
        this.dragListener = dragItemChangeListener
    }

    override fun onItemMove(source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) {
        val oldPosition = source.bindingAdapterPosition
        val newPosition = target.bindingAdapterPosition
        // Both positions must be below data.size. For example, dragging row 2 onto row 3 in a
        // five-item list swaps them and reports (2, 3).
        if (oldPosition < data.size && newPosition < data.size) {
            Collections.swap(data, oldPosition, newPosition)
            this.notifyItemMoved(oldPosition, newPosition)
            dragListener?.invoke(oldPosition, newPosition)
        }

    }

    override fun onItemSelected(viewHolder: RecyclerView.ViewHolder?) {

    }

    override fun onItemClear(viewHolder: RecyclerView.ViewHolder?) {

    }

}
