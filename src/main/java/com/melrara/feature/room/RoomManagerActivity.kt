/*
 * Shows a drag-reorderable list of rooms and turns every user action into a RoomEvent for
 * RoomViewModel, redrawing the list whenever the state's roomListData changes. initView sends the
 * launching intent's user info and a refresh request, then wires the delete, edit and drag
 * callbacks, and initData attaches the drag helper and the adapter to the list. Editing a row or
 * tapping the title opens EditActivity for a result, and an OK result under
 * REQUEST_CODE_EDIT_CONFIRM triggers another refresh plus an analytics event.
 */
package com.melrara.feature.room

import app.ui.RoomNameAdapter
import app.analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.TitledListBinding
import bundle.bundleOf
import com.melrara.base.ui.BaseImmersiveStatusActivity
import com.melrara.feature.edit.EditActivity
import app.dialog.CommonAlertDialog
import app.room.RoomEvent
import app.room.RoomState
import app.room.RoomViewModel
import ui.ItemTouchCallback
import app.util2.Logger
import app.util2.getSafeString
import app.util2.observeState

class RoomManagerActivity : BaseImmersiveStatusActivity<TitledListBinding>() {

    private val viewModel: RoomViewModel by viewModels()
    private val adapter: RoomNameAdapter by lazy { RoomNameAdapter() }

    /**
     * One dialog instance is shared by every row, so each showRoomMenu call overwrites its title,
     * content and confirm listener before showing it.
     */
    private val actionSheet = CommonAlertDialog()

    override fun createViewBinding(): TitledListBinding = TitledListBinding.inflate(layoutInflater)

    override fun initParams() {
    }

    override fun initView() {
        // The events go in this order: first the user info carried by the launching intent, then a
        // room refresh.
        viewModel.handleEvent(RoomEvent.UserInfoReceived(intent))
        viewModel.handleEvent(RoomEvent.RoomsRefreshRequested)

        // p is the adapter position of the tapped row, and child views with any other id are
        // ignored.
        adapter.setOnItemChildClickListener { _, v, p ->
            when (v.id) {
                R.id.dialog_rooms_manager_delete_iv -> {
                    showRoomMenu(p)
                }

                R.id.dialog_rooms_manager_edit_iv -> {
                    startEditRoom(p)
                }
            }
        }
        adapter.setOnItemDragListener { fromPosition, toPosition ->
            Logger.i("adapter drag fromIndex: $fromPosition, toIndex:$toPosition", "roomManager")
            // The whole adapter.data list, already in its new order, is sent rather than the two
            // positions, which are only logged.
            viewModel.handleEvent(RoomEvent.ExchangeRoomsRequested(adapter.data))
        }

        viewBinding.title.setOnClickListener {
            startEditActivity(it)
        }
    }

    override fun initData() {
        setSubTitle(getSafeString(R.string.device_setting_set_room))
        val touchCallback = ItemTouchCallback(adapter)
        ItemTouchHelper(touchCallback).attachToRecyclerView(viewBinding.list)

        viewBinding.list.adapter = adapter
        viewBinding.list.layoutManager = LinearLayoutManager(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed edit leaves the list as it is, and only a RESULT_OK under this
        // request code reloads it.
        if (requestCode == REQUEST_CODE_EDIT_CONFIRM && resultCode == Activity.RESULT_OK) {
            viewModel.handleEvent(RoomEvent.RoomsRefreshRequested)
            AnalyticsTracker.trackRoomUpdated()
        }
    }

    override fun initListener() {
        // Each emitted roomListData value replaces the adapter's entire list, including after
        // deletes, reorders and edit refreshes.
        viewModel.state.observeState(this@RoomManagerActivity, RoomState::roomListData) { list ->
            adapter.setList(list)
        }
    }

    private fun showRoomMenu(position: Int) {
        actionSheet.setTitle(getSafeString(R.string.room_config_action_delete_title))
        actionSheet.setContent(getSafeString(R.string.room_config_action_delete_content))
        actionSheet.setConfirmListener {
            // The position is captured when the menu opens, but the room is read from adapter.data
            // only when the user confirms.
            viewModel.handleEvent(RoomEvent.DeleteRoomRequested(adapter.data[position]))
            actionSheet.reset()
        }
        actionSheet.show(supportFragmentManager)
    }

    private fun startEditRoom(position: Int) {
        // Edit type 2 passes the row's current name and id to EditActivity.
        val params = arrayOf<Pair<String, Any?>>(
            "edit_type" to 2,
            "edit_content" to adapter.data[position].room_name,
            "room_id" to adapter.data[position].room_id
        )
        // Launch failures are logged instead of crashing the screen
        runCatching {
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtras(bundleOf(*params))
            startActivityForResult(intent, REQUEST_CODE_EDIT_CONFIRM)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }

    private fun startEditActivity(view: View) {
        val params = arrayOf<Pair<String, Any?>>(
            "edit_type" to 4,
            "edit_content" to "",
            "family_id" to viewModel.state.value.userInfo.family_info_details[0].family_id
        )
        runCatching {
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtras(bundleOf(*params))
            startActivityForResult(intent, REQUEST_CODE_EDIT_CONFIRM)
            intent
        }.exceptionOrNull()?.let {
            Logger.e("safeStartActivity error", throwable = it)
        }
    }

    companion object {
        /**
         * Both EditActivity launches share this code, so onActivityResult treats a room edit and a
         * title edit the same way.
         */
        private const val REQUEST_CODE_EDIT_CONFIRM = 1000
    }
}
