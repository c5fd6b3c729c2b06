/*
 * Drag callbacks that ItemTouchCallback forwards to an adapter: a move between two holders, the
 * start of a selection and its clear.
 */
package ui

import androidx.recyclerview.widget.RecyclerView

interface ItemDragListener {
    fun onItemMove(source: RecyclerView.ViewHolder,  target: RecyclerView.ViewHolder)
    fun onItemSelected(viewHolder: RecyclerView.ViewHolder?)
    fun onItemClear(viewHolder: RecyclerView.ViewHolder?)
}
