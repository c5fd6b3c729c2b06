/*
 * Shows a two-row home management screen. The first row shows the home name and opens an editor
 * for it. The second row shows the room count and opens the room manager. Both rows are filled by
 * observing HomeManagerViewModel state. Click handlers read the state's current value at tap time.
 * The home name is fetched again on every resume and after the editor returns. The launching
 * intent goes to the view model only after the click listeners are set.
 */
package com.melrara.feature.home

import android.content.Intent
import androidx.activity.viewModels
import androidx.core.os.bundleOf
import app.binding.TwoTextBinding
import app.home.manager.HomeManagerEvent
import app.home.manager.HomeManagerState
import app.home.manager.HomeManagerViewModel
import app.util2.Logger
import app.util2.getSafeString
import app.util2.immersiveStatusBar
import app.util2.observeState
import app.util2.setTextSafely
import com.melrara.base.ui.BaseActivity
import com.melrara.feature.edit.EditActivity
import com.melrara.feature.room.RoomManagerActivity
import app.analytics.AnalyticsTracker

class HomeManagerActivity : BaseActivity<TwoTextBinding>() {
    companion object {
        /**
         * The editor result is matched against this code in onActivityBackOk, so launches with any
         * other code skip the reload and the analytics event.
         */
        private const val REQUEST_CODE = 1001
    }

    val viewModel by viewModels<HomeManagerViewModel>()

    override fun initData() {
        immersiveStatusBar(this)
        applyStatusBarStyle()
        setTitleBar(getSafeString(R.string.app_tip_manager))
    }

    override fun initView() {
        viewBinding.firstText.setOnClickListener {
            startEditActivity()
        }
        viewBinding.secondText.setOnClickListener {
            startRoomManagerActivity()
        }

        viewModel.onEvent(HomeManagerEvent.IntentReceivedEvent(intent))
    }

    private fun startEditActivity() {
        val familyInfo = viewModel.state.value.userInfo.family_info_details
        // With no family entry there is no family_id to send, so the tap does nothing; this guard
        // also keeps the [0] index below in range.
        if (familyInfo.isEmpty()) return

        // A failed launch is logged instead of thrown, so a tap cannot crash the screen.
        runCatching {
            val intent = Intent(this, EditActivity::class.java)
            intent.putExtras(
                bundleOf(
                    "edit_type" to 1,
                    "edit_content" to viewModel.state.value.homeName,
                    "family_id" to familyInfo[0].family_id
                )
            )
            // The editor is started for a result so that onActivityBackOk can refresh the name
            // once it closes.
            startActivityForResult(intent, REQUEST_CODE)
            intent
        }.onFailure {
            Logger.error("safeStartActivity error", throwable = it)
        }
    }

    private fun startRoomManagerActivity() {
        // The whole userInfo object goes into the bundle; bundleOf throws for value types it
        // cannot store, and runCatching catches that.
        runCatching {
            val intent = Intent(this, RoomManagerActivity::class.java)
            intent.putExtras(
                bundleOf(
                    "user_info_tag" to viewModel.state.value.userInfo
                )
            )
            startActivity(intent)
            intent
        }.onFailure {
            Logger.error("safeStartActivity error", throwable = it)
        }
    }

    override fun onResume() {
        super.onResume()
        // Fetching on every resume keeps the name current after returning from any screen, not
        // only the editor.
        viewModel.onEvent(HomeManagerEvent.FetchHomeNameEvent)
    }

    override fun onActivityBackOk(requestCode: Int) {
        // Reload after returning from the home name editor
        if (requestCode == REQUEST_CODE) {
            // Only results that carry REQUEST_CODE are reported as a home name change.
            viewModel.onEvent(HomeManagerEvent.FetchHomeNameEvent)
            AnalyticsTracker.onHomeNameChanged()
        }
    }

    override fun initListener() {
        // Each state property drives its own text view.
        viewModel.state.observeState(this, HomeManagerState::homeName) {
            viewBinding.firstText.setTextSafely(it)
        }
        viewModel.state.observeState(this, HomeManagerState::roomNum) {
            // The room count fills the room_num format string, so a roomNum of 3 replaces that
            // resource's placeholder with 3.
            viewBinding.secondText.setTextSafely(getString(R.string.room_num, it))
        }
    }

    override fun initParams() {

    }

    override fun createViewBinding(): TwoTextBinding {
        return TwoTextBinding.inflate(layoutInflater)
    }
}
