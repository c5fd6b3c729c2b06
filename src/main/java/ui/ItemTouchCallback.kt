/*
 * ItemTouchHelper callback that allows only vertical long-press drags, with swiping off. It passes
 * each drag step, selection and release on to an ItemDragListener.
 */
package ui

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class ItemTouchCallback(private val adapter: ItemDragListener) : ItemTouchHelper.Callback() {
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // A non-idle state means a drag has started on viewHolder; the return to idle is handled
        // in clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            adapter.onItemSelected(viewHolder)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        // Skipped while RecyclerView is computing layout, so the listener is not called during a
        // layout pass.
        if (!recyclerView.isComputingLayout) {
            adapter.onItemClear(viewHolder)
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        val dragFlag = ItemTouchHelper.UP or ItemTouchHelper.DOWN
        val swipeFlag = 0
        return makeMovementFlags(dragFlag, swipeFlag)
    }

    // 拖动回调
    override fun onMove(recyclerView: RecyclerView, source: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        adapter.onItemMove(source, target)
        // Returning true reports the move as done; the adapter has already swapped the items.
        return true
    }

    // 侧滑回调
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun isLongPressDragEnabled() = true

    override fun isItemViewSwipeEnabled() = false
}
